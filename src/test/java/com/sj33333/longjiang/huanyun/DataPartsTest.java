/*
 * Tests the app's data layer and several custom views one at a time, without going through full
 * screens. The local synchronisation store is filled from the test server and then read back by
 * module, filter, order and page. Common's converters turn JSON and timestamps into the maps and
 * beans the screens use, while Model and RemoteDataHandler build requests that the server logs.
 * The view tests cover HTML image loading, the main page grid, banner pagers that advance on a
 * timer, and the zoom view's drag limits.
 */
package com.sj33333.longjiang.huanyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sj33333.longjiang.huanyun.adapter.MainPageAdapter;
import com.sj33333.longjiang.huanyun.beans.Ad;
import com.sj33333.longjiang.huanyun.beans.PostData;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.common.URLDrawable;
import com.sj33333.longjiang.huanyun.common.URLImageParser;
import com.sj33333.longjiang.huanyun.db.DataSynchronous;
import com.sj33333.longjiang.huanyun.handler.RemoteDataHandler;
import com.sj33333.longjiang.huanyun.model.ActivitiesModel;
import com.sj33333.longjiang.huanyun.model.Model;
import com.sj33333.views.ZoomImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataPartsTest extends AppTestBase {

	private static Map<String, Object> query(String... pairs) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Reads key-value pairs. With an odd count the last key has no value and is skipped,
		// because i + 1 must stay inside the array.
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void synchronizedTablesAreReadBackByModuleFilterOrderAndPage() {
		DataSynchronous sync = new DataSynchronous(app);
		// updates pulls the tables from the server into the local store and returns true on
		// success.
		assertTrue(sync.updates());
		// Three news rows match cat_id 10. With listRows set to 2 the first page holds two of
		// them, while count still reports all three.
		Map<String, Object> page1 = sync.getDataList(query("m", "News", "cat_id", "10", "listRows", "2"));
		assertEquals(1, page1.get("status"));
		assertEquals(3, page1.get("count"));
		List<Map<String, Object>> list = (List<Map<String, Object>>) page1.get("list");
		assertEquals("城乡居民医保缴费指南", list.get(0).get("title"));
		assertEquals(2, list.size());
		// Page 2 holds the one remaining row.
		List<Map<String, Object>> page2 = (List<Map<String, Object>>) sync.getDataList(query("m", "News", "cat_id", "10", "listRows", "2", "p", "2")).get("list");
		assertEquals("养老保险待遇领取说明", page2.get(0).get("title"));
		assertEquals(1, page2.size());
		assertEquals(4, sync.getAll(query("m", "Ad", "listRows", "20")).size());
		assertEquals("户籍办理", sync.getRow(query("m", "NewsCat", "cat_id", "2")).get("cat_name"));
		// _field names the single column that getValue returns.
		assertEquals("佛山市顺德区龙江镇环城路1号", sync.getValue(query("m", "Contactus", "_field", "address")));
		// 只给表名时按该表模块的顺序
		assertEquals("城乡居民医保缴费指南", ((Map<?, ?>) sync.getAll(query("table", "dipon_news", "cat_id", "10")).get(0)).get("title"));

		// 服务器出错（有一行的时间坏了）：同步失败，本地旧数据保留
		server.table("News").add(new com.alibaba.fastjson.JSONObject().fluentPut("id", "999").fluentPut("create_time", "坏时间"));
		// A row whose create_time is not a number makes this sync fail. updates returns false, and
		// the three rows already stored are kept.
		assertFalse(sync.updates());
		assertEquals(3, sync.getDataList(query("m", "News", "cat_id", "10")).get("count"));
	}

	@Test
	public void htmlImagesShowLoadingThenScaledPicture() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView view = new TextView(activity);
		// The parser returns a placeholder drawable at once and replaces it when the download
		// finishes.
		URLDrawable d = (URLDrawable) new URLImageParser(activity, view).getDrawable("http://images.example/Uploads/img/huanyun/n101.png");
		Object loading = d.drawable;
		assertTrue(loading != null);
		// Polls until the loaded picture has replaced the placeholder object.
		waitFor(() -> d.drawable != loading);
		// The text area is 80% of the display width, and the 8-pixel-wide picture is centred in
		// it. For a 320-pixel display, viewW is 256 and left is (256 - 8) / 2 = 124.
		int viewW = activity.getWindowManager().getDefaultDisplay().getWidth() * 8 / 10;
		assertEquals((viewW - 8) / 2, d.drawable.getBounds().left);
		assertEquals(8, d.drawable.getBounds().width());
	}

	@Test
	public void mainPageRowsAndActivitiesDatesAndTitles() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MainPageAdapter adapter = new MainPageAdapter(activity);
		// The main page grid has twelve cells.
		assertEquals(12, adapter.getCount());
		LinearLayout parent = new LinearLayout(activity);
		assertEquals("报名", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.adapter_main_text1)).getText().toString());
		View reused = adapter.getView(11, null, parent);
		assertEquals("观众互动", ((TextView) reused.findViewById(R.id.adapter_main_text1)).getText().toString());
		// The view built for the last cell is passed back as convertView for position 5. The
		// adapter must rebind it to that cell's empty label instead of keeping the old text.
		assertEquals("", ((TextView) adapter.getView(5, reused, parent).findViewById(R.id.adapter_main_text1)).getText().toString());

		ActivitiesModel model = new ActivitiesModel(app, true);
		model.select(new PostData().add("m", "Activities"));
		Map<String, Object> row = model.getList().get(0);
		// Long titles are cut and end in "...". start_date is the formatted start timestamp, and
		// due_date is a yyyy-MM-dd date.
		assertEquals("龙江镇二〇二六年环境保护志愿...", row.get("title"));
		assertEquals(Common.TimeStampDate("1767225600", "yyyy-MM-dd"), row.get("start_date"));
		assertTrue(String.valueOf(row.get("due_date")).matches("\\d{4}-\\d{2}-\\d{2}"));
	}

	@Test
	public void bannerPagersAdvanceOnTheirTimerAndWrap() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager[] pagers = { new com.sj33333.longjiang.huanyun.pageindicator.AdViewPager(activity),
				new com.sj33333.views.pageindicator.AdViewPager(activity),
				new com.sj33333.longjiang.huanyun.pageindicator.SingerViewPager(activity),
				new com.sj33333.views.pageindicator.SingerViewPager(activity) };
		// The auto-advance period for each pager, in the same order as pagers: 5 s for the first
		// AdViewPager and 3 s for the other three.
		int[] intervals = { 5000, 3000, 3000, 3000 };
		for (int i = 0; i < pagers.length; i++) {
			ViewPager pager = pagers[i];
			// Both AdViewPager classes are given a handler for text changes before their adapter
			// is set.
			if (pager instanceof com.sj33333.views.pageindicator.AdViewPager) {
				((com.sj33333.views.pageindicator.AdViewPager) pager).setChangeTextHandler(new android.os.Handler());
			}
			if (pager instanceof com.sj33333.longjiang.huanyun.pageindicator.AdViewPager) {
				((com.sj33333.longjiang.huanyun.pageindicator.AdViewPager) pager).setChangeTextHandler(new android.os.Handler());
			}
			pager.setAdapter(pages(activity, 2));
			// With two pages, the pager is still on page 0 at 100 ms before the period and on page
			// 1 at 100 ms after it. One more period wraps it back to 0.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(intervals[i] - 100));
			assertEquals(pager.getClass().getName(), 0, pager.getCurrentItem());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			assertEquals(pager.getClass().getName(), 1, pager.getCurrentItem());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(intervals[i]));
			assertEquals(pager.getClass().getName(), 0, pager.getCurrentItem());
			// 手势被取消后照常翻页
			long t = android.os.SystemClock.uptimeMillis();
			// A DOWN followed by a CANCEL must not leave the pager treating a finger as down, so
			// one more period still advances it to page 1.
			pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 10, 10, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(intervals[i] + 100));
			assertEquals(pager.getClass().getName(), 1, pager.getCurrentItem());
			// 离开窗口（界面关闭）后不再翻页
			activity.addContentView(pager, new android.view.ViewGroup.LayoutParams(100, 100));
			((android.view.ViewGroup) pager.getParent()).removeView(pager);
			// Once the pager is attached and then removed from its parent, its timer must stop, so
			// it stays on page 1.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(intervals[i] + 100));
			assertEquals(pager.getClass().getName(), 1, pager.getCurrentItem());
		}
	}

	@Test
	public void draggedPictureReturnsInsideTheView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ZoomImageView image = new ZoomImageView(activity);
		// The MATRIX scale type makes the view draw through the matrix that onTouch changes.
		image.setScaleType(ImageView.ScaleType.MATRIX);
		image.setImageBitmap(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888));
		image.layout(0, 0, 800, 800);
		// Setting MODE directly puts the view in drag mode. The moves then pull the picture 100
		// pixels to the left.
		image.MODE = ZoomImageView.MODE_DRAG;
		long t = android.os.SystemClock.uptimeMillis();
		image.onTouch(image, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 500, 0));
		for (int x : new int[] { 450, 400, 400 }) {
			image.onTouch(image, MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 500, 0));
		}
		image.onTouch(image, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 400, 500, 0));
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// An 800-pixel picture in an 800-pixel view has no room to move, so after the finger lifts
		// the x translation is back at 0.
		assertEquals(0f, values[Matrix.MTRANS_X], 0.5f);
	}

	/**
	 * A minimal adapter whose key object for each page is that page's own View.
	 */
	private static PagerAdapter pages(Activity activity, int count) {
		return new PagerAdapter() {
			public int getCount() {
				return count;
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(android.view.ViewGroup container, int position) {
				View v = new View(activity);
				container.addView(v);
				return v;
			}

			public void destroyItem(android.view.ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
	}

	@Test
	public void commonConvertersKeepKeysAndFillBeans() throws Exception {
		// JSONObjectToMap turns status and count into strings and exposes the data array under
		// list.
		Map<String, Object> map = Common.JSONObjectToMap(new JSONObject("{\"status\":1,\"count\":3,\"info\":\"ok\",\"data\":[{\"id\":\"7\",\"title\":\"公告\",\"jump_type\":\"2\"}]}"), null);
		assertEquals("1", map.get("status"));
		assertEquals("3", map.get("count"));
		List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("list");
		Ad ad = (Ad) Common.ListToBean(list, Ad.class).get(0);
		assertEquals("公告", ad.getTitle());
		assertEquals("2", ad.getJump_type());
		assertEquals("7", ((Ad) Common.MapToBean(list.get(0), Ad.class)).getId());
		// With no data key, list is absent and count falls back to the integer 0 rather than a
		// string.
		Map<String, Object> broken = Common.JSONObjectToMap(new JSONObject("{\"status\":0}"), null);
		assertNull(broken.get("list"));
		assertEquals(0, broken.get("count"));

		// A null pattern gives the yyyy-MM-dd form, and a value that is not a number is returned
		// unchanged.
		assertEquals("2023-11-14", Common.TimeStampDate("1700000000", null));
		assertEquals("不是时间", Common.TimeStampDate("不是时间", null));
		// Forty days plus 100 seconds ahead, so the remaining-day count comes out as exactly 40.
		long future = Common.getSystemTime() + 40 * 86400 + 100;
		Map<String, Object> coupon = new HashMap<String, Object>();
		coupon.put("status", "0");
		coupon.put("validdate", String.valueOf(future));
		Map<String, Object> expired = new HashMap<String, Object>();
		expired.put("status", "1");
		expired.put("validdate", "1000");
		List<Map<String, Object>> converted = Common.converListsValue(new java.util.ArrayList<Map<String, Object>>(java.util.Arrays.asList(coupon, expired)), "yyyy-MM-dd");
		// A status of "0" is shown as 已使用 and a status of "1" as 未使用. A validdate of 1000 seconds
		// lies in the past and reads 已过期.
		assertEquals("已使用", converted.get(0).get("status"));
		assertEquals("剩余[40]天", converted.get(0).get("remainingtime"));
		assertEquals("未使用", converted.get(1).get("status"));
		assertEquals("已过期", converted.get(1).get("remainingtime"));
		// The suffix depends on the module name and the flag. FeedbackList with true gives !w240,
		// while an unknown module with false gives an empty string.
		assertEquals("!w240", Common.getImgSize("FeedbackList", true));
		assertEquals("", Common.getImgSize("Other", false));
	}

	@Test
	public void modelReadsPagingAndHandlerBuildsTheUrl() {
		Model model = new Model(app, true);
		// The first updateData loads page 1 with two of the three rows.
		model.updateData(new PostData().add("m", "News").add("cat_id", "10").add("listRows", "2"));
		assertEquals(1, model.getStatus());
		assertEquals(3, model.getCount());
		assertEquals(1, model.getPage());
		assertEquals(2, model.getListRows());
		// Calling updateData again with the same query moves on to the next page instead of
		// reloading it, which leaves one row.
		model.updateData(new PostData().add("m", "News").add("cat_id", "10").add("listRows", "2"));
		assertEquals(2, model.getPage());
		assertEquals(1, model.getList().size());
		// The server logs each request as the module path followed by its parameters. ukey,
		// publish and image_path are added by the Model, since this query did not set them.
		String request = server.requests.get(server.requests.size() - 1);
		assertTrue(request, request.startsWith("News/index {"));
		assertTrue(request, request.contains("ukey=huanyun") && request.contains("publish=ok") && request.contains("image_path=full") && request.contains("p=2"));
		// Without a listRows parameter, the model pages by 20.
		assertEquals(20, new Model(app, true).getListRows());
		// 表单提交的值经过编码，原样到达服务器
		new RemoteDataHandler(app).getValue("{\"m\":\"Comment\",\"a\":\"insert\",\"module\":\"News\",\"item_id\":\"103\",\"content\":\"水费+电费 & 燃气费\"}");
		// The plus sign and the ampersand reach the stored row unchanged, which shows the handler
		// encodes them instead of letting them be read as a space and a parameter break.
		List<com.alibaba.fastjson.JSONObject> comments = server.table("Comment");
		assertEquals("水费+电费 & 燃气费", comments.get(comments.size() - 1).getString("content"));

		Model down = new Model(app, true);
		// Pointing the model at port 9 on localhost makes the request fail to connect. select then
		// reports connect error, status 0 and an empty list instead of throwing.
		down.setAccessURL("http://localhost:9/Api/");
		assertEquals("connect error", down.select(new PostData().add("m", "News")).get("error"));
		assertEquals(0, down.getStatus());
		assertTrue(down.getList().isEmpty());
	}
}
