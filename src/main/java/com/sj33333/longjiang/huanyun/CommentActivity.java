/*
 * Shows the comment list for one item and lets the user post a new comment to it. onCreate reads
 * the item id and module from the Intent, binds nickname, time and content fields to the list
 * adapter, and puts the list query into postData before calling init. onClick rejects blank text,
 * then sends an insert request on a worker thread and handles the reply on the UI thread. There it
 * triggers handler, which resets the adapter and dismisses the progress dialog, and then shows a
 * success or error dialog.
 */
package com.sj33333.longjiang.huanyun;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sj33333.longjiang.huanyun.adapter.MySimpleAdapter;
import com.sj33333.longjiang.huanyun.beans.PostData;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.model.NewsModel;
import com.sj33333.longjiang.huanyun.widget.ProDialog;

import java.util.Map;

/**
 * 评论页
 */
public class CommentActivity extends MyListActivity implements View.OnClickListener {
	private EditText content;
	private String mModule = "";
	private String itemId = "0";
	private ProgressDialog progressDialog;
	/**
	 * Created during construction on the main thread, so it handles messages there. It reads
	 * progressDialog, so a message may only be sent after createDialog has assigned it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mAdapter.reinitialize();
			mAdapter.notifyDataSetChanged();
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader("评论");
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, which replaces the "0" default.
		itemId = intent.getStringExtra("item_id");
		mModule = intent.getStringExtra("module");
		mModel = new NewsModel(this, networkState);
		mModel.addObserver(this);

		mAdapter = new MySimpleAdapter(this, result,
				R.layout.adapter_comment_1, new String[] { "nickname",
						"create_time", "content" }, new int[] {
						R.id.txt_nickname, R.id.txt_time, R.id.txt_content });
		// List query only. It has no "a" key, unlike the insert request built in onClick.
		postData.add("m", "Comment").add("module", mModule)
				.add("item_id", "" + itemId);
		init();

		content = (EditText) findViewById(R.id.content);
		Button btn_add_comment = (Button) findViewById(R.id.btn_add_comment);
		btn_add_comment.setOnClickListener(this);
	}

	public void createDialog() {
		progressDialog = ProDialog.setProgressDialog(this);
		progressDialog.show();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (content.getText().toString().trim().length() == 0) {
			builder.setMessage(R.string.comment_is_null);
			builder.setPositiveButton(R.string.Confirm, null);
			builder.setTitle(R.string.tip);
			builder.create().show();
			return;
		}
		if (networkState) {
			// 在工作线程中提交，结果回到主线程显示
			createDialog();
			// A separate PostData keeps the list query in postData unchanged. The nickname is
			// whatever Common.getOpenUDID returns for this context.
			final PostData comment = new PostData().add("m",
					"Comment").add("a", "insert").add("module", mModule)
					.add("item_id", "" + itemId).add("nickname",
							Common.getOpenUDID(this)).add("content",
							content.getText().toString());
			new Thread() { public void run() {
			// select is called off the main thread, and its result is handed back through
			// runOnUiThread.
			final Map<String, Object> data = mModel.select(comment);
			runOnUiThread(new Runnable() { public void run() {
			// The Activity may have closed while the request was pending; showing a dialog then is
			// skipped.
			if (isFinishing()) return;// 等待中界面已关闭，不再提示
			handler.sendEmptyMessage(0);
			// Status 1 is the only success branch: the input is cleared and the list reloaded. Any
			// other status shows the model's info text.
			if (mModel.getStatus(data) == 1) {
				content.setText("");
				builder.setMessage(R.string.comment_success);
				builder.setPositiveButton(R.string.Confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming the success dialog closes the comment page.
								CommentActivity.this.finish();

							}
						});
				init();
			} else {
				builder.setMessage(mModel.getInfo(data));
				builder.setPositiveButton(R.string.Confirm, null);
			}
			builder.setTitle(R.string.tip);
			builder.create().show();
			}});
			}}.start();
			// The asynchronous path shows its own dialog, so it returns before the shared dialog
			// code below.
			return;
		} else {
			builder.setMessage(R.string.network_error);
			builder.setPositiveButton(R.string.Confirm, null);
		}

		builder.setTitle(R.string.tip);
		builder.create().show();
	}

	@Override
	public int getContentView() {
		return R.layout.activity_comment;
	}
}
