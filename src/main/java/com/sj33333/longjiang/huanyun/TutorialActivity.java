/*
 * Shows a swipeable tutorial of full-screen pages, one per drawable in pics, with a circle
 * indicator bound to the pager. A stored "isFirst" flag decides which pages react to taps. On
 * first run a tap clears the flag and opens HomeActivity; on later runs a tap just closes this
 * screen.
 */
package com.sj33333.longjiang.huanyun;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.sj33333.longjiang.huanyun.adapter.TutorialAdapter;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.views.pageindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends MyActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	boolean isFirst;
	/**
	 * The length of this array sets the page count, so five entries give pages 0 to 4.
	 */
	private static final int[] pics = new int[] { R.drawable.background_main,
			R.drawable.background_main, R.drawable.background_main,
			R.drawable.background_main, R.drawable.background_main };
	private List<View> views;
	private ViewPager vp;
	private TutorialAdapter vpAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(Common.TAG, "come to viewpager");
		// Read here only to decide which pages get click listeners; onClick reads the flag again
		// when tapped.
		isFirst = sp.getBoolean("isFirst", true);
		views = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		int count = pics.length;
		for (int i = 0; i < count; i++) {
			LinearLayout iv = new LinearLayout(this);
			// With count 5 on first run, only i == 4 gets the listener, so the user must swipe to
			// the last page to leave. When the flag is false, every page closes the screen on tap.
			if (!isFirst || i == count - 1) {
				iv.setOnClickListener(this);// 首次启动时只有最后一页添加点击事件
			}
			iv.setBackgroundResource(pics[i]);
			views.add(iv);
		}
		// 实例化
		vp = (ViewPager) findViewById(R.id.viewpager);
		vpAdapter = new TutorialAdapter(this, views);
		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
		vp.setOnClickListener(this);
		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		// Binds the indicator to the pager so its dots follow the swipes.
		mIndicator.setViewPager(vp);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onClick(View v) {
		// Re-reads the stored value instead of using the field, so the decision reflects the flag
		// at tap time.
		boolean isFirst = sp.getBoolean("isFirst", true);
		if (isFirst) {
			// Cleared before starting HomeActivity, so any later launch of this screen treats
			// every page as an exit.
			editor.putBoolean("isFirst", false);
			editor.commit();
			Log.d(Common.TAG, "position tag:");
			// 跳转
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
		}
		// Runs on both paths, so a tap after the first run only closes the tutorial.
		finish();

	}

	@Override
	public int getContentView() {
		return R.layout.activity_tutorial;
	}

}
