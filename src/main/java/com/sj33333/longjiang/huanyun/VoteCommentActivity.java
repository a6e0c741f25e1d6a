/*
 * Lets the user write a comment on one vote item and post it with module "Vote", the item_id extra
 * and a device id. The publish button validates the text, shows a progress dialog and runs
 * dataThread on a new thread. dataThread calls mModel.insert, then signals hand, which dismisses
 * the progress dialog and shows the model's info in a dialog. A single builder is shared by every
 * dialog, so buttons set on it persist between uses.
 */
package com.sj33333.longjiang.huanyun;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sj33333.longjiang.huanyun.beans.PostData;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.component.TopMenuHeader;
import com.sj33333.longjiang.huanyun.model.Model;

import java.util.Timer;
import java.util.TimerTask;

public class VoteCommentActivity extends MyActivity implements
		View.OnClickListener {
	private String item_id;
	private EditText content;
	AlertDialog.Builder builder;

	/**
	 * Runs on the background thread started in onClick, so the blocking insert stays off the UI
	 * thread.
	 */
	Runnable dataThread = new Runnable() {
		public void run() {
			mModel.insert(new PostData().add("m", "Comment").add("a", "insert")
					.add("module", "Vote")
					.add("item_id", item_id).add("device_id", Common.getOpenUDID(VoteCommentActivity.this))
					.add("content", content.getText().toString()));
			// Hands control to hand, so the dialogs are touched on the thread that created the
			// handler rather than this worker.
			hand.sendEmptyMessage(0);
		}
	};
	ProgressDialog progressDialog;
	private Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			// Status 1 means the post succeeded: the text is cleared, and the confirm button
			// closes the screen.
			if (mModel.getStatus() == 1) {
				content.setText("");
				builder.setMessage(mModel.getInfo());
				builder.setPositiveButton(R.string.Confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
			} else {
				// On failure, the model's info is shown, or "发送失败" when that info is an empty
				// string.
				builder.setMessage(mModel.getInfo().equals("") ? "发送失败"
						: mModel.getInfo());
			}
			builder.setTitle(R.string.tip);
			builder.show();
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TopMenuHeader header = setHeader("工作建议");
		header.topMenuRight.setVisibility(View.VISIBLE);
		header.topMenuRight.setText("发布");
		header.topMenuRight.setOnClickListener(this);
		item_id = getIntent().getStringExtra("item_id");
		content = (EditText) findViewById(R.id.content);
		content.requestFocus();
		Timer timer = new Timer();
		// 延迟弹出软键盘
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(content, InputMethodManager.SHOW_FORCED);  
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,  InputMethodManager.HIDE_IMPLICIT_ONLY);
			}

		}, 300);
		mModel = new Model(this, true);
		builder = new AlertDialog.Builder(this);
		// A null listener makes the confirm button simply dismiss the dialog.
		builder.setPositiveButton(R.string.Confirm, null);
		progressDialog = new ProgressDialog(this);
	}

	@Override
	public void onClick(View v) {
		// Whitespace-only input counts as empty, and it is cleared so the stray spaces disappear.
		if (content.getText().toString().trim().length() == 0) {
			content.setText("");
			builder.setMessage("留言内容不能为空!!");
			builder.create().show();
		} else if (checkNetworkState(false)) {
			progressDialog.setMessage("数据提交中..");
			progressDialog.show();
			Thread thread = new Thread(dataThread);
			thread.start();
		} else
			showToast(R.string.network_error);
	}

	@Override
	public void finish() {
		// Hides the keyboard on every exit path, including the success dialog's confirm button.
		KeyBoardCancle();
		super.finish();
	}

	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 如果打开则关闭，如果关闭就打开
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void KeyBoardCancle() {
		// peekDecorView returns null before the window's decor exists, and in that case there is
		// no keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_vote_comment;
	}
}
