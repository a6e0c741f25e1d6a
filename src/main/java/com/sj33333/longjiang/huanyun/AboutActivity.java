/*
 * Shows the about page by loading a server page into the WebView of the layout returned by
 * getContentView, under a fixed header.
 */
package com.sj33333.longjiang.huanyun;

import android.os.Bundle;
import android.webkit.WebView;

import com.sj33333.longjiang.huanyun.common.Common;

public class AboutActivity extends MyActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader("关于我们");
		/**加载html*/
		WebView mWebView = (WebView) findViewById(R.id.mWebView);
		// The path is appended straight to Common.getHostName(), with no separator added here.
		mWebView.loadUrl(Common.getHostName() + "Public/about");
	}
	
	@Override
	protected int getContentView() {
		return R.layout.activity_web;
	}
}
