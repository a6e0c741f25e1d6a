/*
 * Base activity for the app's screens. During onCreate it removes the title bar and keeps the soft
 * keyboard hidden, builds one reusable toast, sets the layout from getContentView(), checks
 * connectivity, and then reads the screen size, preferences and a fresh PostData. If
 * setContentView throws, the activity closes before sp, editor and postData are assigned. Resume
 * and pause are reported to MobclickAgent, and pause also hides the keyboard. The remaining
 * methods are helpers for subclasses: back-button headers, toasts, the progress dialog, network
 * type and a double-click guard.
 */
package com.sj33333.longjiang.huanyun;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.sj33333.longjiang.huanyun.beans.PostData;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.component.TopMenuHeader;
import com.sj33333.longjiang.huanyun.model.Model;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import javax.xml.transform.Templates;

public class MyActivity extends Activity {
	/**
	 * Static, so one timestamp is shared by every activity; only isFastDoubleClick reads or writes
	 * it.
	 */
	private static long lastClickTime = 0;
	/**
	 * Set true by onRestart and never reset in this class.
	 */
	protected boolean restart = false;
	protected int widthOfScreen = 0, heightOfScreen = 0;
	protected SharedPreferences sp;
	protected boolean networkState = false;
	/**
	 * Holds "WIFI" only after checkNetworkState saw a WIFI network; otherwise it is "".
	 */
	protected String networkName = "";
	protected ProgressDialog progressDialog;
	protected SharedPreferences.Editor editor;
	protected Session session;
	protected TopMenuHeader topMenu;
	protected PostData postData;
	protected Model mModel;
	protected Templates templates;
	protected Toast mToast;
	protected DisplayMetrics dm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The toast gets the layout's android.R.id.message child as its view, so the setText call
		// in showToast finds a text view to update.
		mToast = new Toast(this);
		View layout = getLayoutInflater().inflate(R.layout.toast, null);
		mToast.setView(layout.findViewById(android.R.id.message));
		try {
			setContentView(getContentView());
		} catch (Exception e) {
			showToast("页面加载失败，请重新打开");
			// Returning here skips the rest of onCreate, so sp, editor and postData stay null for
			// this instance.
			super.finish();// 不经本类的finish()，以免提示被立即取消
			return;
		}
		// The no-argument form shows the network error toast when offline.
		checkNetworkState();
		uMengSetting();
		dm = new DisplayMetrics();
		try {
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		} catch (Exception e2) {
			Log.d(Common.TAG, "get the Metrics Error!");
		}
		// If getMetrics threw, dm keeps its default fields, so both sizes would be 0.
		heightOfScreen = dm.heightPixels;
		widthOfScreen = dm.widthPixels;
		sp = this.getSharedPreferences(Common.getSharedPreferencesFile(),
				Activity.MODE_PRIVATE);
		editor = sp.edit();
		postData = new PostData();
	}
	/**
	 * Default layout id; subclasses override this to return their layout resource.
	 */
	protected int getContentView() {
		return 0;
	};

	@Override
	public void onRestart() {
		super.onRestart();
		restart = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard before the window loses focus.
		KeyBoardCancle();
		MobclickAgent.onPause(this);

	}

	/**
	 * Cancels any visible toast first, which is why onCreate's error path calls super.finish() so
	 * its message stays.
	 */
	public void finish() {
		hideToast();
		super.finish();
	}

	/**
	 * 功能：系统的back键在主页面弹出退出对话框，在其他页面则关闭当前页面
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event counts; auto-repeats fall through to return false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			String nowClass = getClass().getSimpleName();
			// Matches on the simple class name, so a renamed or further subclassed screen no
			// longer gets the exit dialog.
			if (nowClass.equals("HomeActivity")
					|| nowClass.equals("CouponListActivity")
					|| nowClass.equals("ActivitiesActivity")
					|| nowClass.equals("MyProfileActivity")
					|| nowClass.equals("MoreActivity")) {
				Common.exitDialog(this);
				return true;
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * 判断当前是否有网络，有网络后用的是2/3G还是wifi
	 */
	public boolean checkNetworkState() {
		return checkNetworkState(true);
	}
	/**
	 * Updates networkState and networkName as side effects and clears networkName first, so a
	 * stale "WIFI" never survives a later check.
	 */
	public boolean checkNetworkState(boolean show_toast) {
		ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = mgr.getActiveNetworkInfo();
		networkName = "";
		if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
			if (show_toast)
				showToast(R.string.network_error,
						Toast.LENGTH_LONG);
			networkState = false;
			return false;
		} else {
			// Exact, case-sensitive match; mobile networks leave networkName empty but still count
			// as connected.
			if (activeNetInfo.getTypeName().equals("WIFI")) {
				networkName = activeNetInfo.getTypeName();
			}
			networkState = true;
			return true;
		}
	}

	public void uMengSetting() {
	}

	public Session getSession() {
		// Assumes the application object is a Session; any other class throws ClassCastException.
		return (Session) this.getApplication();
	}

	/**
	 * 让view获取焦点并弹出软键盘
	 * 
	 * @param v
	 */
	public void autoShowKeyBroad(final View v) {
		v.requestFocus();
		// Creates a new Timer on each call, and the keyboard is requested from that timer's thread
		// 300 ms after focus is set.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) MyActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 300);
	}

	public View.OnClickListener back() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyActivity.this.finish();
			}
		};
	}

	/**
	 * 功能：判断是否是在wifi网络环境下
	 * 
	 * @return Boolean
	 */
	boolean isWIFI() {
		// True when on WIFI or when the "loadBigImg" preference is set. Example: mobile data with
		// loadBigImg true gives true, and mobile data without it gives false. Uses sp, so onCreate
		// must have completed.
		if ((!checkNetworkState(false)
				|| !networkName.toUpperCase().equals("WIFI"))
				&& !sp.getBoolean("loadBigImg", false)) {
			Log.d("nimei", "当前网络状态：2/3G");
			return false;
		} else {
			Log.d("nimei",
					"当前网络状态：" + networkName + sp.getBoolean("loadBigImg", true));
			return true;
		}
	}

	/**
	 * 调用TopMenuHeader设置顶部菜单栏，默认都有返回按钮
	 * 
	 * @param title
	 *            菜单栏中间的文字内容
	 */
	protected TopMenuHeader setHeader(String title) {
		// Every header overload wires the left button to back(), which closes the screen.
		topMenu = new TopMenuHeader(getWindow().getDecorView());
		topMenu.topMenuTitle.setText(title);
		topMenu.topMenuRight.setVisibility(View.GONE);
		topMenu.topMenuLeft.setOnClickListener(back());
		return topMenu;

	}

	/**
	 * 调用TopMenuHeader设置顶部菜单栏
	 * 
	 * @param title
	 *            菜单栏中间的文字内容
	 * @param rightBgResourceId
	 *            菜单中直接显示右边按钮
	 */
	protected TopMenuHeader setHeader(String title, int rightBgResourceId) {
		topMenu = new TopMenuHeader(getWindow().getDecorView());
		topMenu.topMenuTitle.setText(title);
		topMenu.topMenuLeft.setOnClickListener(back());
		topMenu.topMenuRight.setBackgroundResource(rightBgResourceId);
		topMenu.topMenuRight.setVisibility(View.VISIBLE);
		return topMenu;

	}

	/**
	 * 调用TopMenuHeader设置顶部菜单栏，宽度参数未使用
	 * 
	 * @param title
	 *            菜单栏中间的文字内容
	 */
	protected TopMenuHeader setHeader(String title, int titleWidth,
			int leftWidth, int rightWidth) {
		topMenu = new TopMenuHeader(getWindow().getDecorView());
		topMenu.topMenuTitle.setText(title);
		topMenu.topMenuRight.setVisibility(View.GONE);
		topMenu.topMenuLeft.setOnClickListener(back());
		return topMenu;

	}

	/**
	 * 简单气泡提示
	 */
	public void showToast(String tip) {
		showToast(tip, Toast.LENGTH_LONG);
	}
	/**
	 * toast提示框
	 * @param resId
	 */
	protected void showToast(int resId) {
		String tip = this.getResources().getString(resId);
		showToast(tip, Toast.LENGTH_LONG);
	}
	protected void showToast(int resId, int time) {
		String tip = this.getResources().getString(resId);
		showToast(tip, time);
	}
	/**
	 * 简单气泡提示
	 */
	protected void showToast(String tip, int time) {
		// One Toast is reused, so a new message replaces the one on screen instead of queueing.
		if (mToast != null) {
			mToast.setDuration(time);
			mToast.setText(tip);
			mToast.show();
		}
	}

	protected void hideToast() {
		if (mToast != null) {
			mToast.cancel();
		}
	}

	/**
	 * 判断是否属于快速点击 1000ms认定
	 * 
	 * @return Boolean
	 */
	public static boolean isFastDoubleClick() {
		// Example: accepted click at 0 ms, then 600 ms gives true and keeps lastClickTime at 0,
		// then 1100 ms gives false and records 1100. A zero or negative gap is not treated as
		// fast.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 功能：返回网络类型，wifi或23g
	 */
	protected String getNetworkType() {
		// Reports "wifi" whenever isWIFI() is true, which includes mobile data with loadBigImg
		// set.
		String networkType = "23g";
		if (isWIFI()) {
			networkType = "wifi";
		}
		return networkType;
	}

	// 关闭软键盘
	public void KeyBoardCancle() {
		// peekDecorView may return null before a window exists; then nothing is hidden.
		final View v = this.getWindow().peekDecorView();
		if (v != null) {
			InputMethodManager inputManagr = (InputMethodManager) this
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputManagr.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	protected void hideProgressDialog() {
		// Does nothing until a subclass assigns progressDialog. Dismiss failures are logged
		// instead of thrown.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				Log.e(Common.TAG, "WindowManager.BadTokenException");
			}
		}
	}

	protected void showProgressDialog() {
		// Mirrors hideProgressDialog: it skips a null or already showing dialog and logs failures.
		if (progressDialog != null && !progressDialog.isShowing()) {
			try {
				progressDialog.show();
			} catch (Exception e) {
				Log.e(Common.TAG, "WindowManager.BadTokenException");
			}
		}
	}
}
