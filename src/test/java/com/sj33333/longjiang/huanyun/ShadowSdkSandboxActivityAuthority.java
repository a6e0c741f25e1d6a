/*
 * Robolectric shadow that makes isSdkSandboxActivityIntent return false for every intent, so child
 * activities start as ordinary ones. isInAndroidSdk = false lets it target the class by name.
 */
package com.sj33333.longjiang.huanyun;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * 宿主的一部分：Robolectric 在 SDK 35 上启动 LocalActivityManager 的子界面时
 * 会在 SdkSandboxActivityAuthority 中失败，这里回答“不是沙盒界面”。
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
