/*
 * An ImageView that handles its own touches and pans or pinch-zooms its picture through an image
 * matrix. onTouch passes each masked action to one of the action methods. These share matrix (the
 * working transform), saveMatrix (the transform when the gesture began), start, midPoint and the
 * MODE state. A tap toggles between MODE_INIT and MODE_FULLSCREEN, and from those states a second
 * finger can start MODE_ZOOM. When a zoom ends, a total scale outside 1 to 2 snaps back to
 * fit-center, and when a drag ends the image is shifted using the edges that getImageInfo last
 * recorded.
 */
package com.sj33333.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sj33333.longjiang.huanyun.common.Common;

public class ZoomImageView extends ImageView implements View.OnTouchListener {

	/**
	 * Current gesture state, changed only by actionDown, actionPointerDown and actionUp.
	 */
	public int MODE = MODE_INIT;
	public static final int MODE_INIT = 0X1;// 初始
	public static final int MODE_FULLSCREEN = 0X2;// 单击后的状态
	public static final int MODE_ZOOM = 0X3;
	public static final int MODE_DRAG = 0X4;

	private Matrix matrix;
	private Matrix saveMatrix;
	private PointF start;
	private PointF midPoint;
	private float oldDistance;
	private float newDistance;
	/**
	 * Scale of the pinch in progress relative to saveMatrix; savedScale is the product of finished
	 * pinches.
	 */
	private float scale = 1;
	private float savedScale = 1;
	private int mWidth;
	private int mHeight;
	private Context context;
	/**
	 * Image edges in view coordinates, written by getImageInfo and read by stopOutScreen.
	 */
	float left;
	float right;
	float top;
	float bottom;

	public ZoomImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {// 初始化
		// Used as the view size until onSizeChanged reports the real one.
		mWidth = 400;
		mHeight= 400;
		this.context = context;
		matrix = new Matrix();// 单位矩阵
		saveMatrix = new Matrix();// 存储进行运算的矩阵
		start = new PointF();
		midPoint = new PointF();
		setOnTouchListener(this);
	}

	/** 还原位置按控件的实际大小 **/
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
	}

	/** 计算图片的位置 **/
	private boolean getImageInfo(ImageView img) {
		Drawable drawable = null;
		if (img != null) {
			drawable = img.getDrawable();
			if (drawable != null) {
				Rect rect = drawable.getBounds();// 得到图片的宽高、left、top、right、bottom
				float[] values = new float[9];
				// values[2] and values[5] are the x and y translation, and values[0] is the x
				// scale, which is applied to both height and width. For example, a 200x100
				// drawable at scale 1.5 translated by (10, 20) gives left 10, right 310, top 20
				// and bottom 170. Without a drawable the edges keep their old values.
				matrix.getValues(values);
				left = values[2];
				top = values[5];
				right = left + rect.width() * values[0];
				bottom = top + rect.height() * values[0];
			}
		}
		if (drawable == null) {
			LogUtil.d("获取图片失败,请检查是否因为内存吃紧,图片被回收");
			return false;
		} else {
			return true;
		}
	}

	/** 平移图片 **/
	public void postTranslate(MotionEvent event, ImageView img) {
		getImageInfo(img);
		LogUtil.d("Move获取当前图片的left:" + left + "|top:" + top + "|right:"
				+ right + "|bottom:" + bottom);
		// Restarts from the matrix saved at ACTION_DOWN and applies the whole offset from start,
		// so successive moves do not add up.
		matrix.set(saveMatrix);
		float dx = event.getX() - start.x;
		float dy = event.getY() - start.y;
		LogUtil.d("把图片平移至:" + dx + "x" + dy);
		matrix.postTranslate(dx, dy);
	}

	/** 拖动结束后，负责出屏后还原位置 **/
	public void stopOutScreen() {// 停止时图片出屏还原
		float dx = 0;
		float dy = 0;
		// Horizontally, a gap on either side is closed. For example, right 300 in a 400-wide view
		// gives dx 100.
		if ((right > mWidth) && (left < 0)) {// 左右两边都超出一屏时不做处理

		} else if (right < mWidth) {// 右边小于一屏，右移
			dx = mWidth - right;
		} else if (left > 0) {// 左边侧滑出屏，左移
			dx = 0 - left;
		}

		// Vertically, an edge that overhangs the view is pulled back. For example, top -30 with
		// bottom inside gives dy 30.
		if ((top < 0) && (bottom > mHeight)) {// 上下两边都超出一屏时不做处理

		} else if (top < 0) {// 顶边超出，下移
			dy = 0 - top;
		} else if (bottom > mHeight) {// 底边超出一屏，上移
			dy = mHeight - bottom;
		}
	
		LogUtil.d("图片还原至:" + dx + "x" + dy);
		matrix.postTranslate(dx, dy);
	}

	/** 设置中点 **/
	public void setPoint(PointF point, MotionEvent event) {
		// Midpoint of the first two pointers, used as the pinch pivot.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/** 计算两指间距 **/
	public float caculateDistance(MotionEvent event) {
		float x = 0;
		float y = 0;
		// If reading a pointer throws, the components not yet computed stay 0, so the returned
		// distance is shorter.
		try {
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
		} catch (IllegalArgumentException e) {

		}
		return FloatMath.sqrt(x * x + y * y);
	}

	public void actionDown(ImageView img, MotionEvent event) {
		LogUtil.d("ACTION_DOWN  " + MODE);
		// Both matrices start from what is currently on screen.
		matrix.set(img.getImageMatrix());// 拿到当前的图片矩阵
		saveMatrix.set(matrix);//保存当前的图片矩阵
		start.set(event.getX(), event.getY());//初始化起点
		// Only an image already enlarged by earlier pinches becomes draggable; at scale 1 a press
		// keeps the tap mode.
		if(savedScale>1){
			MODE = MODE_DRAG;//表示是单点拖动
		}
		getImageInfo(img);
		img.setImageMatrix(matrix);
	}

	public void actionMove(ImageView img, MotionEvent event) {
		if (MODE == MODE_DRAG) {//拖动处理
			postTranslate(event, img);
		} else if (MODE == MODE_ZOOM) {//缩放处理
			newDistance = caculateDistance(event);
			// Spans of 5 pixels or less are ignored. Otherwise the scale is the current span over
			// the initial span: 300 over 150 doubles the image about midPoint.
			if (newDistance > 5) {//极限值限制
				matrix.set(saveMatrix);
				scale = newDistance / oldDistance; // 得到缩放倍数
				matrix.postScale(scale, scale, midPoint.x, midPoint.y);
			}
		}
		img.setImageMatrix(matrix);
	}

	public void actionPointerDown(ImageView img, MotionEvent event) {

		LogUtil.d("ACTION_POINTER_DOWN  " + MODE);
		if (MODE == MODE_FULLSCREEN || MODE == MODE_DRAG) {
			oldDistance = caculateDistance(event);//初始化两点间的距离
			// MATRIX scale type is needed for setImageMatrix to take effect.
			img.setScaleType(ScaleType.MATRIX);//设置Matrix
			if (oldDistance > 10f) {//距离拉开时认为从拖动模式切换至缩放模式
				saveMatrix.set(matrix);//保存当前Matrix
				setPoint(midPoint, event);
				MODE = MODE_ZOOM;
			}
		}
		img.setImageMatrix(matrix);
	}

	public void actionPointerUp(ImageView img, MotionEvent event) {
		LogUtil.d("ACTION_POINTER_UP  " + MODE);
	}

	public void actionUp(MotionEvent enent) {
		LogUtil.d("ACTION_UP  " + MODE);
		if (MODE == MODE_INIT) {//初次单击或双击
			MODE = MODE_FULLSCREEN;//模式变为单击或双击
		} else if (MODE == MODE_FULLSCREEN) {//再次单击或双击返回初始模式
			MODE = MODE_INIT;
		} else if (MODE == MODE_ZOOM) {//缩放模式结束
			// Folds the finished pinch into the total. For example, 1.5 times 1.6 gives 2.4, which
			// is above 2, so the view resets to fit-center at scale 1.
			savedScale *= scale;//保存当前的图片放大倍数
			if (savedScale > 2f) {//对图片极限进行处理
				setScaleType(ScaleType.FIT_CENTER);
				savedScale = 1f;
				scale = 1f;
				MODE = MODE_FULLSCREEN;
			}  else if (savedScale < 1f) {//向下边界继续缩小
				setScaleType(ScaleType.FIT_CENTER);
				savedScale = 1f;
				scale = 1f;
				MODE = MODE_FULLSCREEN;
			} else if (savedScale == 1f) {//释放手指，放大倍数为1也视为单击或双击
				MODE = MODE_FULLSCREEN;
			}
		} else if (MODE == MODE_DRAG) {//拖动模式结束
			stopOutScreen();//还原图片至一屏内
		}
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView img = (ImageView) v;
		// Masking strips the pointer index, so secondary-finger actions match the POINTER
		// constants.
		switch (event.getAction()&MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN://第一个手指按下
			actionDown(img, event);
			break;
		case MotionEvent.ACTION_UP://所有手指抬起
			actionUp(event);
			break;
		case MotionEvent.ACTION_POINTER_UP://有手指抬起，但还保持一根手指触碰
			actionPointerUp(img, event);
			break;
		case MotionEvent.ACTION_MOVE://手指（至少一根）移动
			actionMove(img, event);
			break;
		case MotionEvent.ACTION_POINTER_DOWN://当除最后一根手指以外的其他手指按下
			actionPointerDown(img, event);
			break;
		}
		// Consuming every event keeps later MOVE and UP events arriving.
		return true;
	}

	static class LogUtil {

		public static void d(String msg) {
			Log.d(Common.TAG, msg);
		}

	}
}
