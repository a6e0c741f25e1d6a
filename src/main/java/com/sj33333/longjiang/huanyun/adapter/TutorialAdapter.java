/*
 * Pages through a fixed list of views that the caller prepares. instantiateItem adds the view at
 * the given position to the pager and returns it. destroyItem removes it, and isViewFromObject
 * matches pages by identity. The page count is taken once at construction, and no state is saved
 * or restored. The container-as-View overloads cast their argument to ViewPager, so the adapter
 * must be used with a ViewPager.
 */
package com.sj33333.longjiang.huanyun.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.sj33333.longjiang.huanyun.common.Common;

import java.util.List;

public class TutorialAdapter extends PagerAdapter {
	
	private Context context;
    private List<View> adList;
    private ImageView[] imageView = new ImageView[3];
    private int count = 0;
    private int i;

    public TutorialAdapter(Context context,List data) {
        this.context = context;
        this.adList = data;
        // Fixed here; later changes to the list do not change getCount.
        this.count = data.size();
    }
    
    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(View container, int position) {

    	((ViewPager) container).addView(adList.get(position), 0);
		// The view itself is the page key, so each list entry must be a distinct view that is not
		// already attached elsewhere.
		return adList.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object view) {
    	Log.d(Common.TAG,"remove position:"+position);
        ((ViewPager) container).removeView((View)view);
    }

    @Override
    public boolean isViewFromObject(View container, Object object) {
        Log.d(Common.TAG,"is view:");
        return container == object;
    }

    @Override
    public void finishUpdate(View container) {
        Log.d(Common.TAG,"finishUpdate");
        
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    	Log.d(Common.TAG,"restore state:");
        
    }

    @Override
    public Parcelable saveState() {
        // Returns no state, so the pager rebuilds pages from adList after a restore.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    	Log.d(Common.TAG,"start update:");
        
    }
}
