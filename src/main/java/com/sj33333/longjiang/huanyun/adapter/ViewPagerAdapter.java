/*
 * Pages a carousel of ad images, one ImageView per Ad in the list given to the constructor. Every
 * ImageView is created up front and its image load starts at once through AsyncImageLoader. A
 * click reads the ad at the view's stored index and routes on jump type. Type "1" opens the value
 * as a URL in WebActivity, and "2" hands it to the system with ACTION_VIEW. Other types use the
 * link module to open a News page or a PhotoNews screen. Pages are added and removed by instance,
 * with no saved state.
 */
package com.sj33333.longjiang.huanyun.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sj33333.longjiang.huanyun.ProductShowActivity;
import com.sj33333.longjiang.huanyun.WebActivity;
import com.sj33333.longjiang.huanyun.beans.Ad;
import com.sj33333.longjiang.huanyun.common.Common;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private Context context;
    /**
     * Holds one view per ad, in list order, so a view's index equals its ad's index in myList.
     */
    private List<ImageView> adList = new ArrayList<ImageView>();
    private ImageView[] imageView = new ImageView[3];
    /**
     * Stays zero for a null or empty list, in which case the pager shows no pages.
     */
    private int count = 0;
    private int i;
    private List myList;
    private AsyncImageLoader imageLoader = null;

    public ViewPagerAdapter(Context context,List list) {
        this.context = context;
        imageLoader = new AsyncImageLoader();
        this.myList = list;
        // 为每条广告创建一张轮播图片
        if(list != null && list.size()>0){
        	count = list.size();
        	for(i=0;i<list.size();i++){
        		ImageView iv = new ImageView(context);
        		iv.setScaleType(ImageView.ScaleType.FIT_XY);
        		iv.setClickable(true);
        		
        		// The index stored in the tag lets the click listener find its ad; it is read back
        		// by parsing the tag's string form.
        		iv.setTag(i);
        		iv.setOnClickListener(new View.OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {
        				
        				String linkModule = ((Ad)myList.get(Integer.parseInt(v.getTag().toString()))).getLink_module();
        				String value = ((Ad)myList.get(Integer.parseInt(v.getTag().toString()))).getValue();
        				String jumpType = ((Ad)myList.get(Integer.parseInt(v.getTag().toString()))).getJump_type();
        				// An empty value or "0" makes the click do nothing, whatever the jump
        				// type.
        				if(!value.equals("") && !value.equals("0")){
        					// Jump type "1" treats the value as a full URL and opens it in
        					// WebActivity with the ad's title.
        					if(jumpType.equals("1")){
        						Intent intent = new Intent(context, WebActivity.class);
                            	intent.putExtra("url",value);
                            	
                            	intent.putExtra("title",((Ad)myList.get(Integer.parseInt(v.getTag().toString()))).getTitle());
                            	context.startActivity(intent);
        					}else if(jumpType.equals("2")){//跳入第三方APP或者web
        						Intent viewIntent = 
        							    new Intent(Intent.ACTION_VIEW,Uri.parse(value));
        							// If no app can handle the link, the exception is caught and a
        							// toast is shown instead of crashing.
        							try{
        							context.startActivity(viewIntent);
        							}catch(Exception e){
        								Toast.makeText(context, "链接打开失败，请检查系统是否装有浏览器!", Toast.LENGTH_LONG).show();
        							}
        					}else{
        						// For other jump types the value is an id. For a News ad with
        						// value "42", the URL is the host name, then "News/show/ukey/",
        						// the user's ukey and "/id/42". PhotoNews opens
        						// ProductShowActivity with that id, and other modules do nothing.
        						if("News".equals(linkModule)) {
                                	Intent intent = new Intent(context, WebActivity.class);
                                	intent.putExtra("url",Common.getHostName()+"News/show/ukey/"+Common.getUkey(context)+"/id/"+value);
                                	
                                	intent.putExtra("title",((Ad)myList.get(Integer.parseInt(v.getTag().toString()))).getTitle());
                                	context.startActivity(intent);
                                } else if("PhotoNews".equals(linkModule)) {
                                	Intent intent = new Intent(context, ProductShowActivity.class);
                                	intent.putExtra("newsId", value);
                                	intent.putExtra("title", "图片展示");
                                	context.startActivity(intent);
                                } 
        					}
        				}
        			}
        		});
        		adList.add(iv);
        		// Image loading starts for every ad during construction, before any page is shown.
        		setViewImage(context,adList.get(i),((Ad)list.get(i)).getImage());
        	}
        }
    }
    
    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(View container, int position) {

    	((ViewPager) container).addView(adList.get(position), 0);
		// The same ImageView instance is returned, which isViewFromObject matches by identity.
		return adList.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object view) {
    	
        ((ViewPager) container).removeView((ImageView)view);
    }

    @Override
    public boolean isViewFromObject(View container, Object object) {
    	
        return container == object;
    }

    @Override
    public void finishUpdate(View container) {
    	
        
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    	
        
    }

    @Override
    public Parcelable saveState() {
        // Returns no state, so the views built in the constructor are used again after a restore.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    	
        
    }
    
    /**
     * Loads the drawable for url through imageLoader. The callback applies it only when it is
     * non-null with a positive intrinsic width; otherwise the view keeps its current image.
     */
    public void setViewImage(Context context,final ImageView v, String url) {
    	Log.d(Common.TAG,"url:"+url);
		imageLoader.loadDrawable(context,url,new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable,String imageUrl) {
				if(imageDrawable!=null && imageDrawable.getIntrinsicWidth()>0){
					v.setImageDrawable(imageDrawable);
				}
			}
		});
	}
}
