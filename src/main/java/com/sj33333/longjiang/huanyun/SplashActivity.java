/*
 * Shows the splash layout, then opens HomeActivity and finishes through the handler. On a first
 * launch it waits three seconds, then fetches ads into Session if a network is available. When
 * Session already reports the app as running, it skips the ads and leaves after one second.
 */
package com.sj33333.longjiang.huanyun;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sj33333.longjiang.huanyun.beans.Ad;
import com.sj33333.longjiang.huanyun.beans.PostData;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.model.Model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SplashActivity extends MyActivity {
	ArrayList<Ad> list;
	private Model model;
	/**
	 * Counter used by sendMsg: it starts at 1, so the first call raises it to 2 and the second
	 * call posts the navigation message.
	 */
	private int status = 1;
	Handler handler = new Handler() {

		// msg.what is ignored; any message marks the session as running and initialized before
		// switching screens.
		public void handleMessage(Message msg) {
			// 展示结束，跳转到主界面
			if (!Session.getIsRunning()) {
				Session.setIsRunning(true);
			}
			Session.setInitFinished(true);
			Log.d(Common.TAG, "come to next activity");
			Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
			startActivity(intent);
			// 关闭欢迎界面
			finish();
		}
	};

	class StartAdRunnable implements Runnable {
		public void run() {
			if (networkState) {// 有网络的情况下
				Thread t1 = new Thread(runAd);
				t1.start();
			} else {
				sendMsg();
			}
		}
	}

	class GoHomeRunnable implements Runnable {
		public void run() {
			handler.sendEmptyMessage(1);
		}
	}
	/**
	 * Runs on a worker thread. sendMsg is called whether the request succeeds or not, so a failed
	 * ad load still leads to the home screen.
	 */
	Runnable runAd = new Runnable() {
		public void run() {
			model = new Model(SplashActivity.this, networkState);
			model.select(new PostData().add("m", "Ad"));
			if (model.getStatus() == 1) {
				Log.d(Common.TAG, "get success");
				List<Map<String, Object>> data = model.getList();
				Session.setAdlist((List) Common.ListToBean(data, Ad.class));
			}
			Log.d(Common.TAG, "get statue finish");
			sendMsg();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		if (Session.getIsRunning()) {
			handler.postDelayed(new GoHomeRunnable(), 1000);
		} else {
			handler.postDelayed(new StartAdRunnable(), 3000);
			// This call raises status from 1 to 2. The delayed StartAdRunnable, directly or after
			// the ad load, makes the second call that navigates.
			sendMsg();
			if (networkState) {
			}

		}
	}

	// 第二次调用时才跳转，需等待计时与广告加载都完成
	private synchronized void sendMsg() {
		if (status < 2) {
			status++;
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public int getContentView() {
		return R.layout.splash_activity;
	}

}
