/*
 * Prepares each Robolectric test as a freshly launched app. Before every test it starts and resets
 * the ApiServer, grants the app's runtime permissions, reports a connected Wi-Fi network, and
 * clears the static Session values and the click-throttle time. Subclasses then launch screens
 * with start and drive background work with waitFor. They inspect results through fetch, inWindow
 * and nextStarted. waitFor both runs main-looper messages and gives worker threads real time, so
 * assertions on UI that depends on the network go through it.
 */
package com.sj33333.longjiang.huanyun;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import org.robolectric.RuntimeEnvironment;

import com.sj33333.longjiang.huanyun.server.ApiServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * 测试的宿主部分：服务器替身、安装时授予的权限、等待工作线程
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ApiServer server;
	protected Application app;

	@Before
	public void startHost() throws Exception {
		server = ApiServer.start();
		// reset runs before every test so that each test begins from the same server state.
		server.reset();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		setNetwork(true);
		// Session is changed through static methods, so its values outlive a single test and are
		// put back to empty values here.
		Session.setAdlist(null);
		Session.setIsRunning(false);
		Session.setInitFinished(false);
		Session.setLat(0);
		Session.setLon(0);
		// 每个测试如同新启动的应用：防连点的上次点击时间归零
		ReflectionHelpers.setStaticField(MyActivity.class, "lastClickTime", 0L);
	}

	/** 手机的网络：连上 WIFI，或断开 */
	protected void setNetwork(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active NetworkInfo makes the ConnectivityManager report no network, which is how
		// connected set to false is modelled.
		NetworkInfo info = null;
		if (connected) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
					true, NetworkInfo.State.CONNECTED);
			// Sets the type name to WIFI by reflection, for code that reads getTypeName.
			ReflectionHelpers.setField(info, "mTypeName", "WIFI");
		}
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** 在主线程上处理消息，直到条件成立（最多 10 秒） */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idling first runs any callbacks that worker threads have posted before the condition
			// is checked. The 20 ms sleep below then gives those threads real time to finish their
			// network calls.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** 等列表（或网格）载入 rows 行 */
	protected static <T extends AbsListView> T loaded(T list, int rows) throws Exception {
		// Waits for an exact row count, so a list that loads more rows than expected times out
		// instead of passing.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		// setup drives the activity through create, start, post-create, resume and visible before
		// it is returned.
		return controller.setup().get();
	}

	/** 服务器替身对该地址（WebView 打开的页面）的回答 */
	protected static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** 该视图在窗口之内有大小（用户看得见、点得到） */
	protected static boolean inWindow(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		// getGlobalVisibleRect returns false when the view is hidden, has zero size or lies
		// outside its window. Idling first lets pending layout passes run.
		return view.getGlobalVisibleRect(new Rect());
	}

	/** 该界面启动的下一个 Intent */
	protected static Intent nextStarted(Activity activity) {
		// Each call takes one intent off the shadow's queue, so two calls return two successive
		// launches.
		return shadowOf(activity).getNextStartedActivity();
	}
}
