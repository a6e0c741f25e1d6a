/*
 * A fixed twelve-item adapter that inflates a row layout, caches its views in a ViewHolder stored
 * as the view tag, and reuses that holder when a row is recycled. Only position 0 ("报名") and
 * position 11 ("观众互动") get text. Every other position clears both text views, so a recycled row
 * never keeps text from another position.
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

public class MainPageAdapter extends BaseAdapter {
	// I. 变量定义
	private LayoutInflater mInflater; // 定义一个LayoutInflater对象
	private int ItemNum = 1;

	public MainPageAdapter(Context context) {
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 获得项的数量
	public int getCount() {
		// The count is always 12 and does not depend on any data source.
		return 12;

	}

	// 获得项的逻辑位置
	public Object getItem(int position) {
		// Each item and its id are the position itself.
		return position;

	}

	// 获得项的id

	public long getItemId(int position) {
		return position;
	}

	// 获得指定列表索引与对应的视图
	public View getView(int position, View convertView, ViewGroup parent) {
		// This new holder is used only for a freshly inflated view; a recycled view replaces it
		// with the holder stored in its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_main, null);
			// 找各个部件
			holder.image = (ImageView) convertView
					.findViewById(R.id.adapter_main_img);
			holder.text1 = (TextView) convertView
					.findViewById(R.id.adapter_main_text1);
			holder.text2 = (TextView) convertView
					.findViewById(R.id.adapter_main_text2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch (position) {
		// 报名
		case 0:
			holder.text1.setText("报名");
			holder.text2.setText("中国偶像正式接受报名，期待你的加入");
			break;
		// 观众互动
		case 11:
			holder.text1.setText("观众互动");
			holder.text2.setText("观众互动观众互动观众互动");
			break;
		// Clearing is needed because a recycled row may still show the text set for position 0 or
		// 11.
		default:
			holder.text1.setText("");
			holder.text2.setText("");
			break;
		}
		return convertView;
	}

	public class ViewHolder {// ITEM标题显示

		ImageView image; // 图片

		TextView text1; // 第一段文字

		TextView text2; // 第二段文字

	}

}
