/*
 * Drives the complaint and feedback screens against the test server. It covers the shared
 * complaint list with its likes, comment links and map links; adding and deleting the user's own
 * complaint; feedback that already belongs to this device; comments on a news item; and attaching
 * a photo from the camera or the gallery. The lists live inside tabs of an ActivityGroup, so the
 * helpers look up the tab's activity by its id and wait until its ListView holds the expected
 * rows. Server-side effects are checked in server.table rows, whose indexes follow the order in
 * which the rows were added.
 */
package com.sj33333.longjiang.huanyun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sj33333.longjiang.huanyun.common.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;


@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class ComplaintsTest extends AppTestBase {

	/** 标签页中列表的第 position 行 */
	private static View row(ActivityGroup group, String tab, int rows, int position) throws Exception {
		// Polls until the tab exists and its list holds exactly the given number of rows. list
		// returns null until then, so the lambda needs no further null check.
		waitFor(() -> list(group, tab) != null && list(group, tab).getAdapter().getCount() == rows);
		ListView list = list(group, tab);
		// A null convertView makes the adapter build and bind a fresh row for that position.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Returns null while the tab's activity has not been created, has no mListView, or has no
	 * adapter yet, which lets callers poll it.
	 */
	private static ListView list(ActivityGroup group, String tab) {
		Activity activity = group.getLocalActivityManager().getActivity(tab);
		ListView list = activity == null ? null : (ListView) activity.findViewById(R.id.mListView);
		return list == null || list.getAdapter() == null ? null : list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void complaintsListLikesCommentsAndLocations() throws Exception {
		ComplainActivity complain = start(ComplainActivity.class, new Intent());
		// The server starts with two complaints. The first has a reply and two likes; the second
		// has no reply and no usable location.
		View first = row(complain, "allfb", 2, 0);
		assertEquals("龙江大道有垃圾堆放", text(first, R.id.txtContent));
		assertEquals("已安排清理", text(first, R.id.txtReply));
		assertEquals("赞(2)", text(first, R.id.txtGoods));
		assertEquals("暂无回复内容!", text(row(complain, "allfb", 2, 1), R.id.txtReply));
		assertEquals("位置获取失败", text(row(complain, "allfb", 2, 1), R.id.txtAddress));

		Activity tab = complain.getLocalActivityManager().getActivity("allfb");
		first.findViewById(R.id.txtGoods).performClick();
		// A like raises the stored zan from 2 to 3 and shows a toast. The second click is refused
		// and leaves the count at 3.
		waitFor(() -> "3".equals(server.table("Feedback").get(0).getString("zan")) && "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		first.findViewById(R.id.txtGoods).performClick();
		waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", server.table("Feedback").get(0).getString("zan"));

		first.findViewById(R.id.txtReplys).performClick();
		// These screens were launched by the tab's activity, not by the group, so their intents
		// are read from tab.
		Intent comments = nextStarted(tab);
		assertEquals(WebActivity.class.getName(), comments.getComponent().getClassName());
		// The test server serves the comment page, so fetching its URL shows that the screen was
		// pointed at this complaint's comments.
		assertTrue(fetch(comments.getStringExtra("url")).contains("感谢及时处理"));
		first.findViewById(R.id.txtAddress).performClick();
		Intent map = nextStarted(tab);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// Coordinates travel to MapActivity as string extras.
		assertEquals("22.87", map.getStringExtra("lat"));
		first.findViewById(R.id.image).performClick();
		assertEquals(PhotoShowActivity.class.getName(), nextStarted(tab).getComponent().getClassName());
	}

	@Test
	public void addingAComplaintShowsItUnderMine() throws Exception {
		ComplainActivity complain = start(ComplainActivity.class, new Intent());
		// Robolectric only records the started intent, so the add screen is built here from the
		// recorded intent.
		complain.findViewById(R.id.top_menu_right).performClick();
		Intent addIntent = nextStarted(complain);
		assertEquals(ComplainAddActivity.class.getName(), addIntent.getComponent().getClassName());
		ComplainAddActivity add = start(ComplainAddActivity.class, addIntent);

		add.findViewById(R.id.top_menu_right).performClick();
		// Submitting with an empty message shows this alert and sends nothing.
		assertEquals("留言内容不能为空!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) add.findViewById(R.id.message)).setText("路灯损坏");
		((EditText) add.findViewById(R.id.phone)).setText("13800000000");
		add.findViewById(R.id.top_menu_right).performClick();
		// The upload runs off the main thread, and a showing alert marks its answer. The new row
		// is at index 2, after the two starting complaints.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		JSONObject stored = server.table("Feedback").get(2);
		assertEquals("路灯损坏", stored.getString("content"));
		assertEquals("13800000000", stored.getString("phonenum"));

		// Confirming the success alert finishes the screen with result code 100, which the list
		// screen answers by showing its mine tab.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(add.isFinishing());
		assertEquals(100, shadowOf(add).getResultCode());
		// The result is handed back by hand because Robolectric does not route it between the two
		// activities.
		shadowOf(complain).receiveResult(addIntent, 100, shadowOf(add).getResultIntent());
		LinearLayout mine = complain.findViewById(R.id.layoutMyfb);
		assertEquals(View.VISIBLE, mine.getVisibility());
		View myRow = row(complain, "myfb", 1, 0);
		assertEquals("路灯损坏", text(myRow, R.id.txtContent));
		// The mine tab must be laid out inside the window, not merely filled with rows.
		assertTrue(inWindow(list(complain, "myfb")));

		myRow.findViewById(R.id.imgDel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting sets hidden to 1 on the stored row object that is polled here, and it empties
		// the mine list.
		waitFor(() -> "1".equals(stored.getString("hidden")) && list(complain, "myfb").getAdapter().getCount() == 0);
	}

	@Test
	public void pushedFeedbackOpensMineAndAddsWithItsLocation() throws Exception {
		// The pushed row carries this device's id, which is what places it in the mine tab.
		server.table("Feedback").add(new JSONObject().fluentPut("id", "250").fluentPut("type_id", "1")
				.fluentPut("device_id", Common.getOpenUDID(app)).fluentPut("content", "我的留言").fluentPut("lat", "22.8")
				.fluentPut("lng", "113.1").fluentPut("zan", "0").fluentPut("msg_count", "0").fluentPut("create_time", "1700003000"));
		FeedbackActivity feedback = start(FeedbackActivity.class, new Intent().putExtra("type", "myfb"));
		assertEquals("我的留言", text(row(feedback, "myfb", 1, 0), R.id.txtContent));
		assertTrue(inWindow(list(feedback, "myfb")));

		// The add screen takes its coordinates from Session when it submits, and the value 113.2
		// is checked below as the stored lng.
		Session.setLat(22.9);
		Session.setLon(113.2);
		FeedbackAddActivity add = start(FeedbackAddActivity.class, new Intent());
		((EditText) add.findViewById(R.id.message)).setText("建议增加公交线路");
		add.findViewById(R.id.top_menu_right).performClick();
		// Four rows means the two starting ones, the pushed one, and the new feedback at index 3.
		waitFor(() -> server.table("Feedback").size() == 4);
		JSONObject stored = server.table("Feedback").get(3);
		assertEquals("113.2", stored.getString("lng"));
	}

	@Test
	public void commentsListAndSend() throws Exception {
		CommentActivity comment = start(CommentActivity.class, new Intent().putExtra("module", "News").putExtra("item_id", "103"));
		// News item 103 starts with one comment.
		ListView list = loaded((ListView) comment.findViewById(R.id.mListView), 1);
		assertEquals("很实用的指南", text(list.getAdapter().getView(0, null, list), R.id.txt_content));
		comment.findViewById(R.id.btn_add_comment).performClick();
		// An empty comment is refused with the comment_is_null message.
		assertEquals(comment.getString(R.string.comment_is_null), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((EditText) comment.findViewById(R.id.content)).setText("已收藏");
		comment.findViewById(R.id.btn_add_comment).performClick();
		// 提交不在主线程上等服务器：先显示进度，回答到了再提示
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		// Both the progress dialog and the result alert stay in the list of shown dialogs, so the
		// search looks for any alert with the success text instead of only the latest dialog.
		String success = comment.getString(R.string.comment_success);
		waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(
				d -> d instanceof AlertDialog && success.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
		// The sent comment is reloaded into the list, and the screen stays open.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertFalse(comment.isFinishing());
	}

	/** 一张 JPEG 照片 */
	private static void writePhoto(File file) throws Exception {
		// Creates any missing parent folders, then writes a real 40 by 30 JPEG at quality 90.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** 图库选中 picked，回答界面的请求 */
	private static void pick(Activity screen, File picked) {
		screen.findViewById(R.id.imgBtnSelecte).performClick();
		Intent gallery = nextStarted(screen);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery answers with a content Uri that MediaProvider registers for the picked path.
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(MediaProvider.add(picked.getPath())));
	}

	@Test
	public void photoFromCameraOrGalleryIsUploaded() throws Exception {
		// External storage is reported as mounted and the media provider is registered under the
		// media authority before any screen starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		ComplainAddActivity add = start(ComplainAddActivity.class, new Intent());

		// 相机：把照片写到界面指定的输出地址，再回答拍照成功
		add.findViewById(R.id.imgBtnCamera).performClick();
		Intent camera = nextStarted(add);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent names its output Uri, so the photo is written to the file behind that
		// Uri. RESULT_OK then arrives with no data intent.
		writePhoto(new File(MediaProvider.path((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))));
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		((EditText) add.findViewById(R.id.message)).setText("河面有漂浮物");
		add.findViewById(R.id.top_menu_right).performClick();
		// Three rows means the complaint was stored at index 2. Its image URL must serve more than
		// 100 bytes, which shows the photo itself was uploaded.
		waitFor(() -> server.table("Feedback").size() == 3);
		String image = server.table("Feedback").get(2).getString("image");
		assertTrue(fetch(image).length() > 100);

		// 图库：选中媒体库中的一张图片；相册原图不被改写，删除预览也不删原图
		File picked = new File(app.getFilesDir(), "picked.jpg");
		writePhoto(picked);
		byte[] original = Files.readAllBytes(picked.toPath());
		// Both add screens are checked the same way: pick the image, remove the preview through
		// its confirm dialog, then compare the gallery file byte for byte with its first contents.
		for (Activity screen : new Activity[] { start(ComplainAddActivity.class, new Intent()), start(FeedbackAddActivity.class, new Intent()) }) {
			pick(screen, picked);
			screen.findViewById(R.id.imgBtnPhoto).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertArrayEquals(original, Files.readAllBytes(picked.toPath()));
		}
		FeedbackAddActivity feedback = start(FeedbackAddActivity.class, new Intent());
		// A photo picked from the gallery is uploaded as well and stored as row index 3.
		pick(feedback, picked);
		((EditText) feedback.findViewById(R.id.message)).setText("图库照片");
		feedback.findViewById(R.id.top_menu_right).performClick();
		waitFor(() -> server.table("Feedback").size() == 4);
		assertTrue(fetch(server.table("Feedback").get(3).getString("image")).length() > 100);
	}
}
