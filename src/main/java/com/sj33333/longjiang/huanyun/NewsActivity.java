/*
 * Shows a list of news items loaded through a Model that this activity observes, optionally
 * narrowed to one category, and opens the item the user taps. The intent extras "cat_id", "title"
 * and "show_mode" pick the request fields, the header text and the row layout. When show_mode is
 * "1", rows show an image and a tap opens a picture pager. Any other value gives a title-and-time
 * row, and a tap opens a web page for the item. All request fields and the adapter are set before
 * init() runs.
 */
package com.sj33333.longjiang.huanyun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sj33333.longjiang.huanyun.adapter.MySimpleAdapter;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.model.Model;

/**
 * 资讯
 */
public class NewsActivity extends MyListActivity {
	/**
	 * Read from the intent and set to "0" when absent, so only the exact value "1" selects image
	 * mode.
	 */
	protected String show_mode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
		postData.add("m","News");

		// cat_id is sent only when the intent carries one; otherwise the request has just the "m"
		// field.
		if(intent.getStringExtra("cat_id") != null){
			postData.add("cat_id",intent.getStringExtra("cat_id"));
		}
        setHeader(intent.getStringExtra("title"));
        mModel = new Model(NewsActivity.this,networkState);
		mModel.addObserver(this);
		show_mode = intent.getStringExtra("show_mode");
		
		if(show_mode == null){
			show_mode = "0";
		}
		if(show_mode.equals("1")){
			mAdapter = new MySimpleAdapter(this, result,
					R.layout.adapter_news_2, new String[] { "image", "title","create_time" }, new int[] {R.id.adapter_img, R.id.adapter_text1,R.id.adapter_text2 },Common.getImgSize("ProductList",isWIFI()));
		}else{

			mAdapter = new MySimpleAdapter(this, result,
					R.layout.adapter_news, new String[] { "title","create_time" }, new int[] { R.id.adapter_text1,R.id.adapter_text2 });
		}
		// Kept last so that postData, mModel and mAdapter are all in place before it runs.
		init();
	}
	
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if("1".equals(show_mode)){
			Intent intent = new Intent(NewsActivity.this,ProductShowActivity.class);
			intent.putExtra("newsId", result.get(position).get("id").toString());
			intent.putExtra("title", "图片展示");
			startActivity(intent);
			return;
		}
		Intent intent = new Intent(NewsActivity.this,WebActivity.class);
		// Joins host, ukey, publish flag, the tapped row's "id" and the network type, e.g. a row
		// with id 42 gives ".../News/show/?ukey=...&publish=...&id=42&networktype=...".
		String url = Common.getHostName()+"News/show/?ukey=" + Common.getUkey(NewsActivity.this) + "&publish="+Common.PUBLISH + "&id="+result.get(position).get("id").toString()+"&networktype="+getNetworkType();
		intent.putExtra("url", url);
		intent.putExtra("title", "资讯详情");
		startActivity(intent);
	}

	@Override
	public int getContentView() {
		return R.layout.activity_news;
	}

}
