/*
 * Lists the subcategories of one parent category and, on tap, opens either this screen one level
 * deeper or the news list for a leaf category. The parent id, title and display mode arrive as
 * intent extras, and the request parameters are set before setAdapter() and init() run.
 */
package com.sj33333.longjiang.huanyun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sj33333.longjiang.huanyun.adapter.MySimpleAdapter;

/**
 * 分栏页
 */
public class CategoryActivity extends MyListActivity {
	protected String module = "NewsCat";
	/**
	 * Stays "0" when no parent_id extra is passed.
	 */
	protected String parent_id = "0";
	protected String show_mode = "0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setHeader(intent.getStringExtra("title"));
		if (intent.getStringExtra("parent_id") != null) {
			parent_id = intent.getStringExtra("parent_id");
		}
		// 默认是0
		if (intent.getStringExtra("show_mode") != null) {
			show_mode = intent.getStringExtra("show_mode");
		}

		// The module goes out as the "m" parameter.
		postData.add("m", module).add("parent_id", parent_id);
		setAdapter();
		init();
	}

	public void setAdapter() {
		// Each row of result binds its cat_name value to adapter_text1.
		mAdapter = new MySimpleAdapter(this, result,
				R.layout.adapter_category_1, new String[] { "cat_name" },
				new int[] { R.id.adapter_text1 });
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// For example, a row with child "1" and cat_id "5" opens a new CategoryActivity with
		// parent_id "5"; any other child value counts as a leaf.
		if (result.get(position).get("child").toString().equals("1")) {
			Intent intent = new Intent(CategoryActivity.this,
					CategoryActivity.class);
			intent.putExtra("parent_id", result.get(position).get("cat_id")
					.toString());
			intent.putExtra("title", result.get(position).get("cat_name")
					.toString());
			intent.putExtra("show_mode", result.get(position).get("show_mode")
					.toString());
			startActivity(intent);
		} else {
			// Leaf categories open NewsActivity, passing cat_id instead of parent_id.
			Intent intent = new Intent(CategoryActivity.this,
					NewsActivity.class);
			intent.putExtra("cat_id", result.get(position).get("cat_id")
					.toString());
			intent.putExtra("title", result.get(position).get("cat_name")
					.toString());
			intent.putExtra("show_mode", result.get(position).get("show_mode")
					.toString());
			startActivity(intent);
		}
	}

	@Override
	public int getContentView() {
		return R.layout.activity_news;
	}
}
