/*
 * Covers voting, vote suggestions, company search and video playback. A vote is reached through
 * the category list, then the vote list, then the vote's detail screen, each started from the
 * intent the previous screen produced; openVote does the last step. The vote test depends on
 * order: the first vote succeeds, and reopening the same vote then shows the chosen option marked
 * and refuses a second vote. Searching or refreshing replaces the screen's loader thread, which
 * the company test checks by joining the old one.
 */
package com.sj33333.longjiang.huanyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sj33333.longjiang.huanyun.beans.Company;
import com.sj33333.longjiang.huanyun.common.Common;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class VoteCompanyTest extends AppTestBase {

	/**
	 * Clicks the row at position, takes the intent it started and starts VoteShowActivity with it.
	 * The assertion catches a screen that closes itself at once.
	 */
	private VoteShowActivity openVote(ListView votes, VoteActivity list, int position) throws Exception {
		shadowOf(votes).performItemClick(position);
		Intent show = nextStarted(list);
		VoteShowActivity vote = start(VoteShowActivity.class, show);
		assertFalse(vote.isFinishing());
		return vote;
	}

	@Test
	public void votingOncePerDeviceWithinItsDates() throws Exception {
		VoteCategoryActivity cats = start(VoteCategoryActivity.class, new Intent().putExtra("parent_id", "0").putExtra("title", "投票"));
		ListView catList = loaded((ListView) cats.findViewById(R.id.mListView), 2);
		// Category row 1 opens a deeper level with parent_id 22. Row 0 opens the vote list for
		// cat_id 21.
		shadowOf(catList).performItemClick(1);
		assertEquals("22", nextStarted(cats).getStringExtra("parent_id"));
		shadowOf(catList).performItemClick(0);
		Intent votesIntent = nextStarted(cats);
		assertEquals(VoteActivity.class.getName(), votesIntent.getComponent().getClassName());
		assertEquals("21", votesIntent.getStringExtra("cat_id"));

		VoteActivity list = start(VoteActivity.class, votesIntent);
		ListView votes = loaded((ListView) list.findViewById(R.id.mListView), 3);
		VoteShowActivity vote = openVote(votes, list, 0);
		LinearLayout options = vote.findViewById(R.id.layoutVoteResult);
		// Options come from the server, so the test waits until both option buttons exist.
		waitFor(() -> options.getChildCount() == 2);
		assertEquals("明年优先办理的民生实事", ((TextView) vote.findViewById(R.id.txtTitle)).getText().toString());
		((Button) options.getChildAt(1)).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "投票成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals("4", server.table("VoteOption").get(0).getString("count"));

		VoteActivity again = start(VoteActivity.class, votesIntent);
		ListView votesAgain = loaded((ListView) again.findViewById(R.id.mListView), 3);
		VoteShowActivity voted = openVote(votesAgain, again, 0);
		LinearLayout options2 = voted.findViewById(R.id.layoutVoteResult);
		waitFor(() -> options2.getChildCount() == 2);
		// The chosen option is marked by a right-hand compound drawable, index 2 of
		// getCompoundDrawables. The other option has none.
		assertTrue(((Button) options2.getChildAt(1)).getCompoundDrawables()[2] != null);
		assertEquals(null, ((Button) options2.getChildAt(0)).getCompoundDrawables()[2]);
		((Button) options2.getChildAt(0)).performClick();
		// A second vote on the same item is refused with a toast.
		assertEquals("您已经参与过该投票", ShadowToast.getTextOfLatestToast());
		voted.findViewById(R.id.top_menu_right).performClick();
		Intent suggest = nextStarted(voted);
		assertEquals(VoteCommentActivity.class.getName(), suggest.getComponent().getClassName());
		// The suggestion button passes the vote's item_id, 601 here, to the comment screen.
		assertEquals("601", suggest.getStringExtra("item_id"));

		// Row 1 is a vote past its end and row 2 one not yet started. Each shows a single button,
		// and its click toasts the reason.
		VoteShowActivity ended = openVote(votesAgain, again, 1);
		LinearLayout options3 = ended.findViewById(R.id.layoutVoteResult);
		waitFor(() -> options3.getChildCount() == 1);
		((Button) options3.getChildAt(0)).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("该投票已结束!!"));

		VoteShowActivity notStarted = openVote(votesAgain, again, 2);
		LinearLayout options4 = notStarted.findViewById(R.id.layoutVoteResult);
		waitFor(() -> options4.getChildCount() == 1);
		((Button) options4.getChildAt(0)).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("该投票还未开始"));
	}

	@Test
	public void suggestionNeedsContentThenCloses() throws Exception {
		VoteCommentActivity comment = start(VoteCommentActivity.class, new Intent().putExtra("item_id", "601"));
		comment.findViewById(R.id.top_menu_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Empty content must be refused. The message may come as a toast or as a dialog, so either
		// is accepted.
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("留言内容不能为空!!")
				|| String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("留言内容不能为空!!"));
		((EditText) comment.findViewById(R.id.content)).setText("希望多建公园");
		comment.findViewById(R.id.top_menu_right).performClick();
		// The table is expected to hold 3 comments after the submit, so 2 were there before. The
		// new one is last, with module Vote.
		waitFor(() -> server.table("Comment").size() == 3 && ShadowAlertDialog.getLatestAlertDialog() != null
				&& "提交成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals("Vote", server.table("Comment").get(2).getString("module"));
		// The success dialog's positive button closes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(comment.isFinishing());
	}

	@Test
	public void companiesSearchAndOpen() throws Exception {
		CompanyActivity companies = start(CompanyActivity.class, new Intent());
		// Three companies load at first, and the keyword 龙江 narrows them to 2.
		GridView grid = loaded((GridView) companies.findViewById(R.id.mGridView), 3);
		((EditText) companies.findViewById(R.id.txtKeyword)).setText("龙江");
		// Taken before the search, which replaces the loader thread; the old thread must then end.
		Thread loader = companies.myHandler.getLooper().getThread();
		companies.findViewById(R.id.btnSearch).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 2);
		loader.join(5000);
		assertFalse(loader.isAlive());
		shadowOf(grid).performItemClick(0);
		// The top-right button brings the grid back to all 3 companies.
		companies.findViewById(R.id.top_menu_right).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 3);
		// The intent from the grid click is read only now. It carries the clicked Company as a
		// serializable extra.
		Intent show = nextStarted(companies);
		Company company = (Company) show.getSerializableExtra("company");
		assertEquals("龙江家具有限公司", company.getName());
		CompanyShowActivity page = start(CompanyShowActivity.class, show);
		assertEquals("龙江家具有限公司", ((TextView) page.findViewById(R.id.top_menu_title)).getText().toString());
		assertTrue(fetch(shadowOf((android.webkit.WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl()).contains("家具生产企业"));
	}

	@Test
	public void videosListAndPlay() throws Exception {
		VideoActivity videos = start(VideoActivity.class, new Intent());
		ListView list = loaded((ListView) videos.findViewById(R.id.mListView), 2);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("龙江宣传片", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("03:20", ((TextView) row.findViewById(R.id.total_time)).getText().toString());
		int screen = videos.getResources().getDisplayMetrics().widthPixels;
		// A thumbnail's height is half the screen width minus 12 dip. If dip2px(12) gives 12, a
		// 320-pixel-wide screen gives (320 - 12) / 2 = 154.
		assertEquals((screen - Common.dip2px(videos, 12)) / 2, row.findViewById(R.id.video_img).getLayoutParams().height);
		shadowOf(list).performItemClick(0);
		Intent play = nextStarted(videos);
		assertEquals("http://app.example/video/501.mp4", play.getStringExtra("video_url"));

		VideoPlayActivity player = start(VideoPlayActivity.class, play);
		VideoView video = player.findViewById(R.id.video);
		assertEquals("http://app.example/video/501.mp4", shadowOf(video).getVideoURIString());
		// Calling the completion listener by hand acts as the video's end. The player then toasts
		// finished_playing and closes.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(player.getString(R.string.finished_playing), ShadowToast.getTextOfLatestToast());
		assertTrue(player.isFinishing());
	}
}
