/*
 * Drives the category, news list, photo, web, about and map screens under Robolectric. Each test
 * checks what a screen shows and which screen it starts next. Screens are opened with the base
 * class's start or buildActivity, and lists are awaited with loaded and waitFor. Started intents
 * are read with nextStarted. Some tests first add rows to the server's News table, so that a
 * refresh or a next-page load has new data. Pull gestures are faked with drag.
 */
package com.sj33333.longjiang.huanyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.views.HackyViewPager;
import com.sj33333.views.PullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends AppTestBase {

	/**
	 * Takes alternating keys and values. A trailing key with no value is dropped, because the loop
	 * needs i + 1 in range, so intent("a", "1", "b") sets only a.
	 */
	private static Intent intent(String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i + 1 < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	private static ListView listOf(MyListActivity activity, int rows) throws Exception {
		return loaded((ListView) activity.findViewById(R.id.mListView), rows);
	}

	private static TextView title(MyActivity activity) {
		return activity.findViewById(R.id.top_menu_title);
	}

	/** 手指在刷新布局上从 fromY 拖到 toY 再松开 */
	static void drag(View view, int fromY, int toY) {
		// All four events share down time t and are 10 ms apart, so the view receives them as one
		// gesture.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// The first move goes only 10 pixels toward toY before the jump to toY. For drag(pull, 50,
		// 400) the y values are 50, 60, 400, 400; for drag(pull, 400, 20) they are 400, 390, 20,
		// 20.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY > fromY ? 10 : -10), 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void categoriesOpenTheNextLevelOrTheirNews() throws Exception {
		// parent_id 9 gives two rows, covering both kinds of click. Row 0 opens another category
		// level with parent_id 12, and row 1 opens a news list with cat_id 10 and its title.
		NewsCategoryActivity cats = start(NewsCategoryActivity.class, intent("parent_id", "9", "title", "便民服务"));
		ListView list = listOf(cats, 2);
		assertEquals("便民服务", title(cats).getText().toString());
		assertEquals("生活服务", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.adapter_text1)).getText().toString());
		shadowOf(list).performItemClick(0);
		Intent next = nextStarted(cats);
		assertEquals(NewsCategoryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("12", next.getStringExtra("parent_id"));
		shadowOf(list).performItemClick(1);
		next = nextStarted(cats);
		assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("10", next.getStringExtra("cat_id"));
		assertEquals("社保医保", next.getStringExtra("title"));
	}

	@Test
	public void newsListOpensPagesAndPullsToRefresh() throws Exception {
		// Built through an ActivityController instead of start, so the test can destroy the screen
		// at the end and check that its loader thread stops.
		ActivityController<NewsActivity> screen = Robolectric.buildActivity(NewsActivity.class, intent("cat_id", "10", "title", "社保医保")).setup();
		NewsActivity news = screen.get();
		ListView list = listOf(news, 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("城乡居民医保缴费指南", ((TextView) row.findViewById(R.id.adapter_text1)).getText().toString());
		shadowOf(list).performItemClick(0);
		Intent page = nextStarted(news);
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith(Common.getHostName() + "News/show/?ukey=huanyun&publish=ok&id=103"));

		// Adding news 106 before the pull gives the refresh one more row, so 3 rows become 4. The
		// test expects the new row at the top.
		server.table("News").add(new JSONObject().fluentPut("id", "106").fluentPut("cat_id", "10").fluentPut("title", "新农合报销比例调整")
				.fluentPut("create_time", "1700009999"));
		PullToRefreshView pull = news.findViewById(R.id.main_pull_refresh_view);
		// Read from myHandler's looper before the drag, so this is the thread in use before the
		// refresh.
		Thread loader = news.myHandler.getLooper().getThread();
		// Dragging down from 50 to 400 is the pull-down refresh.
		drag(pull, 50, 400);
		waitFor(() -> list.getAdapter().getCount() == 4);
		// 每次刷新换一个取数线程，旧的结束；关闭界面时当前的也结束
		loader.join(5000);
		assertFalse(loader.isAlive());
		assertEquals("新农合报销比例调整", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.adapter_text1)).getText().toString());

		// Dragging up from 400 to 20 asks for the next page. With only 4 rows in category 10, the
		// answer is the 已加载全部 toast.
		drag(pull, 400, 20);
		// Runs queued main-thread work, such as the toast, before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());
		// Read again because the refresh replaced the thread captured earlier. Destroying the
		// screen must end this one too.
		loader = news.myHandler.getLooper().getThread();
		screen.destroy();
		loader.join(5000);
		assertFalse(loader.isAlive());
	}

	@Test
	public void photoNewsListShowsImagesAndOpensPhotos() throws Exception {
		// show_mode 1 switches the list to photo rows, which carry an image and open the photo
		// screen instead of a web page.
		NewsActivity news = start(NewsActivity.class, intent("cat_id", "11", "show_mode", "1", "title", "成果展示"));
		ListView list = listOf(news, 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("河涌整治前后对比", ((TextView) row.findViewById(R.id.adapter_text1)).getText().toString());
		// The image arrives asynchronously, so the test waits for a drawable before it reads the
		// image view's tag.
		waitFor(() -> ((android.widget.ImageView) row.findViewById(R.id.adapter_img)).getDrawable() != null);
		assertTrue(String.valueOf(row.findViewById(R.id.adapter_img).getTag()).endsWith("n111.png!128x128"));
		shadowOf(list).performItemClick(0);
		Intent photos = nextStarted(news);
		assertEquals(ProductShowActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals("111", photos.getStringExtra("newsId"));
	}

	@Test
	public void pullingUpAppendsTheNextPage() throws Exception {
		// Adds 25 rows to category 30, more than the first page, which is expected to hold 20.
		// create_time grows with i, and the test expects 公告0, the oldest, as item 24 after the
		// next page is appended.
		for (int i = 0; i < 25; i++) {
			server.table("News").add(new JSONObject().fluentPut("id", String.valueOf(900 + i)).fluentPut("cat_id", "30")
					.fluentPut("title", "公告" + i).fluentPut("create_time", String.valueOf(1600000000 + i)));
		}
		NewsActivity news = start(NewsActivity.class, intent("cat_id", "30", "title", "公告"));
		ListView list = listOf(news, 20);
		// Selects the last of the 20 loaded rows and idles the looper, so the list sits at its end
		// before the upward drag.
		list.setSelection(19);
		shadowOf(Looper.getMainLooper()).idle();
		drag(news.findViewById(R.id.main_pull_refresh_view), 400, 20);
		waitFor(() -> list.getAdapter().getCount() == 25);
		assertEquals("公告0", ((java.util.Map<?, ?>) list.getAdapter().getItem(24)).get("title"));
	}

	@Test
	public void photoNewsShowsItsPhotosWithDescriptions() throws Exception {
		// newsId 111 has two photos, so the title reads current / total: 1 / 2 at first, then 2 /
		// 2 after moving to item 1.
		ProductShowActivity show = start(ProductShowActivity.class, intent("newsId", "111"));
		HackyViewPager pager = show.findViewById(R.id.viewpager1);
		waitFor(() -> pager.getAdapter().getCount() == 2);
		assertEquals("1 / 2", title(show).getText().toString());
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2 / 2", title(show).getText().toString());
		// The page is found by its description text rather than by child index.
		View second = findPageWithText(pager, "整治后的河涌");
		View desc = second.findViewById(R.id.desc_section);
		assertEquals(View.VISIBLE, desc.getVisibility());
		second.findViewById(R.id.product_image).performClick();
		assertEquals(View.GONE, desc.getVisibility());

		// newsId 112 has no photos, so the title shows 没有数据 instead of a page count.
		ProductShowActivity empty = start(ProductShowActivity.class, intent("newsId", "112"));
		waitFor(() -> "没有数据".equals(title(empty).getText().toString()));
	}

	private static View findPageWithText(HackyViewPager pager, String text) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView desc = pager.getChildAt(i).findViewById(R.id.product_desc);
			if (text.equals(desc.getText().toString())) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + text);
	}

	@Test
	public void pushedNewsLoadsItsPageOrTellsWhyNot() throws Exception {
		// The page URL is loaded only after the news row is fetched, so the test waits for it. It
		// then fetches that URL to check that the page holds the article title.
		NewsShowActivity show = start(NewsShowActivity.class, intent("newsId", "103"));
		WebView web = show.findViewById(R.id.mWebView);
		waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("News/show/?ukey=huanyun&publish=ok&id=103"));
		assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("城乡居民医保缴费指南"));

		// An unknown id, 999, ends with a 没有数据 toast instead of a page load.
		start(NewsShowActivity.class, intent("newsId", "999"));
		waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void webPageLinksDialTextOpenPhotosAndMaps() throws Exception {
		// str is a path under the host, and /ukey/huanyun is appended, so Public/about is loaded
		// as host + Public/about/ukey/huanyun.
		WebActivity web = start(WebActivity.class, intent("str", "Public/about", "title", "关于"));
		WebView view = web.findViewById(R.id.mWebView);
		assertEquals(Common.getHostName() + "Public/about/ukey/huanyun", shadowOf(view).getLastLoadedUrl());
		WebViewClient client = shadowOf(view).getWebViewClient();

		// tel: links are consumed (the method returns true) and first ask in a dialog. The call
		// intent with the same number is started only after the positive button and an idle
		// looper.
		assertTrue(client.shouldOverrideUrlLoading(view, "tel:075723801234"));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = nextStarted(web);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:075723801234", call.getDataString());

		// The sms: body is percent-decoded, so %E4%BD%A0%E5%A5%BD arrives in sms_body as 你好.
		client.shouldOverrideUrlLoading(view, "sms:?body=%E4%BD%A0%E5%A5%BD");
		assertEquals("你好", nextStarted(web).getStringExtra("sms_body"));
		// product:id= and map:lat=&lng= links open the photo screen and the map screen, with the
		// link's values as extras.
		client.shouldOverrideUrlLoading(view, "product:id=111");
		Intent photos = nextStarted(web);
		assertEquals(ProductShowActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals("111", photos.getStringExtra("newsId"));
		client.shouldOverrideUrlLoading(view, "map:lat=22.87&lng=113.08");
		Intent map = nextStarted(web);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("113.08", map.getStringExtra("lng"));

		// A load error shows the reload layout. Tapping the reload image hides it as INVISIBLE,
		// not GONE.
		client.onReceivedError(view, -2, "offline", "http://app.example/");
		View reload = web.findViewById(R.id.layoutReload);
		assertEquals(View.VISIBLE, reload.getVisibility());
		web.findViewById(R.id.imgReload).performClick();
		assertEquals(View.INVISIBLE, reload.getVisibility());

		// finish closes the screen only when the web view has no history. While canGoBack is true,
		// the screen stays open.
		shadowOf(view).setCanGoBack(true);
		web.finish();
		assertFalse(web.isFinishing());
		shadowOf(view).setCanGoBack(false);
		web.finish();
		assertTrue(web.isFinishing());
	}

	@Test
	public void photoAboutAndMapScreens() throws Exception {
		PhotoShowActivity photo = start(PhotoShowActivity.class, intent("photo", "http://images.example/Uploads/img/huanyun/p1.png"));
		View picture = photo.findViewById(R.id.imgPicture);
		waitFor(() -> ((android.widget.ImageView) picture).getDrawable() != null);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point make a single tap, and a tap on the loaded picture
		// closes the photo screen.
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(photo.isFinishing());

		AboutActivity about = start(AboutActivity.class, new Intent());
		// AboutActivity loads Public/about without the /ukey/huanyun suffix that WebActivity adds.
		assertEquals(Common.getHostName() + "Public/about", shadowOf((WebView) about.findViewById(R.id.mWebView)).getLastLoadedUrl());

		MapActivity map = start(MapActivity.class, intent("lat", "22.87", "lng", "113.08"));
		// MapActivity hands off at once. It starts a geo:lat,lng?q=lat,lng intent and finishes
		// itself.
		assertEquals("geo:22.87,113.08?q=22.87,113.08", nextStarted(map).getDataString());
		assertTrue(map.isFinishing());
	}
}
