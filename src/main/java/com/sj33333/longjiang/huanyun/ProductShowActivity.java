/*
 * Swipeable pager of images for one news item. onCreate binds ProductPagerAdapter to the shared
 * result list, shows a progress dialog and starts DataThread. DataThread requests action "ph_list"
 * for the "newsId" extra through Model and posts the model status to the handler. On status 1 the
 * handler appends the rows, refreshes the adapter and writes "page / total" into the header. On
 * any other status it shows the server's info text, or the network error string when that text is
 * empty. The page listener keeps that counter current as the user swipes.
 */
package com.sj33333.longjiang.huanyun;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sj33333.longjiang.huanyun.adapter.ProductPagerAdapter;
import com.sj33333.longjiang.huanyun.beans.PostData;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.model.Model;
import com.sj33333.views.HackyViewPager;
import com.sj33333.views.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 
 * 商品展示图
 */
public class ProductShowActivity extends MyActivity {

	private HackyViewPager mViewPager;
	private TextView curPage;		//当前页码/总页数
	protected PagerAdapter mAdapter;	//适配器
	protected ListView listView = null;
	/**
	 * Shared with the adapter by reference, so rows appended here show up once
	 * notifyDataSetChanged is called on the main thread.
	 */
	protected List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

	private String newsId;
	private String module = "NewsImg";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String title = "图片展示";
		if(intent.getStringExtra("title")!=null){
			title = intent.getStringExtra("title").toString();
		}
		if(intent.getStringExtra("module")!=null){
			module = intent.getStringExtra("module");
		}
		setHeader(title);
		curPage = (TextView)findViewById(R.id.curPage);
		newsId = intent.getStringExtra("newsId");
		mViewPager = (HackyViewPager) findViewById(R.id.viewpager1);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override  
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				// Page index is zero-based, so the second page of 5 rows reads "2 / 5"; an empty
				// list shows 1 as the total rather than 0.
				topMenu.topMenuTitle.setText((mViewPager.getCurrentItem() + 1) + " / "
						+ (result.size() == 0 ? 1 : result.size()));
			}

			@Override
			public  void onPageScrollStateChanged(int i) {}

	    });
		
		 // 创建一个PagerAdapter对象，绑定到数据上，进行动态填充
		mAdapter = new ProductPagerAdapter(this,result,R.layout.adapter_product_img,
				new String[] { "image","describe","filename","describe"  },
				new int[] { R.id.product_image,R.id.product_desc, R.id.product_name_full,R.id.product_desc_full },
				Common.getImgSize("PhotoShow",isWIFI())
				);
		mViewPager.setAdapter(mAdapter);

		// 显示进度对话框
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("数据加载中..");
		progressDialog.show();

		// 开启线程获取数据
		Thread thread = new Thread(new DataThread(newsId));
		thread.start();
		
	}

	/**
	 * 获取展示数据
	 */
	class DataThread implements Runnable {
		String news_id = null;

		public DataThread(String n_id) {
			news_id = n_id;
		}

		@Override
		public void run() {
			mModel = new Model(ProductShowActivity.this,networkState);
			PostData postData = new PostData();
			mModel.select(postData.add("m","News").add("a","ph_list").add("id",news_id));
			// The raw status goes out as msg.what, and the handler treats only 1 as success; the
			// rows stay in mModel until the handler copies them.
			handler.sendEmptyMessage(mModel.getStatus()); // 加载显示结果
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is closed first on both outcomes.
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			if (msg.what == 1) {
				// Rows are appended, not replaced, so each success message adds to what is already
				// shown.
				result.addAll(mModel.getList());
				mAdapter.notifyDataSetChanged();
				if (result.size() > 0) {
					topMenu.topMenuTitle.setText((mViewPager.getCurrentItem() + 1) + " / "
							+ (result.size() == 0 ? 1 : result.size()));
				} else {
					topMenu.topMenuTitle.setText("没有数据");
					showToast("没有数据");
				}
			} else {
				String msgInfo = "";
				// An empty info string means the server gave no message, so the localized
				// network_error text is used instead.
				if (mModel.getInfo().equals("")) {
					msgInfo = getResources().getString(R.string.network_error);
				} else {
					msgInfo = mModel.getInfo();
				}
				showToast(msgInfo);
				topMenu.topMenuTitle.setText(msgInfo);
			}

		}

	};
	
	
	/**
	 * Pager with fixed pages: instantiateItem builds a PhotoView for sDrawables[position] and adds
	 * it to the container, destroyItem removes it, and isViewFromObject compares by identity
	 * because the view itself is the page key.
	 */
	static class SamplePagerAdapter extends PagerAdapter {

		/**
		 * Six entries, so getCount returns 6.
		 */
		private static int[] sDrawables = { R.drawable.icon,
			R.drawable.icon, R.drawable.icon,
			R.drawable.icon, R.drawable.icon,
			R.drawable.icon };

		@Override
		public int getCount() {
			return sDrawables.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setImageResource(sDrawables[position]);

			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.e(Common.TAG, "世界您好！");
				}
			});
			container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_product_show;
	}

}
