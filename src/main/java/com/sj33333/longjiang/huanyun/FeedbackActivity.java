/*
 * Hosts two embedded FeedbackContentActivity screens as tabs through LocalActivityManager:
 * "allfb", and "myfb", which gets a type extra of "myfb". Two text labels switch between them.
 * Each tab is built the first time it is shown, tracked by a 0/1 load flag. The "type" extra picks
 * the starting tab, and "title" can replace the default heading. The top-right button opens
 * FeedbackAddActivity for a result. A result code of 100 rebuilds the "myfb" tab.
 */
package com.sj33333.longjiang.huanyun;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sj33333.longjiang.huanyun.component.TopMenuHeader;

public class FeedbackActivity extends ActivityGroup{
	private TextView txtMyfb;
	private TextView txtAllfb;
	private LinearLayout layoutMyfb;
	private LinearLayout layoutAllfb;
	/**
	 * 0 means the tab's embedded activity has not been built yet. 1 means it has been built.
	 */
	private int myfbLoad = 0;
	private int allfbLoad = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		TopMenuHeader topMenu = new TopMenuHeader(getWindow().getDecorView());
		String title = "互动";
		Intent intent = getIntent();
		if(intent.getStringExtra("title") != null)
			title = intent.getStringExtra("title");
		topMenu.topMenuTitle.setText(title);
	     topMenu.topMenuLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.finish();
			}
		});
	     topMenu.topMenuRight.setVisibility(View.VISIBLE);
	     topMenu.topMenuRight.setBackgroundResource(R.drawable.msg);
	     topMenu.topMenuRight.setText("留言");
	     topMenu.topMenuRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedbackActivity.this.startActivityForResult(new Intent(FeedbackActivity.this,FeedbackAddActivity.class), 1);
			}
		});
		
		
		layoutMyfb = (LinearLayout)findViewById(R.id.layoutMyfb);
		layoutAllfb = (LinearLayout)findViewById(R.id.layoutAllfb);
		txtAllfb = (TextView)findViewById(R.id.txtAllfb);
		txtMyfb = (TextView)findViewById(R.id.txtMyfb);
		txtAllfb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				txtAllfb.setBackgroundResource(R.drawable.feedback_selected_corne);
				txtMyfb.setBackgroundResource(R.drawable.feedback_gray_corne);
				layoutAllfb.setVisibility(View.VISIBLE);
				layoutMyfb.setVisibility(View.INVISIBLE);
				// The all-feedback screen is built only on the first visit. Later taps just change
				// visibility.
				if(allfbLoad == 0)
					initAllfb();
				
			}
		});
		txtMyfb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectMyFb();
			}
		});
		String type = intent.getStringExtra("type");
		// Starting on the "myfb" tab leaves "allfb" unbuilt until its label is tapped.
		if(type != null && type.equals("myfb"))
		{
			myfbLoad = 0;
			allfbLoad = 0;
			selectMyFb();
		}
		else
			initAllfb();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1)
		{
			switch(resultCode)
			{
				// Code 100 clears the load flag, so selectMyFb recreates the "myfb" screen, which
				// can then show the newly added entry. Any other code leaves the tabs unchanged.
				case 100:
					myfbLoad = 0;
					selectMyFb();
					break;
				case 0:break;
			}
		}
	}
	
	private void initAllfb()
	{
		if(getLocalActivityManager().getActivity("allfb") != null) {
		}
		// Old views are cleared before the embedded activity's decor view is added, so repeated
		// calls do not stack views.
		layoutAllfb.removeAllViews();
		Intent intent = new Intent();
		intent.setClass(this, FeedbackContentActivity.class);
		layoutAllfb.addView(getLocalActivityManager().startActivity("allfb", intent).getDecorView());
		layoutAllfb.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		allfbLoad = 1;
	}
	private void initMyfb()
	{
		// The existing "myfb" activity is destroyed first, so startActivity creates a new instance
		// that loads again, rather than reusing the old one.
		if(getLocalActivityManager().getActivity("myfb") != null)
			getLocalActivityManager().destroyActivity("myfb", true);
		layoutMyfb.removeAllViews();
		Intent intent = new Intent();
		intent.setClass(this, FeedbackContentActivity.class);
		intent.putExtra("type", "myfb");
		
		layoutMyfb.addView(getLocalActivityManager().startActivity("myfb", intent).getDecorView());
		layoutMyfb.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		myfbLoad = 1;
	}
	
	/**
	 * Highlights the "myfb" label and shows its layout. The embedded screen is built only when
	 * myfbLoad is 0.
	 */
	private void selectMyFb()
	{
		txtMyfb.setBackgroundResource(R.drawable.feedback_selected_corne);
		txtAllfb.setBackgroundResource(R.drawable.feedback_gray_corne);
		layoutAllfb.setVisibility(View.INVISIBLE);
		layoutMyfb.setVisibility(View.VISIBLE);
		if(myfbLoad == 0)
			initMyfb();
	}
}
