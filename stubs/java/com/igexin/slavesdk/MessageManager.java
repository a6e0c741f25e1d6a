package com.igexin.slavesdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * 个推推送 SDK 的替身（stubs/）：initialize 时像真的 SDK 一样，
 * 通过广播（action=10002，clientid）把本机的 ClientID 交给应用注册的接收器。
 * 透传消息（action=10001，payload）由测试按同样的广播发出。
 */
public class MessageManager {
	public static final String ACTION = "com.igexin.sdk.action";
	private static MessageManager instance;
	private String clientId;

	public static synchronized MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}
}
