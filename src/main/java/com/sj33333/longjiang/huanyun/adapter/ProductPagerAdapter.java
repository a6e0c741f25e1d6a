/*
 * Builds product pages for a pager from a list of maps, in the style of SimpleAdapter: each key in
 * mFrom is shown in the child view with the matching id in mTo. instantiateItem inflates a new
 * page for every call and stores its child views in a View[] tag. It then calls bindView to fill
 * them and setAction to wire the description toggles. Finally it records the page in viewMap and
 * adds it to the container. Image values go through ImageLoader, with an optional size suffix
 * appended to their URLs.
 */
package com.sj33333.longjiang.huanyun.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sj33333.longjiang.huanyun.R;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.imageload.ImageLoader;
import com.sj33333.views.photoview.PhotoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductPagerAdapter extends PagerAdapter {

	//数据列表
	protected List<? extends Map<String, ?>> mData;
	//每页使用的布局id
	protected int mResource;
	//从数据中读取的字段数组
	protected String[] mFrom;
	//绑定的view的id
	protected int[] mTo;
	protected LayoutInflater mInflater;
	//缓存View Map<结构中的索引position,View>
	protected Map<Integer,View> viewMap = new HashMap<Integer,View>();

	protected ImageLoader mImageLoader;
	protected Context context;
	protected SimpleAdapter.ViewBinder mViewBinder;
	/**
	 * Suffix appended to image URLs that contain no "!"; empty unless the constructor gets at
	 * least one extra argument.
	 */
	protected String imgSize = "";
	public ProductPagerAdapter(Context context, List<? extends Map<String, Object>> data, int resource, String[] from, int[] to, String... param) {
		
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // Only the first optional argument is used; any further ones are ignored.
        if(param.length>0){
			imgSize = param[0];
		}
        mImageLoader = new ImageLoader(context);
	}
	public ImageLoader getImageLoader(){
		return this.mImageLoader;
	}
	/**
	 * Fills holder[i], taken from the tag that instantiateItem set, with the value stored under
	 * mFrom[i]. mFrom must therefore be at least as long as mTo, or indexing from[i] fails.
	 */
	private void bindView(int position, View view) {
		final Map dataSet = mData.get(position);
		if (dataSet == null) {
			return;
		}

		// When mViewBinder is non-null it is offered each view first, and returning true skips the
		// default binding below.
		final SimpleAdapter.ViewBinder binder = mViewBinder;
		final View[] holder = (View[]) view.getTag();
		final String[] from = mFrom;
		final int[] to = mTo;
		final int count = to.length;

		for (int i = 0; i < count; i++) {
			final View v = holder[i];
			if (v != null) {
				final Object data = dataSet.get(from[i]);
				// Missing values bind as empty text rather than "null".
				String text = data == null ? "" : data.toString();
				boolean bound = false;
				if (binder != null) {
					bound = binder.setViewValue(v, data, text);
				}
				
				if (!bound) {
					// Checkable is tested before TextView because CheckBox and other compound
					// buttons are TextView subclasses and would otherwise get text instead of a
					// checked state.
					if (v instanceof Checkable) {
						if (data instanceof Boolean) {
							((Checkable) v).setChecked((Boolean) data);
						} else {
							// Non-Boolean data on a Checkable throws here; with null data,
							// data.getClass() throws NullPointerException first.
							throw new IllegalStateException(v.getClass().getName() +
									" should be bound to a Boolean, not a " +
									String.valueOf(data.getClass()));
						}
					} else if (v instanceof TextView) {
						((TextView) v).setText(text);
					} else if (v instanceof ImageView) {
						// The image bound to "poid" is hidden (INVISIBLE, keeping its space) when
						// that value is non-empty and shown when it is null or empty.
						if(from[i].equals("poid")){
							if(data != null &&  !"".equals(data.toString())){
								v.setVisibility(View.INVISIBLE);
							}else{
								v.setVisibility(View.VISIBLE);
							}
						}
						// An Integer value is used as a drawable resource id; any other value is
						// treated as an image URL.
						if (data instanceof Integer) {
							((ImageView) v).setImageResource((Integer) data);
							
						} else {
							// With imgSize "!m", "a.jpg" becomes "a.jpg!m", while "a.jpg!s"
							// already has a "!" and is left unchanged.
							int loc = text.indexOf("!");
							if(loc<0){
								text += this.imgSize;
							}
							mImageLoader.DisplayImage(text, (ImageView) v, false);
							Log.e(Common.TAG, "图片路径"+text);
						}
					} else {
						throw new IllegalStateException(v.getClass().getName() +
								" is not a " +
								" view that can be bounds by this SimpleAdapter");
					}
				}
			}

		
		}
		
	
	}
	@Override
	public View instantiateItem(ViewGroup container, int position) {
		// Every call inflates a fresh page; nothing is reused from viewMap or from earlier pages.
		View mView = null;
		if(mView == null){
			mView = mInflater.inflate(mResource, null);
			final int[] to = mTo;
			final int count = to.length;
			// Holder order matches mTo, which bindView relies on, so the tag must be set before
			// bindView runs.
			final View[] holder = new View[count];
			for (int i = 0; i < count; i++) {
				holder[i] = mView.findViewById(to[i]);
			}
			
		    mView.setTag(holder);
			
			bindView(position, mView);
			setAction( mView,position);
			// Keeps the latest page built for each position, overwriting any earlier one.
			viewMap.put(position, mView);
		}
			
		
		container.addView(mView);
		
		return mView;
	}
	/**
	 * The page layout must contain every id looked up here, and product_image must be a PhotoView,
	 * or the cast or the later setOnClickListener calls fail.
	 */
	public void setAction(final View mView,final int position){
		
		final Map dataSet = mData.get(position);
		if (dataSet == null) {
			return;
		}
		
		ImageView product_image =(PhotoView) mView.findViewById(R.id.product_image);
		final LinearLayout desc_section = ((LinearLayout) mView.findViewById(R.id.desc_section));
		final LinearLayout desc_section_full = ((LinearLayout) mView.findViewById(R.id.desc_section_full));
		final LinearLayout desc_section_full_content = ((LinearLayout) mView.findViewById(R.id.desc_section_full_content));
		final LinearLayout layout = ((LinearLayout) mView.findViewById(R.id.image_section));
		TextView product_desc = ((TextView) mView.findViewById(R.id.product_desc));
		ImageView show_more = ((ImageView) mView.findViewById(R.id.show_more));
		ImageView hide_more = ((ImageView) mView.findViewById(R.id.hide_more));
		
		// desc_section (short) and desc_section_full swap visibility. show_more and product_desc
		// expand to the full text, while hide_more, the full section and its content collapse it
		// again.
		show_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				desc_section_full.setVisibility(View.VISIBLE);
				desc_section.setVisibility(View.GONE);
			}
		});
		hide_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				desc_section_full.setVisibility(View.GONE);
				desc_section.setVisibility(View.VISIBLE);
			}
		});
		
		product_desc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				desc_section_full.setVisibility(View.VISIBLE);
				desc_section.setVisibility(View.GONE);
			}
		});
		
		desc_section_full.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				desc_section_full.setVisibility(View.GONE);
				desc_section.setVisibility(View.VISIBLE);
			}
		});
		desc_section_full_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				desc_section_full.setVisibility(View.GONE);
				desc_section.setVisibility(View.VISIBLE);
			}
		});
		// With a null or blank "describe", the short section is hidden but keeps its space, and
		// the image gets no listener. Otherwise tapping the image toggles the short section;
		// isShown is also false when an ancestor is hidden.
		if(dataSet.get("describe") == null || dataSet.get("describe").toString().trim().equals("")){
			desc_section.setVisibility(View.INVISIBLE);
		}else{
			product_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Log.e(Common.TAG, "product_image葵花点穴手");
					if(desc_section.isShown()){
						Log.e(Common.TAG, "product_image葵花点穴手1");
						desc_section.setVisibility(View.GONE);
					}else{
						Log.e(Common.TAG, "product_image葵花点穴手2");
						desc_section.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The removed page is not reused; a later instantiateItem for this position inflates and
		// binds a new one.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View container, Object object) {
		return container == object;
	}

	@Override
	public int getCount() {
		// Reads the live list size on each call, so the page count follows changes to mData.
		return mData.size();
	}

}
