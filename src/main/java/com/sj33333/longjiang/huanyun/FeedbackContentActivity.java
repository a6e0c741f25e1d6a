/*
 * Shows a list of feedback entries. On creation it fills the inherited request parameters,
 * limiting them to this device when the "type" extra is "myfb". It then creates a Model that this
 * activity observes and a FeedbackAdapter over the shared result list, and calls init().
 */
package com.sj33333.longjiang.huanyun;

import android.os.Bundle;

import com.sj33333.longjiang.huanyun.adapter.FeedbackAdapter;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.model.Model;

public class FeedbackContentActivity extends MyListActivity {

	private String type = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		postData.add("m", "Feedback");
		
		type = this.getIntent().getStringExtra("type");
		// A missing extra becomes an empty string, so the equals check below cannot throw and the
		// adapter always gets a non-null type.
		if (type == null) type = "";
		
		//只取本设备的留言
		if (type.equals("myfb")) {
			postData.add("device_id", Common.getOpenUDID(this));
		}
		
		mModel = new Model(this, networkState);
		mModel.addObserver(this);
        
		mAdapter = new FeedbackAdapter(this, result, R.layout.adapter_feedback_list_2, 
				new String[]{"create_time", "content", "image", "reply", "msg_count"}, 
				new int[]{R.id.txtCreateTime, R.id.txtContent, R.id.image, R.id.txtReply, R.id.txtReplys}, 
				Common.getImgSize("FeedbackList", isWIFI()), type);
		// Called last, after mModel and mAdapter are assigned.
		this.init();
	}

	@Override
	public int getContentView() {
		return R.layout.activity_feedback_content;
	}
 
}
