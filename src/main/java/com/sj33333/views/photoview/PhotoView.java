/*
 * Zoomable image view that keeps ZoomImageView's touch handling and adds a click when a finger
 * lifts while the view is in its initial or fullscreen mode.
 */
package com.sj33333.views.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sj33333.views.ZoomImageView;

/**
 * 可缩放的图片：ZoomImageView 处理缩放和拖动，单击仍交给 OnClickListener
 */
public class PhotoView extends ZoomImageView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The mode is read before super.onTouch, which may change it while handling this event.
		boolean tap = (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP
				&& (MODE == MODE_INIT || MODE == MODE_FULLSCREEN);
		boolean handled = super.onTouch(v, event);
		if (tap) {
			performClick();
		}
		return handled;
	}
}
