/*
 * A ViewPager that moves to the next page every 3 seconds, wrapping to 0 after the last page and
 * doing nothing without an adapter or pages. The cycle starts in setAdapter, pauses while touched,
 * resumes on ACTION_UP or ACTION_CANCEL, and stops on detach.
 */
package com.sj33333.views.pageindicator;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SingerViewPager extends ViewPager{

	private Context context;
	private Handler adClickHandler;
	public SingerViewPager(Context context){
		super(context);
	}
	public SingerViewPager(Context context, AttributeSet attr){
		super(context,attr);
	}
	public void setHandler(Handler handler){
		this.adClickHandler = handler;
	}

	// 切换到下一页，到末尾后回到第一页
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(getAdapter() == null || getAdapter().getCount() == 0){
				return;
			}else{
				// With 3 pages, current item 2 gives index 3, which wraps to 0.
				int pageIndex = getCurrentItem()+1;
				if(pageIndex>=getAdapter().getCount()){
					pageIndex = 0;
				}
				setCurrentItem(pageIndex);
			}
		}
	};
	Runnable adThread = new Runnable(){

		@Override
		public void run() {
			handler.sendEmptyMessage(1);
			handler.postDelayed(this, 3000);
		}
		
	};
	
	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// Removing first stops a second setAdapter from running two cycles that would page twice
		// as fast.
		handler.removeCallbacks(adThread);// 再次设置适配器时不重复翻页
		handler.postDelayed(adThread, 3000);
		
	}
	// 离开窗口（界面关闭）时停止自动翻页
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(adThread);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
			handler.postDelayed(adThread, 3000);
		}else{
			handler.removeCallbacks(adThread);
		}
		return super.onTouchEvent(ev);
	}
}
