package com.umeng.analytics;

import android.content.Context;

/**
 * 友盟统计 SDK 的替身（stubs/）：只有应用调用的方法，不记录也不上报任何数据。
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
