/*
 * Checks that the splash screen opens home after its 3-second timer, both with and without a
 * network. idleFor moves the main looper's clock ahead by three seconds, so the timer fires
 * without a real wait. With the network on, four ads land in Session and init counts as finished;
 * with it off, the ad list stays null.
 */
package com.sj33333.longjiang.huanyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class SplashActivityTest extends AppTestBase {

	@Test
	public void opensHomeAfterTimerAndAdDownload() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The ad download may still be running when the timer fires, so the finish is waited for
		// here. Without a network it is asserted at once.
		waitFor(() -> splash.isFinishing());
		assertEquals(4, Session.getAdlist().size());
		assertEquals("龙江镇环境整治行动", Session.getAdlist().get(0).getTitle());
		Intent next = nextStarted(splash);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(Session.getInitFinished());
	}

	@Test
	public void withoutNetworkOpensHomeAfterTheTimer() throws Exception {
		setNetwork(false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		assertNull(Session.getAdlist());
		assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
	}
}
