/*
 * Runs a self-repeating timer that moves the pager one page every five seconds and wraps from the
 * last page to the first. adThread posts a message to handler, which changes the page and signals
 * changeTextHanlder, then re-posts itself. setAdapter starts the loop, touches pause and resume
 * it, and detaching stops it. setChangeTextHandler must be called before the first advance or
 * touch release, because that handler is used without a null check.
 */
package com.sj33333.longjiang.huanyun.pageindicator;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AdViewPager extends ViewPager {
    private Context context;

    private Handler adClickHandler;
    private Handler changeTextHanlder;

    public AdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdViewPager(Context context) {
        super(context);
    }
    public void setHandler(Handler handler){
        adClickHandler = handler;
    }
    public void setChangeTextHandler(Handler handler){
        changeTextHanlder = handler;
    }
    /**
     * With 3 pages and page 2 showing, max becomes 3, which is not below 3, so it wraps to 0.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (AdViewPager.this.getAdapter() != null &&AdViewPager.this.getAdapter().getCount() !=0) {
                int max =AdViewPager.this.getCurrentItem()+1;
                if(max >=AdViewPager.this.getAdapter().getCount()){
                    max =0 ;
                }
                AdViewPager.this.setCurrentItem(max);
                changeTextHanlder.sendEmptyMessage(-1);
            }
        }
    };
    Runnable adThread = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
            // Re-posting keeps the loop going until removeCallbacks cancels the pending run.
            handler.postDelayed(adThread, 5000);
        }
    };
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        handler.removeCallbacks(adThread);// 再次设置适配器时不重复翻页
        handler.postDelayed(adThread, 5000);
    }

    // 离开窗口（界面关闭）时停止自动翻页
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(adThread);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A press or move cancels the pending advance so a swipe is not interrupted; release or
        // cancel restarts the full five-second wait.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            handler.postDelayed(adThread, 5000);
            changeTextHanlder.sendEmptyMessage(-1);
        } else {
            handler.removeCallbacks(adThread);

        }
        return super.onTouchEvent(ev);
    }

}
