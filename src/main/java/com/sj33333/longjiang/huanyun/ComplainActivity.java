/*
 * Hosts two embedded ComplainContentActivity instances as tabs: "allfb", and "myfb", which is
 * started with type "myfb". The allfbLoad and myfbLoad flags are 0 until a tab has been started or
 * refreshed and 1 afterwards, so switching tabs only loads content when the flag is 0. Intent
 * extras can override the header title, and type "myfb" opens the "my" tab first. The right header
 * button opens ComplainAddActivity with request code 1. A result of 100 resets myfbLoad and
 * reselects the "my" tab, which reloads it.
 */
package com.sj33333.longjiang.huanyun;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sj33333.longjiang.huanyun.component.TopMenuHeader;

public class ComplainActivity extends ActivityGroup {
	/**
	 * 0 means the "my" tab should be loaded or reloaded the next time selectMyFb runs. initMyfb
	 * sets it to 1.
	 */
	private int myfbLoad = 0;
	private int allfbLoad = 0;
	private LinearLayout layoutAllfb;
	private LinearLayout layoutMyfb;
	private TextView txtAllfb;
	private TextView txtMyfb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		TopMenuHeader topMenu = new TopMenuHeader(getWindow().getDecorView());
		String title = "投诉举报";
		Intent intent = getIntent();
		if (intent.getStringExtra("title") != null) {
			title = intent.getStringExtra("title");
		}
		topMenu.topMenuTitle.setText(title);
		/****
		 * 左边按钮
		 */
		topMenu.topMenuLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		/****
		 * 右边按钮
		 */
		topMenu.topMenuRight.setVisibility(View.VISIBLE);
		topMenu.topMenuRight.setBackgroundResource(R.drawable.btn_message);
		topMenu.topMenuRight.setText("反馈");
		topMenu.topMenuRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is the only code onActivityResult handles.
				startActivityForResult(new Intent(ComplainActivity.this,
						ComplainAddActivity.class), 1);
			}
		});
		layoutMyfb = (LinearLayout) findViewById(R.id.layoutMyfb);
		layoutAllfb = (LinearLayout) findViewById(R.id.layoutAllfb);
		txtAllfb = (TextView) findViewById(R.id.txtAllfb);
		txtMyfb = (TextView) findViewById(R.id.txtMyfb);
		txtAllfb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				txtAllfb
						.setBackgroundResource(R.drawable.feedback_selected_corne);
				txtMyfb.setBackgroundResource(R.drawable.feedback_gray_corne);
				layoutAllfb.setVisibility(View.VISIBLE);
				layoutMyfb.setVisibility(View.INVISIBLE);
				// Only the first switch to this tab loads it. Later clicks just toggle visibility,
				// because nothing resets allfbLoad to 0.
				if (allfbLoad == 0) {
					initAllfb();
				}
			}
		});

		txtMyfb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectMyFb();
			}
		});

		String type = intent.getStringExtra("type");
		// Both flags are reset so the "my" tab loads, and the "all" tab stays unloaded until the
		// user clicks it.
		if (type != null && type.equals("myfb")) {
			myfbLoad = 0;
			allfbLoad = 0;
			selectMyFb();
		} else {
			initAllfb();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			switch (resultCode) {
			// Only result code 100 triggers a refresh. Because the "myfb" activity already exists
			// after a first load, resetting the flag makes initMyfb call its init() instead of
			// starting a new one.
			case 100:
				myfbLoad = 0;
				selectMyFb();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取全部反馈
	 */
	private void initAllfb() {

		// getActivity returns null for an id that was never started. An existing instance is
		// reused and refreshed, so no second embedded copy is created.
		Activity activity = getLocalActivityManager().getActivity("allfb");
		if (activity != null) {
			allfbLoad = 1;
			((ComplainContentActivity) activity).init();
		} else {
			Intent intent = new Intent();
			intent.setClass(ComplainActivity.this,
					ComplainContentActivity.class);
			// startActivity returns the child's Window, and its decor view is placed inside
			// layoutAllfb.
			layoutAllfb.addView(getLocalActivityManager().startActivity(
					"allfb", intent).getDecorView());
			layoutAllfb.setMinimumWidth(getWindowManager().getDefaultDisplay()
					.getWidth());

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			allfbLoad = 1;
		}
	}

	/**
	 * 获取我的反馈记录
	 */
	private void initMyfb() {
		Activity activity = this.getLocalActivityManager().getActivity("myfb");
		if (activity != null) {
			myfbLoad = 1;
			((ComplainContentActivity) activity).init();
		} else {
			Intent intent = new Intent();
			intent.setClass(ComplainActivity.this,
					ComplainContentActivity.class);
			// This extra is the only difference between the two embedded instances.
			intent.putExtra("type", "myfb");
			layoutMyfb.addView(getLocalActivityManager().startActivity("myfb",
					intent).getDecorView());
			layoutMyfb.setMinimumWidth(getWindowManager().getDefaultDisplay()
					.getWidth());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			myfbLoad = 1;
		}
	}

	/**
	 * 切换到我的反馈
	 * */
	private void selectMyFb() {
		txtMyfb.setBackgroundResource(R.drawable.feedback_selected_corne);
		txtAllfb.setBackgroundResource(R.drawable.feedback_gray_corne);
		layoutAllfb.setVisibility(View.INVISIBLE);
		layoutMyfb.setVisibility(View.VISIBLE);
		// The "my" tab is shown first, then loaded only if its flag is 0.
		if (myfbLoad == 0) {
			initMyfb();
		}
	}
}
