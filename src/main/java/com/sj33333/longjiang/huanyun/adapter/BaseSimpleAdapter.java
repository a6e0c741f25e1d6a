/*
 * Base for adapters that bind map rows through SimpleAdapter and keep image-loading state: an
 * ImageLoader built in the constructor, a busy flag set from outside, and a position-to-view map.
 */
package com.sj33333.longjiang.huanyun.adapter;

import android.content.Context;
import android.view.View;
import android.widget.SimpleAdapter;

import com.sj33333.longjiang.huanyun.imageload.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseSimpleAdapter extends SimpleAdapter {
	/**
	 * Nothing in this class adds entries; reinitialize clearing it is its only change here.
	 */
	protected Map<Integer,View> viewMap = new HashMap<Integer,View>();
	protected AsyncImageLoader imageLoader;
	protected ImageLoader mImageLoader;
	/**
	 * Starts false and changes only through setFlagBusy.
	 */
	protected boolean mBusy = false;
	public BaseSimpleAdapter(Context context,List<? extends Map<String,Object>> data,int resource,String[] from,int[] to){
		super(context,data,resource,from,to);
		mImageLoader = new ImageLoader(context);
	}
	
	public void setFlagBusy(boolean flag) {
		mBusy = flag;
	}
	public ImageLoader getImageLoader()
	{
		return mImageLoader;
	}
	/**
	 * 把缓存清空，去掉自定重新填值
	 */
	public void reinitialize(){
		viewMap.clear();
	}
}
