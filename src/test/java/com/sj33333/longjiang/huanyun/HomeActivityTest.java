/*
 * Checks the home screen against the test server. It covers the ad pager and notice, the buttons
 * that open other screens, the update prompt, what tapping each ad opens, the GPS prompt, and
 * location tracking. openHome waits for both the notice text and the pager adapter, because each
 * comes from its own background load. Launched screens are read back as recorded intents, one per
 * call, so each action is followed by its own nextStarted.
 */
package com.sj33333.longjiang.huanyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.pageindicator.AdViewPager;
import com.sj33333.views.pageindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends AppTestBase {

	private HomeActivity openHome() throws Exception {
		HomeActivity home = start(HomeActivity.class, new Intent());
		waitFor(() -> ((TextView) home.findViewById(R.id.notifyContent)).getText().length() > 0);
		waitFor(() -> ((AdViewPager) home.findViewById(R.id.viewpager)).getAdapter() != null);
		return home;
	}

	@Test
	public void showsAdsNoticeAndFollowsPages() throws Exception {
		HomeActivity home = openHome();
		assertFalse(home.isFinishing());
		AdViewPager pager = home.findViewById(R.id.viewpager);
		// The server supplies four ads, and the first notice is the one shown.
		assertEquals(4, pager.getAdapter().getCount());
		TextView notice = home.findViewById(R.id.notifyContent);
		assertEquals("关于开展环境卫生大检查的通知", notice.getText().toString());
		pager.setCurrentItem(1);
		// The indicator follows the pager's page change once pending messages have run.
		waitFor(() -> ((CirclePageIndicator) home.findViewById(R.id.indicator)).getCurrentPage() == 1);
		notice.performClick();
		Intent page = nextStarted(home);
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		// Tapping the notice opens news item 101 in WebActivity.
		assertTrue(page.getStringExtra("url").endsWith("News/show/?ukey=huanyun&id=101"));
	}

	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		HomeActivity home = openHome();
		assertTrue(inWindow(home.findViewById(R.id.btnSetting)) && inWindow(home.findViewById(R.id.openNotify)));
		// buttons and screens are parallel arrays: the i-th button must launch the i-th screen.
		int[] buttons = { R.id.home_btn_1, R.id.home_btn_2, R.id.home_btn_3, R.id.home_btn_4, R.id.home_btn_5, R.id.home_btn_6,
				R.id.btnSetting, R.id.btnStartCamera, R.id.openNotify };
		Class<?>[] screens = { NewsCategoryActivity.class, WebActivity.class, NewsActivity.class, WebActivity.class,
				ContactusActivity.class, NewsCategoryActivity.class, SettingActivity.class, ComplainActivity.class, NewsActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(home).getComponent().getClassName());
		}
	}

	@Test
	public void newerVersionOnServerOffersTheUpdate() throws Exception {
		HomeActivity home = openHome();
		// The server reports a newer version, so the home screen offers an update. The title tells
		// this alert apart from the others.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "版本有更新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting launches an intent whose data is the APK download URL.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = nextStarted(home);
		assertEquals("http://app.example/download/huanyun-2.apk", download.getDataString());
	}

	@Test
	public void tappingAnAdFollowsItsJumpType() throws Exception {
		HomeActivity home = openHome();
		AdViewPager pager = home.findViewById(R.id.viewpager);
		// One expected result per ad, in pager order: a news page in WebActivity, a product screen
		// by id, an outside page in WebActivity, and an ACTION_VIEW of a URL.
		String[] expected = { WebActivity.class.getName() + " " + Common.getHostName() + "News/show/ukey/huanyun/id/101",
				ProductShowActivity.class.getName() + " 111", WebActivity.class.getName() + " http://app.example/Api/Public/about",
				"android.intent.action.VIEW http://app.example/Api/Booking/index" };
		for (int i = 0; i < expected.length; i++) {
			pager.setCurrentItem(i);
			shadowOf(Looper.getMainLooper()).idle();
			// Each page view is tagged with its position, so the tag finds the page just shown.
			pager.findViewWithTag(i).performClick();
			Intent next = nextStarted(home);
			// Screens inside the app are described by class name plus the url or newsId extra, and
			// outside targets by action and data.
			String got = next.getComponent() != null
					? next.getComponent().getClassName() + " " + (next.hasExtra("url") ? next.getStringExtra("url") : next.getStringExtra("newsId"))
					: next.getAction() + " " + next.getDataString();
			assertEquals(expected[i], got);
		}
	}

	@Test
	public void gpsPromptCanBeSilenced() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With GPS turned off, the home screen asks the user to turn it on.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		start(HomeActivity.class, new Intent());
		AlertDialog prompt = gpsPrompt();
		// The neutral button silences the prompt, and that choice is kept, so a second home screen
		// shows no prompt.
		prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// reset clears the list of shown dialogs, so gpsPrompt only sees dialogs from the second
		// start.
		ShadowDialog.reset();
		start(HomeActivity.class, new Intent());
		assertNull(gpsPrompt());
	}

	@Test
	public void locationIsFollowedUntilHomeCloses() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.87);
		here.setLongitude(113.08);
		// The simulated fix reaches Session once the main-looper messages have run.
		shadowOf(lm).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(22.87, Session.getLat(), 0);
		home.destroy();
		// Destroying the home screen must remove its location listener, leaving none registered.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	/**
	 * Returns the first shown alert whose message starts with the GPS prompt text, or null if
	 * there is none.
	 */
	private static AlertDialog gpsPrompt() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).startsWith("您的GPS定位还没开启")) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}
}
