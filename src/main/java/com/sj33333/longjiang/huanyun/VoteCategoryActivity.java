/*
 * Shows vote categories through CategoryActivity with module "VoteCat". A tap drills down into
 * nested categories until a leaf category opens its vote list.
 */
package com.sj33333.longjiang.huanyun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sj33333.longjiang.huanyun.adapter.MySimpleAdapter;

public class VoteCategoryActivity extends CategoryActivity {
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the parent's setup already sees this module name.
		super.module = "VoteCat";
		super.onCreate(savedInstanceState);
	}

	/**
	 * Each row shows only the category thumbnail and cat_name.
	 */
	public void setAdapter() {
		mAdapter = new MySimpleAdapter(this, result,
				R.layout.adapter_news_1, new String[] { "thumb", "cat_name" },
				new int[] { R.id.adapter_img, R.id.adapter_text1 });
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// If "child" is "1", the category has subcategories and another VoteCategoryActivity opens
		// with parent_id. Any other value, such as "0", opens VoteActivity with cat_id. Both paths
		// pass cat_name for the header.
		if (result.get(position).get("child").toString().equals("1")) {
			Intent intent = new Intent(this, VoteCategoryActivity.class);
			intent.putExtra("parent_id", result.get(position).get("cat_id")
					.toString());
			intent.putExtra("cat_name", result.get(position).get("cat_name")
					.toString());
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, VoteActivity.class);
			intent.putExtra("cat_id", result.get(position).get("cat_id")
					.toString());
			intent.putExtra("cat_name", result.get(position).get("cat_name")
					.toString());
			startActivity(intent);
		}
	}

	@Override
	public int getContentView() {
		return R.layout.activity_news_category;
	}
}
