/*
 * Grid screen base that loads rows from a Model on a background HandlerThread. init() clears
 * result, builds a new Model and worker thread, wires the grid and queues a first LOAD. The worker
 * posts LOADING, runs mModel.updateData(postData) and then posts LOADED. The UI handler then calls
 * mModel.update(), and the update() observer callback appends mModel.getList() to result. onScroll
 * queues the next LOAD once the last loaded row is visible and more rows exist. Subclasses must
 * assign mAdapter before calling init().
 */
package com.sj33333.longjiang.huanyun;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.model.Model;
import com.sj33333.longjiang.huanyun.widget.ProDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MyGridActivity extends MyActivity implements AdapterView.OnItemClickListener,
AbsListView.OnScrollListener, Observer {
	protected MyHandler myHandler;
	protected GridView mListView;
	protected ProgressBar pbar;
	protected LinearLayout loading_footer;
	protected TextView nodata, loading;
	/**
	 * mark starts as LOADED (1), which lets the first scroll-triggered load through.
	 */
	protected int mark = 1, lastItem, firstItem;
	protected List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	protected BaseAdapter mAdapter;
	/**
	 * Hides MyActivity.progressDialog, so the base class's showProgressDialog and
	 * hideProgressDialog act on the other field, not on this dialog.
	 */
	protected ProgressDialog progressDialog;
	/**
	 * LOAD and ERROR share 0 but go to different handlers: LOAD to the worker, ERROR to the UI
	 * handler.
	 */
	protected static final int ERROR = 0, LOADED = 1, LOADING = 2, FULL = 3,
			LOAD = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Log.d(Common.TAG, "firstVisibleItem:" + firstVisibleItem);
		Log.d(Common.TAG, "visibleItemCount:" + visibleItemCount);
		Log.d(Common.TAG, "totalItemCount:" + totalItemCount);
		lastItem = firstVisibleItem + visibleItemCount - 1;
		firstItem = firstVisibleItem;
		// Example: page 2 and listRows 10 trigger when lastItem is 19 and getCount() is above 20.
		if (lastItem == mModel.getPage() * mModel.getListRows() - 1
				&& mModel.getCount() > mModel.getPage() * mModel.getListRows()
				&& mark == MyGridActivity.LOADED) {
			// Switching to LOADING before sending stops repeated onScroll calls from queueing
			// duplicate loads.
			mark = MyGridActivity.LOADING;
			myHandler.sendEmptyMessage(MyGridActivity.LOAD);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d(Common.TAG, "onScrollStateChanged");
		Log.d(Common.TAG, "scrollState:" + scrollState);
		Log.d(Common.TAG, "lastItem:" + lastItem + ",firstItem:" + firstItem);
	}

	protected List<Map<String, Object>> changeListValue(
			List<Map<String, Object>> list) {
		return list;
	}

	public void init() {
		// Clearing here is what keeps update()'s append from mixing old and new data.
		result.clear();
		createModel();
		progressDialog = ProDialog.setProgressDialog(this);
		progressDialog.show();
		if (myHandler != null)
			myHandler.getLooper().quitSafely();// 上一次的取数线程做完已有的消息后结束
		HandlerThread handlerThread = new HandlerThread("getData");
		handlerThread.start();
		myHandler = new MyHandler(handlerThread.getLooper());
		loading_footer = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.loading_progress_bar, null);
		pbar = (ProgressBar) loading_footer.findViewById(R.id.mProgressBar);
		loading = (TextView) loading_footer.findViewById(R.id.loading);
		mListView = getListView();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		// Queues the first page on the new worker thread.
		myHandler.sendEmptyMessage(MyGridActivity.LOAD);
	}

	protected void createModel() {
		mModel = new Model(this, networkState);
		mModel.addObserver(this);
	}

	protected GridView getListView() {
		return (GridView) findViewById(R.id.mGridView);
	};

	@Override
	public void update(Observable observable, Object data) {
		// Appends only; earlier pages stay in result until the next init().
		result.addAll(mModel.getList());
		mAdapter.notifyDataSetChanged();
		Log.d(Common.TAG, "come to update");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Created while the activity is constructed on the main thread, so these messages run on the
	 * UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ERROR:
				Log.d(Common.TAG, "error,missing data");
				break;
			case LOADED:
				mark = MyGridActivity.LOADED;
				progressDialog.dismiss();
				pbar.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				mModel.update();
				break;
			case LOADING:
				progressDialog.show();
				pbar.setVisibility(View.VISIBLE);
				loading.setVisibility(View.VISIBLE);
				break;
			case FULL:
				pbar.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				showToast(getResources().getString(R.string.nodata));
				break;
			}
			// Any message other than LOADING closes a visible dialog.
			if (progressDialog.isShowing() && msg.what != MyGridActivity.LOADING) {
				progressDialog.dismiss();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myHandler != null)
			myHandler.getLooper().quitSafely();
	}

	protected class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			synchronized (this) {
				switch (msg.what) {
				case MyGridActivity.LOAD:
					// LOADING is posted before the blocking updateData and LOADED after it, so the
					// UI sees both states in order.
					handler.sendEmptyMessage(MyGridActivity.LOADING);
					mModel.updateData(postData);
					handler.sendEmptyMessage(MyGridActivity.LOADED);
					break;
				}
			}
		}

	}
}
