/*
 * Checks the settings list, push registration and push messages, the first-run tutorial, and the
 * contact and phone screens. Push messages are sent as broadcasts to com.igexin.sdk.action with
 * action 10001 and a UTF-8 JSON payload, and the test reads which screen the app started. Effects
 * on the server are read from its PushDevice and PhoneCall tables.
 */
package com.sj33333.longjiang.huanyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;

public class SettingsPushTest extends AppTestBase {

	@Test
	public void settingsShareCheckUpdateAndSupport() throws Exception {
		SettingActivity setting = start(SettingActivity.class, new Intent());
		ListView list = setting.findViewById(R.id.fragment_setting_listview);
		// Row 0 shares by SMS with the pushaddress string as the body. Row 1 checks for an update,
		// and its dialog's positive button opens the download URL. Row 2 opens the support page.
		shadowOf(list).performItemClick(0);
		assertEquals(setting.getString(R.string.pushaddress), nextStarted(setting).getStringExtra("sms_body"));
		shadowOf(list).performItemClick(1);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "版本有更新".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://app.example/download/huanyun-2.apk", nextStarted(setting).getDataString());
		shadowOf(list).performItemClick(2);
		Intent support = nextStarted(setting);
		assertTrue(fetch(support.getStringExtra("url")).contains("技术支持：环云科技"));
	}

	@Test
	public void pushClientIdIsRegisteredAndPayloadsOpenTheirScreens() throws Exception {
		// Opening home sends the push client id to the server, which leaves one PushDevice row
		// carrying the app key.
		start(HomeActivity.class, new Intent());
		waitFor(() -> server.table("PushDevice").size() == 1);
		assertEquals("huanyun_appkey", server.table("PushDevice").get(0).getString("appkey"));

		String[][] payloads = {
				{ "{\"m\":\"News\",\"id\":\"111\",\"show_mode\":\"1\"}", ProductShowActivity.class.getName() },
				{ "{\"m\":\"News\",\"id\":\"103\"}", NewsShowActivity.class.getName() },
				{ "{\"m\":\"Comment\",\"a\":\"index\",\"id\":\"301\"}", WebActivity.class.getName() },
				{ "{\"m\":\"Feedback\"}", FeedbackActivity.class.getName() } };
		// 没有 m 的消息什么也不打开：它先于第一条消息发出，之后只应打开第一条消息的界面
		app.sendBroadcast(new Intent("com.igexin.sdk.action").setPackage(app.getPackageName()).putExtra("action", 10001)
				.putExtra("payload", "{\"title\":\"没有模块\"}".getBytes(StandardCharsets.UTF_8)));
		shadowOf(Looper.getMainLooper()).idle();
		// Each entry pairs a payload with the screen it must open. m selects the module, and for
		// News, show_mode 1 picks the photo screen over the article page.
		for (String[] payload : payloads) {
			Intent push = new Intent("com.igexin.sdk.action").setPackage(app.getPackageName()).putExtra("action", 10001)
					.putExtra("payload", payload[0].getBytes(StandardCharsets.UTF_8));
			app.sendBroadcast(push);
			shadowOf(Looper.getMainLooper()).idle();
			Session.setInitFinished(true);
			waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
			Intent opened = shadowOf(app).getNextStartedActivity();
			assertEquals(payload[1], opened.getComponent().getClassName());
			// Exactly one screen may open per payload. A second started activity would mean an
			// earlier message, such as the one without m, also opened something.
			assertEquals(null, shadowOf(app).peekNextStartedActivity());
			// Feedback payloads open the feedback screen with type myfb.
			if (payload[1].equals(FeedbackActivity.class.getName())) {
				assertEquals("myfb", opened.getStringExtra("type"));
			}
		}
	}

	@Test
	public void tutorialFirstRunOnlyLastPageOpensHome() throws Exception {
		TutorialActivity tutorial = start(TutorialActivity.class, new Intent());
		android.support.v4.view.ViewPager pager = tutorial.findViewById(R.id.viewpager);
		((android.view.View) pager.getChildAt(0)).performClick();
		assertTrue(!tutorial.isFinishing());
		pager.setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		android.view.View last = null;
		// Scans every pager child and keeps the last one with a click listener, which is expected
		// to be the final page's start button.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) last = pager.getChildAt(i);
		}
		last.performClick();
		assertEquals(HomeActivity.class.getName(), nextStarted(tutorial).getComponent().getClassName());
		assertTrue(tutorial.isFinishing());
		// The second launch is not a first run, so a click on page 0 already closes the tutorial.
		TutorialActivity again = start(TutorialActivity.class, new Intent());
		((android.view.View) ((android.support.v4.view.ViewPager) again.findViewById(R.id.viewpager)).getChildAt(0)).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void contactUsAndPhoneList() throws Exception {
		ContactusActivity contact = start(ContactusActivity.class, new Intent());
		ListView lines = loaded((ListView) contact.findViewById(R.id.list), 4);
		assertEquals("联系我们", ((TextView) contact.findViewById(R.id.top_menu_title)).getText().toString());
		// The contact list holds plain strings; the test expects 4, with the phone line first.
		assertEquals("电话：0757-23801234", lines.getAdapter().getItem(0));

		PhoneActivity phone = start(PhoneActivity.class, new Intent());
		ListView list = phone.findViewById(R.id.list);
		android.view.View first = list.getAdapter().getView(0, null, list);
		Button dial = first.findViewById(R.id.phone);
		// Names are drawn in red. The dial button starts ACTION_CALL and logs the call in
		// PhoneCall, where the stored number equals the tel URI's scheme-specific part.
		assertEquals(phone.getResources().getColor(R.color.red), ((TextView) first.findViewById(R.id.name)).getCurrentTextColor());
		dial.performClick();
		Intent call = nextStarted(phone);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		waitFor(() -> server.table("PhoneCall").size() == 1);
		assertEquals(call.getData().getSchemeSpecificPart(), server.table("PhoneCall").get(0).getString("number"));
	}
}
