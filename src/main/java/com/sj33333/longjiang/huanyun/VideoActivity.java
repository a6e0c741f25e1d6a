/*
 * Lists videos requested with module "Video" through VideoModel, and opens VideoPlayActivity with
 * the tapped row's url.
 */
package com.sj33333.longjiang.huanyun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sj33333.longjiang.huanyun.adapter.VideoAdapter;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.model.VideoModel;

public class VideoActivity extends MyListActivity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used as the header only when the intent carries no "title" extra.
		String title = "视频";
		if (getIntent().getStringExtra("title") != null)
			title = getIntent().getStringExtra("title");
		setHeader(title);

		postData.add("m", "Video");
		mModel = new VideoModel(this, networkState);
		mModel.addObserver(this);

		// Keys title, image and total_time map by position onto the three view ids. The image size
		// comes from Common.getImgSize with the WIFI state, and the screen width is passed as a
		// string.
		mAdapter = new VideoAdapter(this, result, R.layout.video_adapter_1,
				new String[] { "title", "image", "total_time" }, new int[] {
						R.id.title, R.id.video_img, R.id.total_time }, Common
						.getImgSize("VideoList", isWIFI()), widthOfScreen + "");
		init();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, VideoPlayActivity.class);
		// When result is null the player still starts, but without a video_url extra. A row
		// lacking "url" makes toString throw.
		if (result != null)
			intent.putExtra("video_url", result.get(position).get("url")
					.toString());
		startActivity(intent);
	}

	@Override
	public int getContentView() {
		return R.layout.video_activity;
	}
}
