/*
 * Full-screen viewer for one image. The "photo" extra gets a size suffix from Common.getImgSize,
 * chosen by whether the device is on Wi-Fi, and ImageLoader draws the result into a zoomable
 * PhotoView. Tapping the image closes the activity.
 */
package com.sj33333.longjiang.huanyun;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.imageload.ImageLoader;
import com.sj33333.views.photoview.PhotoView;

public class PhotoShowActivity extends MyActivity {
	private ImageView imgPicture;
	private ProgressBar mProgressBar;
	private String photo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is added, so this
		// comes ahead of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		photo = getIntent().getStringExtra("photo");
		this.imgPicture = (PhotoView) this.findViewById(R.id.imgPicture);
		ImageLoader mImageLoader = new ImageLoader(this);
		// The suffix is appended directly; a missing extra would give a path starting with "null".
		photo = photo + Common.getImgSize("PhotoShow", isWIFI());
		Log.e(Common.TAG, "图片路径："+photo);
		mImageLoader.DisplayImage(photo, imgPicture, false);
		this.imgPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoShowActivity.this.finish();
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.photo_show_activity;
	}
}
