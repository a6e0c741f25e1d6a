/*
 * Shows each string of a list as one row, putting its text into the text_1 view of the
 * adapter_contactus_1 layout.
 */
package com.sj33333.longjiang.huanyun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sj33333.longjiang.huanyun.R;

import java.util.List;

/**
 * 基础数组适配器
 *
 */
public class BaseArrayAdapter extends ArrayAdapter<Object> {
	
	protected Context context;
	protected LayoutInflater mInflater;
	protected List<String> data;	
	public BaseArrayAdapter(Context context, int group,
			List<String> data) {
		// The raw List cast lets the List<String> pass to the ArrayAdapter<Object> constructor, so
		// the superclass counts the same list that getView reads by position.
		super(context, group, (List) data);
		this.context = context;
		this.data = data;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call with no parent, and convertView is never reused.
		View view = mInflater.inflate(R.layout.adapter_contactus_1, null);
		TextView text_1 = (TextView) view.findViewById(R.id.text_1);
		
		String showStr = data.get(position).toString();

		text_1.setText(showStr);
		
		return view;
	}
}
