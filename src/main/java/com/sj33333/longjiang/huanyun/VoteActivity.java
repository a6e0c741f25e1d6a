/*
 * Lists the votes of one category, sending module "Vote", the cat_id extra and a device id as
 * request fields. A tap opens VoteShowActivity with that row converted to a Vote bean.
 */
package com.sj33333.longjiang.huanyun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sj33333.longjiang.huanyun.adapter.MySimpleAdapter;
import com.sj33333.longjiang.huanyun.beans.Vote;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.model.Model;

public class VoteActivity extends MyListActivity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// cat_id and cat_name arrive from VoteCategoryActivity's leaf branch, and cat_name becomes
		// the header.
		postData.add("m", "Vote")
				.add("cat_id", intent.getStringExtra("cat_id"))
				.add("device_id", Common.getUUID(this));
		setHeader(intent.getStringExtra("cat_name"));
		mModel = new Model(this, networkState);
		mModel.addObserver(this);
		// thumb, title and create_time fill the image and the two text views, in that order.
		mAdapter = new MySimpleAdapter(this, result, R.layout.adapter_news_1,
				new String[] { "thumb", "title", "create_time" }, new int[] {
						R.id.adapter_img, R.id.adapter_text1,
						R.id.adapter_text2 });
		init();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, VoteShowActivity.class);
		// The row map is converted into a Vote. Passing it through putExtra requires Vote to be
		// Serializable or Parcelable.
		Vote vote=(Vote)Common.MapToBean(result.get(position), Vote.class);
		intent.putExtra("vote", vote);
		startActivity(intent);
	}

	@Override
	public int getContentView() {
		return R.layout.activity_news;
	}
}
