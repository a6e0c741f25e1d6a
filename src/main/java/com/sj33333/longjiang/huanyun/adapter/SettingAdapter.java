/*
 * Shows a fixed three-row settings list whose titles come from the title array. Only the row at
 * index 1 shows a second text, the app version from Common.getVersionName. Rows are inflated once
 * with their text views cached in a ViewHolder tag. Recycled rows are then rebound for their new
 * position.
 */
package com.sj33333.longjiang.huanyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sj33333.longjiang.huanyun.R;
import com.sj33333.longjiang.huanyun.common.Common;

public class SettingAdapter extends BaseAdapter {
	/**
	 * Row order is fixed by this array: getCount returns its length and index 1 is the row that
	 * shows the version.
	 */
	String[] title = {"好友推送","检测更新","技术支持"};
	
	private LayoutInflater mInflater;
	private Context context; 
	
	public SettingAdapter(Context context){
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return title.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
    		convertView = mInflater.inflate(R.layout.adapter_setting, null);
    		holder.text1 = (TextView) convertView.findViewById(R.id.adapter_text1);
    		holder.text2 = (TextView) convertView.findViewById(R.id.adapter_text2);
        
    		// Only position 1 fills and shows text2; positions 0 and 2 keep the layout's default
    		// for it.
    		switch(position){
    			case 1:
    				holder.text2.setText(Common.getVersionName(context));
    				holder.text2.setVisibility(View.VISIBLE);
    				break;
    			case 0:
    				break;
    			case 2:
    				break;
    		}
    		
    		holder.text1.setText(title[position]);
    		convertView.setTag(holder);
    	}else {
    		
    		ViewHolder holder = (ViewHolder)convertView.getTag();
    		holder.text1.setText(title[position]);// 复用的行按新位置重新绑定
    		// Rows other than 1 get empty second text, so a recycled version row does not keep the
    		// version string.
    		holder.text2.setText(position == 1 ? Common.getVersionName(context) : "");
    	}
		return convertView;
	}
	public class ViewHolder {
		ImageView image;
		TextView text1;
		TextView text2;
	}
}
