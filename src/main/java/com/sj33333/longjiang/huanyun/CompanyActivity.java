/*
 * Shows companies as a grid of logos, with a name search and a reset button. Searching adds a
 * "name" key to postData and reruns init. The top-right button removes that key and reruns init.
 * Each init builds a new adapter over result before calling the superclass init. Tapping a cell
 * converts its result row into a Company bean and opens CompanyShowActivity with it.
 */
package com.sj33333.longjiang.huanyun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;

import com.sj33333.longjiang.huanyun.adapter.MySimpleAdapter;
import com.sj33333.longjiang.huanyun.beans.Company;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.model.Model;

public class CompanyActivity extends MyGridActivity {
	private EditText txtKeyword;
	private ImageButton btnSearch;
	private String kw;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		postData.add("m", "Company");
		setHeader("企业信息");
		topMenu.topMenuRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing only the "name" filter leaves "m" set, so the unfiltered list is
				// requested again.
				postData.remove("name");
				init();
			}
		});
		mModel = new Model(this, networkState);
		mModel.addObserver(this);
		txtKeyword = (EditText) findViewById(R.id.txtKeyword);
		btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				kw = txtKeyword.getText().toString().trim();
				// An empty or whitespace-only keyword starts no search. The field is just cleared.
				if (kw.length() == 0) {
					txtKeyword.setText("");
					txtKeyword.getFocusables(View.FOCUS_BACKWARD);
				} else {
					postData.add("m", "Company").add("name", kw);
					// 关闭软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtKeyword.getWindowToken(), 0);
					init();
				}
			}
		});
		init();
	}

	@Override
	public void init() {
		mAdapter = new MySimpleAdapter(this, result,
				R.layout.adapter_company_1, new String[] { "logo" },
				new int[] { R.id.thumb }, "!128x128");
		super.init();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent(CompanyActivity.this,
				CompanyShowActivity.class);
		// position indexes result, so the grid must still match that list. putExtra accepts
		// Company only because it is Serializable or Parcelable.
		Company company = (Company) Common.MapToBean(result.get(position),
				Company.class);
		intent.putExtra("company", company);
		startActivity(intent);
	}

	@Override
	protected GridView getListView() {
		return (GridView) findViewById(R.id.mGridView);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_company;
	}
}
