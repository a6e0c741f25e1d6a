/*
 * Vertical layout wrapping an AdapterView, with a refresh header above it and a load-more footer
 * below it. Touch moves are intercepted only when the list is at its top and pulled down, or at
 * its bottom and pulled up. The drag then moves the header's top margin by half the finger
 * distance, which shifts the whole column. Releasing past the threshold enters REFRESHING and
 * calls the listener; the matching complete method must then reset the margin and state, and while
 * either side is refreshing no new pull starts.
 */
package com.sj33333.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sj33333.longjiang.huanyun.R;

/**
 * 下拉刷新、上拉加载更多的布局：头部在列表之上，尾部在列表之下，
 * 拉过头部（尾部）的高度后松手即刷新（加载）
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * States shared by header and footer; REFRESHING blocks new pulls until the matching complete
	 * method runs.
	 */
	private static final int PULL_TO_REFRESH = 2, RELEASE_TO_REFRESH = 3, REFRESHING = 4;
	/**
	 * Height in dp; at density 2 it gives 120 px for mHeaderViewHeight, which also sizes the
	 * footer and sets both release thresholds.
	 */
	private static final int HEADER_HEIGHT = 60;
	private View mHeaderView, mFooterView;
	private TextView mHeaderTextView, mFooterTextView;
	private ProgressBar mHeaderProgressBar, mFooterProgressBar;
	private AdapterView<?> mAdapterView;
	private int mHeaderViewHeight;
	private int mLastMotionY;
	/**
	 * Set by isRefreshViewScroll when a pull starts and reset to 0 on release; it decides which
	 * side a move acts on.
	 */
	private int mPullState = 0; // 1 下拉，-1 上拉
	private int mHeaderState = PULL_TO_REFRESH, mFooterState = PULL_TO_REFRESH;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mHeaderViewHeight = (int) (HEADER_HEIGHT * getResources().getDisplayMetrics().density);
		mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_header, this, false);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight));
		// A negative margin equal to the header's height hides it above the view; every pull works
		// by moving this one margin.
		setHeaderTopMargin(-mHeaderViewHeight);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		// Added after the inflated children, so the footer sits below the list.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight));
		// Picks the AdapterView from the children; without one, no pull ever starts.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once this returns true, later events of the gesture go to onTouchEvent; the check
			// also sets mPullState.
			return isRefreshViewScroll(y - mLastMotionY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// mPullState 0 means no pull yet, and this check may still start one if the list
			// reaches an edge during the gesture.
			if (mPullState == 0 && !isRefreshViewScroll(deltaY)) {
				return false;
			}
			if (mPullState == 1) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == -1) {
				footerPrepareToRefresh(deltaY);
			}
			// Resetting the last position makes each move add only its own delta.
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == 1) {
				// The header is fully shown once the margin rises from minus its height to 0 or
				// more; with h of 120 px that takes 240 px of finger travel at half rate.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == -1) {
				// Pulling up lowers the margin from -h. A release at -2h or below loads more; with
				// h of 120 that means a margin of -240, or 240 px of upward travel.
				if (Math.abs(topMargin) >= mHeaderViewHeight * 2) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			mPullState = 0;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 列表在顶部时向下拉，或在底部时向上拉，才由本布局处理
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || mAdapterView == null) {
			return false;
		}
		int count = mAdapterView.getChildCount();
		// A downward drag counts only if the list has no children, or if its first item is shown
		// with its top not above the list's top.
		if (deltaY > 0) {
			View child = mAdapterView.getChildAt(0);
			if (count == 0 || (mAdapterView.getFirstVisiblePosition() == 0 && child.getTop() >= 0)) {
				mPullState = 1;
				return true;
			}
		} else if (deltaY < 0) {
			View last = mAdapterView.getChildAt(count - 1);
			// An upward drag counts only if the list has no children, or if the last item is
			// visible and its bottom lies within the list's height.
			if (count == 0 || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
					&& last.getBottom() <= mAdapterView.getHeight())) {
				mPullState = -1;
				return true;
			}
		}
		// A zero delta never starts a pull.
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The release label is set only when first crossing 0. A margin at or below -h changes
		// neither text nor state.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight) {
			mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Same test as the release on ACTION_UP, so the label matches what a release would do.
		if (Math.abs(newTopMargin) >= mHeaderViewHeight * 2 && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_release_label);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight * 2) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	private int changingHeaderViewTopMargin(int deltaY) {
		// Integer division halves the finger distance; for example, a 25 px move shifts the margin
		// by 12 px.
		int newTopMargin = getHeaderTopMargin() + deltaY / 2;
		setHeaderTopMargin(newTopMargin);
		return newTopMargin;
	}

	/**
	 * Can also be called from outside to show the refreshing header; this calls the header
	 * listener too.
	 */
	public void headerRefreshing() {
		mHeaderState = REFRESHING;
		setHeaderTopMargin(0);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Holding the header margin at -2h lifts the column by one header height, which keeps the
		// footer in view while loading.
		setHeaderTopMargin(-(mHeaderViewHeight * 2));
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * Must run after a header refresh, or mHeaderState stays REFRESHING and no pull can start
	 * again.
	 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderState = PULL_TO_REFRESH;
	}

	public void onFooterRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterState = PULL_TO_REFRESH;
	}

	/**
	 * Only the header carries this margin, so changing it moves the list and footer with it.
	 */
	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
