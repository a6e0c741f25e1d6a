/*
 * Makes each row's first image fill half the screen width, less a 12dp margin, by resizing it
 * after the parent adapter binds the row.
 */
package com.sj33333.longjiang.huanyun.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sj33333.longjiang.huanyun.common.Common;

import java.util.List;
import java.util.Map;

public class VideoAdapter extends MySimpleAdapter {
	
	protected int screen_width = 480;
	private int videoImageHeight = 0;

	public VideoAdapter(Context context, List<? extends Map<String, Object>> data, int resource, String[] from, int[] to, String... param) {
		super(context, data, resource, from, to, param);
		
		// param must hold at least two entries; param[1] is parsed as the screen width in pixels,
		// and 480 is kept when it is null.
		screen_width = param[1]!=null?Integer.parseInt(param[1]):screen_width;

		// Example: width 720 with 12dp converting to 24px gives (720 - 24) / 2 = 348.
		videoImageHeight = (screen_width - Common.dip2px(context, 12))/2;
	}

	@Override
	protected void bindView(int position, View view) {
		
		super.bindView(position, view);
		if(videoImageHeight>0){
			final View[] holder = (View[]) view.getTag();
			final int count = holder.length;
			// The break resizes only the first ImageView in the row's tag array.
			for (int i = 0; i < count; i++) {
				if(holder[i] instanceof ImageView){
					holder[i].getLayoutParams().height = videoImageHeight;
					break;
				}
			}
		}
	}
}
