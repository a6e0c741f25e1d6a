/*
 * Loads an image from a URL through one AsyncImageLoader held by this loader and sets the image on
 * the ImageView when it arrives. The view's tag records the latest URL asked for, so a recycled
 * list row ignores the results of earlier requests.
 */
package com.sj33333.longjiang.huanyun.imageload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.sj33333.longjiang.huanyun.adapter.AsyncImageLoader;

/**
 * 列表图片加载：交给 AsyncImageLoader 在线程池中下载（带文件缓存），完成后显示到 ImageView
 */
public class ImageLoader {
	private Context context;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader(2, 5, 1);

	public ImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * @param url 图片地址
	 * @param imageView 显示图片的控件
	 * @param isLoadOnlyFromCache 调用方都传 false，始终从网络或文件缓存加载
	 */
	public void DisplayImage(String url, final ImageView imageView, boolean isLoadOnlyFromCache) {
		// The tag must be set before loading starts, because the callback compares against it.
		imageView.setTag(url);
		asyncImageLoader.loadDrawable(context, url, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// 列表复用时只显示最后请求的图片
				if (imageUrl.equals(imageView.getTag())) {
					imageView.setImageDrawable(imageDrawable);
				}
			}
		});
	}
}
