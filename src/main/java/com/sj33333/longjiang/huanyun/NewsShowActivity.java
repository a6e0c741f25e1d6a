/*
 * Shows one news article in the inherited web page by building its detail URL. The article comes
 * either as a serialized "news" extra, used directly, or as a "newsId" extra. In the second case a
 * background thread fetches it through Model, turns the first returned row into a News bean and
 * posts to the handler. The handler dismisses the progress dialog, then either calls init() or
 * shows the model's info text. With neither extra, nothing is loaded.
 */
package com.sj33333.longjiang.huanyun;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sj33333.longjiang.huanyun.beans.News;
import com.sj33333.longjiang.huanyun.beans.PostData;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.model.Model;

/** 
 * 查看资讯展示详细信息
 */
public class NewsShowActivity extends WebActivity {
	/**
	 * Created only on the newsId path, which is the only path that posts to the handler, so the
	 * handler never reads it while it is null.
	 */
	protected ProgressDialog progressDialog;
	private News news;
	private AlertDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		title = "详细内容";
		if(intent.getStringExtra("title")!=null){
			title = intent.getStringExtra("title").toString();
		}
		setHeader(title);
		news= (News) intent.getSerializableExtra("news");
		String newsId = intent.getStringExtra("newsId");
		//如果是从资讯列表页传递过来，则不需要解析获取数据
		if(news!=null){
			init();
		}else if(newsId!=null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("数据加载中..");
			progressDialog.show();
			Thread thread = new Thread(new NewsShowActivity.DataThread(newsId));
			thread.start();
		}
		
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
			mModel = new Model(NewsShowActivity.this,true);
			PostData postData = new PostData();
			mModel.select(postData.add("m","News").add("id",news_id));
			// Success needs status 1 and at least one row; only the first row is converted, any
			// others are ignored.
			if (mModel.getStatus() == 1 && mModel.getList().size()>0) {
				news = (News) Common.MapToBean(mModel.getList().get(0), News.class);
				// Posting through the handler moves init() and the toast back to the main thread,
				// because the handler is built during activity construction on that thread.
				handler.sendEmptyMessage(1); // 加载显示结果
			}else{
				handler.sendEmptyMessage(0);
			}

		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			if (msg.what == 1) {
				init();
			}else{
				Toast.makeText(NewsShowActivity.this, mModel.getInfo(), Toast.LENGTH_LONG).show();
			}

		}

	};
	
	/**
	 * 生成资讯详情地址并加载
	 */
	public void init(){
		if(news!=null){
			// Same URL shape as the one NewsActivity builds for a list row, with the id taken from
			// the News bean.
			url = Common.getHostName()+"News/show/?ukey=" + Common.getUkey(NewsShowActivity.this) + "&publish="+Common.PUBLISH + "&id="+news.getId()+"&networktype="+getNetworkType();
			super.init();
		}
	}
}
