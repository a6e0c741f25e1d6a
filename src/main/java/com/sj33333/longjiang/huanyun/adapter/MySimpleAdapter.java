/*
 * Binds each row map to a row layout. getView inflates a row only when none is recycled and caches
 * its target views in the row's tag. bindView then copies each mapped value into them: text into
 * TextViews, and images into ImageViews either by resource id or by URL through the image loader.
 */
package com.sj33333.longjiang.huanyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 列表适配器：文字放进 TextView，图片地址交给 ImageLoader（param[0] 为图片尺寸后缀）
 */
public class MySimpleAdapter extends BaseSimpleAdapter {
	protected List<? extends Map<String, ?>> mData;
	protected int mResource;
	protected String[] mFrom;
	protected int[] mTo;
	protected LayoutInflater mInflater;
	/**
	 * Suffix added to image URLs that contain no "!". It stays empty unless a non-null first extra
	 * argument is passed to the constructor.
	 */
	protected String imgSize = "";

	public MySimpleAdapter(Context context, List<? extends Map<String, Object>> data, int resource, String[] from, int[] to, String... param) {
		super(context, data, resource, from, to);
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		mInflater = LayoutInflater.from(context);
		if (param.length > 0 && param[0] != null) {
			imgSize = param[0];
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(mResource, parent, false);
			// Holder slot i matches mTo[i] and mFrom[i], so recycled rows need no lookups; an id
			// missing from the layout leaves a null slot that bindView skips.
			final View[] holder = new View[mTo.length];
			for (int i = 0; i < mTo.length; i++) {
				holder[i] = view.findViewById(mTo[i]);
			}
			view.setTag(holder);
		}
		bindView(position, view);
		return view;
	}

	protected void bindView(int position, View view) {
		final Map<String, ?> dataSet = mData.get(position);
		if (dataSet == null) {
			return;
		}
		final View[] holder = (View[]) view.getTag();
		for (int i = 0; i < mTo.length; i++) {
			final View v = holder[i];
			if (v == null) {
				continue;
			}
			final Object data = dataSet.get(mFrom[i]);
			// A null value binds as empty text in a TextView, and in an ImageView it leaves the
			// previous image in place.
			String text = data == null ? "" : data.toString();
			if (v instanceof TextView) {
				((TextView) v).setText(text);
			} else if (v instanceof ImageView) {
				if (data instanceof Integer) {
					((ImageView) v).setImageResource((Integer) data);
				} else if (text.length() > 0) {
					// For example, with imgSize "!small", a.jpg becomes a.jpg!small, while a URL
					// that already holds "!" is used as it is.
					if (text.indexOf("!") < 0) {//列表小图自动加上尺寸
						text += imgSize;
					}
					mImageLoader.DisplayImage(text, (ImageView) v, false);
				}
			}
		}
	}
}
