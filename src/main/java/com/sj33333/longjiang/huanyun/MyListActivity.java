/*
 * List screen base that pairs a PullToRefreshView with the same background loading used by the
 * grid screen. Pull-down sets direction to HEADER and reruns init(), so update() resets the
 * adapter and result before adding rows. Pull-up sets FOOTER and loadMore() queues LOAD on the
 * existing worker, which appends rows. Both gestures clear show_dialog, which suppresses the
 * progress dialog and shows a success toast instead; refreshCompleted() sets it back. Subclasses
 * must return a layout with these views and set mAdapter before init().
 */
package com.sj33333.longjiang.huanyun;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sj33333.longjiang.huanyun.adapter.BaseSimpleAdapter;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.model.Model;
import com.sj33333.longjiang.huanyun.widget.ProDialog;
import com.sj33333.views.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MyListActivity extends MyActivity implements AdapterView.OnItemClickListener,
        Observer {
    protected MyHandler myHandler;
    protected ListView listView = null;
    protected LinearLayout loading_footer;
    protected FrameLayout frameLayout;
    protected TextView nodata, loading;
    protected int mark = 1, lastItem, firstItem, textViewPosition = -1;
    protected List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
    protected BaseSimpleAdapter mAdapter;
    protected PullToRefreshView mPullToRefreshView;
    protected boolean show_dialog = true;
    protected List<View> list;
    protected ProgressBar pbar;
    protected static final int ERROR = 0, LOADED = 1, LOADING = 2, FULL = 3,
            LOAD = 0;
    /**
     * Instance ints, not constants; direction starts as HEADER, so the first load replaces the
     * list.
     */
    private int HEADER = 1, FOOTER = 2, direction = HEADER;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up after super.onCreate has set the content view.
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        listView = getListView();
        mPullToRefreshView
                .setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

                    @Override
                    public void onHeaderRefresh(PullToRefreshView view) {
                        show_dialog = false;
                        direction = HEADER;
                        init();
                    }
                });
        mPullToRefreshView
                .setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
                    @Override
                    public void onFooterRefresh(PullToRefreshView view) {
                        Log.d(Common.TAG, "count: " + mModel.getCount());
                        Log.d(Common.TAG, "page: " + mModel.getPage());
                        Log.d(Common.TAG, "rows: " + mModel.getListRows());
                        Log.d(Common.TAG, "listSize: "
                                + mModel.getList().size());
                        // Example: with listRows 10, a last batch of 10 rows triggers loadMore,
                        // while 7 rows closes the footer and shows "已加载全部".
                        if (mModel.getList().size() >= mModel.getListRows()) {
                            Log.d("nimei", "加载更多");
                            show_dialog = false;
                            direction = FOOTER;
                            loadMore();
                        } else {
                            Log.d("nimei", "没有更多");
                            moreCompleted();
                            showToast("已加载全部");
                        }
                    }
                });
        // Built once here and reused by every init(), unlike the grid screen, which makes a new
        // dialog per init.
        progressDialog = ProDialog.setProgressDialog(this);
    }

    protected List<Map<String, Object>> changeListValue(
            List<Map<String, Object>> list) {
        return list;
    }

    public void init() {
        // A new Model per init; loadMore() instead reuses the current mModel and postData.
        createModel();
        if (show_dialog)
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
        // Relies on listView from onCreate and on mAdapter already set by the subclass.
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        myHandler.sendEmptyMessage(MyListActivity.LOAD);
    }

    protected void createModel() {
        mModel = new Model(this, networkState);
        mModel.addObserver(this);
    }

    protected ListView getListView() {
        return (ListView) findViewById(R.id.mListView);
    }

    ;

    @Override
    public void update(Observable observable, Object data) {
        // Only a HEADER load resets the adapter and clears result; a FOOTER load appends.
        if (direction == HEADER) {
            mAdapter.reinitialize();
            result.clear();
        }
        result.addAll(mModel.getList());
        mAdapter.notifyDataSetChanged();
        Log.d(Common.TAG, "come to update");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * Needs myHandler from an earlier init(); otherwise this throws NullPointerException.
     */
    public void loadMore() {
        mark = MyListActivity.LOADING;
        myHandler.sendEmptyMessage(MyListActivity.LOAD);
    }

    AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only a default branch exists, so every scroll state change refreshes the adapter.
            switch (scrollState) {
                default:
                    mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

        }
    };

    class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages on one looper already run one at a time; the lock is on this handler.
            synchronized (this) {
                switch (msg.what) {
                    case MyListActivity.LOAD:
                        handler.sendEmptyMessage(MyListActivity.LOADING);
                        mModel.updateData(postData);
                        handler.sendEmptyMessage(MyListActivity.LOADED);
                        break;
                }
            }
        }

    }

    /**
     * Restores show_dialog so the next init() not started by a pull shows the dialog again.
     */
    protected void refreshCompleted() {
        show_dialog = true;
        mPullToRefreshView.onHeaderRefreshComplete();
    }

    protected void moreCompleted() {
        mPullToRefreshView.onFooterRefreshComplete();
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ERROR:
                    Log.d(Common.TAG, "error,missing data");
                    break;
                case LOADED:
                    mark = MyListActivity.LOADED;
                    // With the dialog on, dismiss errors are swallowed; for pull gestures, a
                    // success toast is shown instead.
                    if (show_dialog)
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                        }
                    else {
                        showToast("数据刷新成功");
                    }
                    pbar.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    mModel.update();
                    // direction selects which indicator to close: the pull-down header or the
                    // load-more footer.
                    if (direction == HEADER) {
                        refreshCompleted();
                    } else {
                        moreCompleted();
                    }
                    break;
                case LOADING:
                    if (show_dialog)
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
            // Any message other than LOADING closes a visible dialog, even when show_dialog is
            // false.
            if (progressDialog.isShowing() && msg.what != MyListActivity.LOADING) {
                progressDialog.dismiss();
            }
        }
    };

    @Override
    public int getContentView() {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the worker after it finishes its queued messages.
        if (myHandler != null)
            myHandler.getLooper().quitSafely();
    }
}
