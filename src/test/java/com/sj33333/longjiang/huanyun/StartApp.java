/*
 * Launches the app the way the home-screen icon does. It starts the splash screen with the
 * package's launcher intent, moves the clock three seconds ahead, then builds HomeActivity from
 * the intent the splash screen started. Once the home page has loaded, it prints the app name,
 * each ad title from Session, the current ad title and the notice.
 */
package com.sj33333.longjiang.huanyun;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sj33333.longjiang.huanyun.beans.Ad;
import com.sj33333.longjiang.huanyun.pageindicator.AdViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * 应用的启动（README：mvn -q test -Dtest=StartApp）。只做宿主的事：
 * 服务器替身、权限、像桌面图标那样启动 SplashActivity，跟随它启动的 HomeActivity，打印首页内容。
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		TextView notice = home.findViewById(R.id.notifyContent);
		// The notice and the ad pager fill asynchronously, so printing before this wait could show
		// empty text.
		waitFor(() -> notice.getText().length() > 0 && ((AdViewPager) home.findViewById(R.id.viewpager)).getAdapter() != null);
		System.out.println("== " + home.getString(R.string.app_name) + " 首页 ==");
		for (Ad ad : Session.getAdlist()) {
			System.out.println("广告：" + ad.getTitle());
		}
		System.out.println("当前广告标题：" + ((TextView) home.findViewById(R.id.fragment_home_text1)).getText());
		System.out.println("通知公告：" + notice.getText());
	}

}
