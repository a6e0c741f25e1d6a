package com.umeng.update;

import android.content.Context;

/**
 * 友盟自动更新 SDK 的替身（stubs/）：检查更新，但这里没有友盟的服务器，所以总是找不到更新。
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
