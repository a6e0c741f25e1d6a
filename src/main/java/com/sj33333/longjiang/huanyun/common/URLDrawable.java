/*
 * Placeholder drawable whose content is swapped by assigning the public drawable field. Drawing
 * delegates to that field and draws nothing while it is null.
 */
package com.sj33333.longjiang.huanyun.common;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Html 图片占位：先画加载图，图片下载后由 URLImageParser 换成真实的 drawable
 */
public class URLDrawable extends BitmapDrawable {
	public Drawable drawable;

	@Override
	public void draw(Canvas canvas) {
		if (drawable != null) {
			drawable.draw(canvas);
		}
	}
}
