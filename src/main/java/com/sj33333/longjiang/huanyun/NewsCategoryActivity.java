/*
 * Lists news categories and lets the user drill down. A row whose "child" value is "1" reopens
 * this activity with its cat_id passed as "parent_id". Any other row opens NewsActivity filtered
 * by that cat_id. Both paths pass on the row's cat_name as the title, along with its show_mode.
 */
package com.sj33333.longjiang.huanyun;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 新闻资讯分类
 */
public class  NewsCategoryActivity extends CategoryActivity{

	protected String module = "NewsCat";

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Every row must carry child, cat_id, cat_name and show_mode; calling toString on a
		// missing value throws a NullPointerException.
		if(result.get(position).get("child").toString().equals("1")){
			Intent intent = new Intent(NewsCategoryActivity.this,NewsCategoryActivity.class);
			intent.putExtra("parent_id", result.get(position).get("cat_id").toString());
			intent.putExtra("title", result.get(position).get("cat_name").toString());
			intent.putExtra("show_mode", result.get(position).get("show_mode").toString());
			startActivity(intent);
		}else{
			Intent intent = new Intent(NewsCategoryActivity.this,NewsActivity.class);
			intent.putExtra("cat_id", result.get(position).get("cat_id").toString());
			intent.putExtra("title", result.get(position).get("cat_name").toString());
			intent.putExtra("show_mode", result.get(position).get("show_mode").toString());
			startActivity(intent);
		}
	}

	@Override
	public int getContentView() {
		return R.layout.activity_news_category;
	}
}
