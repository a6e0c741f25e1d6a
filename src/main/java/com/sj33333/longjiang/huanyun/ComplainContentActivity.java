/*
 * Shows a list of type 1 feedback entries in the activity_complain layout. When started with the
 * "myfb" type, the list is limited to this device. onCreate fills the inherited postData, creates
 * a Model with this activity as its observer, binds the result rows to a FeedbackAdapter, and then
 * calls init(). Item clicks only write log lines.
 */
package com.sj33333.longjiang.huanyun;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.sj33333.longjiang.huanyun.adapter.FeedbackAdapter;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.model.Model;

public class ComplainContentActivity extends MyListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra becomes an empty string, so the equals check below never sees null.
		String type = getIntent().getStringExtra("type") == null ? "" : getIntent().getStringExtra("type");
		// Only the "myfb" type sends this device's OpenUDID as device_id.
		if(type.equals("myfb")) postData.add("device_id", Common.getOpenUDID(this));
		postData.add("m","Feedback")
		.add("type_id", "1")
		.add("test", "1");
		mModel = new Model(this, networkState);
		mModel.addObserver(this);
		// The keys and view ids pair up by index; for example, "content" goes to txtContent and
		// "reply_image" goes to ivReply.
		mAdapter = new FeedbackAdapter( this, result, R.layout.adapter_feedback_list_1,
	    		new String[] {"content", "create_time", "image", "zan", "msg_count", "reply","reply_image"},
	            new int[] {R.id.txtContent,R.id.txtCreateTime,R.id.image,R.id.txtGoods, R.id.txtReplys, R.id.txtReply, R.id.ivReply},
	            "",type
	        );
		// Called last, after postData, mModel and mAdapter are all set.
		init();
	}

	@Override
	public int getContentView() {
		return R.layout.activity_complain;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 Log.d("nimei", "ID: "+parent.getId()+" " +R.id.reply);
		 // Only clicks from the list whose id is reply log the second line; no other action
		 // follows.
		 if(parent.getId() == R.id.reply)
		 {
			 Log.d("nimei", "我擦呢");
		 }
	}
}
