/*
 * Serves images for HTML text. getDrawable returns a placeholder wrapper sized to viewW by viewH
 * at once, then starts an async load. When the image arrives, it is scaled to fit, centred
 * horizontally, swapped into the wrapper, and the view is invalidated so it redraws. viewW is 80%
 * of the display width and viewH is fixed at 300. get43DrawableByPath uses drawableToBitmap to
 * rescale an image to viewW width.
 */
package com.sj33333.longjiang.huanyun.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.sj33333.longjiang.huanyun.R;
import com.sj33333.longjiang.huanyun.adapter.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class URLImageParser implements Html.ImageGetter {
	AsyncImageLoader imageLoader = new AsyncImageLoader();
	List<URLDrawable> list = new ArrayList<URLDrawable>();
	/**
	 * Only viewH is initialised here; viewW is 0 until the constructor sets it.
	 */
	int viewW,viewH=300;
	
	private Activity context;

	private View view;

	public URLImageParser(Activity context, View view) {
		this.context = context;
		this.view = view;
		Display mDisplay = context.getWindowManager().getDefaultDisplay();
		 // Integer arithmetic truncates: a 1080-pixel display gives 1080*8/10 = 864.
		 this.viewW=mDisplay.getWidth()*8/10;
	}

	public Drawable getDrawable(String source) {
		final URLDrawable d = new URLDrawable();
		d.drawable=context.getResources().getDrawable(R.drawable.public_loading);
		imageLoader.loadDrawable(context, source, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				// A null image, or one without a positive intrinsic width, leaves the loading
				// placeholder in place.
				if(imageDrawable!=null&&imageDrawable.getIntrinsicWidth()>0){
					Log.d(Common.TAG, "image not null:"+imageDrawable);
					int x=0,y=0;
					
					//1:得到图片的宽高
					int imgW=imageDrawable.getIntrinsicWidth();
					int imgH=imageDrawable.getIntrinsicHeight();
					//2:等比例缩放图片
					if(imgW>viewW){
						//等比例缩放图片
						imgH=viewW*imgH/imgW;
						imgW=viewW;
						//把图片显示区域水平放置
						x=(viewW-imgW)/2;
					}else{//如果图片小于显示区域，水平居中显示
						x=(viewW-imgW)/2;
					}
					// The height limit is applied after the width limit. Continuing the example,
					// 648 > 300 gives imgW = 300*864/648 = 400, imgH = 300 and x = (864-400)/2 =
					// 232.
					if(imgH>viewH){
						imgW=viewH*imgW/imgH;
						imgH=viewH;
						x=(viewW-imgW)/2;
					}
					Log.d("nimei", "3 "+imgW+" "+imgH+" "+x+" "+y);
					imageDrawable.setBounds(0+x,0+y,0+imgW+x,0+imgH+y);
					d.drawable = imageDrawable;
					// The placeholder's bounds were already used for layout, so the view must
					// redraw to show the swapped-in image.
					view.invalidate();
					
				}

			}
		});
		// These bounds are set before the callback fires, reserving the full viewW by viewH area.
		d.setBounds(0, 0, this.viewW, this.viewH);

		return d;
	}

	/**
	 * 不变形等比例缩放
	 * 
	 * @param imageDrawable
	 *            原图
	 * @return BitmapDrawable 缩放后图片
	 */

	public BitmapDrawable get43DrawableByPath(Drawable imageDrawable) {
		Bitmap imageBitMap=drawableToBitmap(imageDrawable);
		// The width is always scaled to viewW, whether that means enlarging or shrinking. The
		// height uses the same factor, so the aspect ratio is kept.
		float scale = (float) this.viewW/imageBitMap.getWidth();//取得宽度缩放比例
		
		Log.d("nimei","1: "+this.viewW+" "+this.viewH+" "+imageBitMap.getWidth()+" "+imageBitMap.getHeight()+" "+scale);
		
		Matrix m=new Matrix();
		m.postScale(scale, scale);
		Bitmap resizedBitmap = Bitmap.createBitmap(imageBitMap, 0, 0, imageBitMap.getWidth(), imageBitMap.getHeight(), m,true);
		BitmapDrawable bitMapDrawable = new BitmapDrawable(resizedBitmap);
		
		Log.d("nimei","2: "+bitMapDrawable.getIntrinsicWidth()+" "+bitMapDrawable.getIntrinsicHeight());
		
		
		if (bitMapDrawable.getIntrinsicHeight() > this.viewH) {
			
		}
		return bitMapDrawable;

	}


/**
* Drawable转换成Bitmap
*/
	public Bitmap drawableToBitmap(Drawable drawable){
	  // Non-opaque drawables get ARGB_8888 to keep alpha; opaque ones use RGB_565. Zero intrinsic
	  // sizes make createBitmap throw.
	  Bitmap bitmap = Bitmap.createBitmap(
	     drawable.getIntrinsicWidth(),
	     drawable.getIntrinsicHeight(),
	     drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565
	   );
	  Canvas canvas = new Canvas(bitmap);
	  // This overwrites the drawable's own bounds as a side effect.
	  drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	  drawable.draw(canvas);

	  return bitmap;
	}

}
