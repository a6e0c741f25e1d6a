/*
 * Binds feedback entries, one map per row, to an inflated row layout, handling text, images,
 * location, likes, comments and deletion. getView inflates a row, stores the views for mTo in its
 * tag, and bindView fills them from the keys in mFrom, with special handling for "msg_count",
 * "zan", "reply" and image paths. Like and delete clicks start background threads that call Model
 * and post the result to a Handler on the thread that built the adapter. Those Handlers update
 * mData and call notifyDataSetChanged. Deletion passes its result through the shared delModel and
 * curitem fields, which DelRunnable sets before it sends its message.
 */
package com.sj33333.longjiang.huanyun.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sj33333.longjiang.huanyun.ComplainContentActivity;
import com.sj33333.longjiang.huanyun.MapActivity;
import com.sj33333.longjiang.huanyun.PhotoShowActivity;
import com.sj33333.longjiang.huanyun.R;
import com.sj33333.longjiang.huanyun.WebActivity;
import com.sj33333.longjiang.huanyun.beans.PostData;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.model.Model;

import java.util.List;
import java.util.Map;

//多Item适配器,处理图文混排
public class FeedbackAdapter extends BaseSimpleAdapter{

	protected List<? extends Map<String, Object>> mData;
	protected int mResource;
	protected String[] mFrom;
	protected int[] mTo;
	/**
	 * The crop suffix is appended to image paths that have no "!"; the first optional constructor
	 * argument replaces it.
	 */
	protected String imgSize = "!65x65";
	protected String type = "";
	protected Context context;
	protected LayoutInflater mInflater;
	protected ViewBinder mViewBinder;
	private ProgressDialog progressDialog = null;
	private Model delModel = null;
	public FeedbackAdapter(Context context,List<? extends Map<String,Object>> data,int resource,String[] from,int[] to,String... param) {
		super(context,data, resource, from, to);
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		/*参数传递是否设置图片大小*/
		if (param.length>0) {
			if (!param[0].equals("")) {
				imgSize = "!"+param[0];
			}
		}
		if (param.length>1) {
			type = param[1];
		}
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("数据处理中..");
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position,convertView,parent,mResource);
	}
	
	private View createViewFromResource(final int position, View convertView, ViewGroup parent,int resource) {
		View rowView = null;
		// rowView is always null at this point, so every call inflates a new row and convertView
		// is never reused.
		if (rowView==null) {
			
			rowView = mInflater.inflate(resource, null);
			final int[] to = mTo;
			int count = to.length;
			final View[] holder = new View[count];
			
			/*把item中的所有控件放到holder中*/
			for (int i = 0; i < count; i++) {
				holder[i] = rowView.findViewById(to[i]);
			}
			/*存储View对象*/
			rowView.setTag(holder);
		    // bindView
			bindView(position,rowView);
			viewMap.put(position, rowView);
		}
		
		return rowView;
	}
	
	/**
	 * 绑定前端selector样式，动态添加按钮
	 */
	private void bindView(int position,final View view) {
		final Map dataSet = mData.get(position);
		if (dataSet == null) {
			return ;
		}
		
		/*处理网站背景色*/
		if (position%2 == 1) {
			Log.d("nimei", "位置" + position);
			view.findViewById(R.id.itemBaseLayout).setBackgroundResource(R.drawable.item_even_bg);
		}
		final TextView address = (TextView)view.findViewById(R.id.txtAddress);
		double lat = 0.00;
		//处理有位置和没有位置的情况
		try {
			Log.d("nimei","纬度："+dataSet.get("lat").toString());
			lat = Double.parseDouble(dataSet.get("lat").toString());
		}catch(Exception e){
			Log.d("nimei", "纬度：报错");
		}
		// Only a positive latitude makes the address clickable; the map intent then also reads
		// "lng" from the same row.
		if (lat<=0) {
			address.setTextColor(context.getResources().getColor(R.color.gray));
			address.setText("位置获取失败");
		} else {
			address.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, MapActivity.class);
					intent.putExtra("lat", dataSet.get("lat").toString());
					intent.putExtra("lng", dataSet.get("lng").toString());
					context.startActivity(intent);
				}
			});
		}
		ImageView iType = (ImageView) view.findViewById(R.id.imgDel);
		
		if (type.equals("myfb")) {
			iType.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.tip);
					builder.setMessage("是否清除该记录？");
					builder.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							progressDialog.show();
							Thread t = new Thread(new DelRunnable(position));
							t.start();
						}
					});
					builder.setNegativeButton(R.string.Cancel, null);
					try{
						AlertDialog alert = builder.create();
						alert.show();
					}catch(WindowManager.BadTokenException e){
						
					}
				}
			});
		} else {
			// Outside "myfb" mode the delete icon is hidden and its height is set to zero.
			iType.setVisibility(View.INVISIBLE);
			ViewGroup.LayoutParams param = iType.getLayoutParams();
			param.height = 0;
			
		}
		//为了提高效率，把mData、ViewBinder等参数赋值一下
		final SimpleAdapter.ViewBinder binder = mViewBinder;
		final View[] holder = (View[])view.getTag();
		final String[] from = mFrom;
		final int[] to = mTo;
		final int count = to.length;
		//处理网站不同元素
		for (int i = 0; i < count; i++) {
			final View v = holder[i];
			if (v != null) {
				final Object data = dataSet.get(from[i]);
				// A null value is bound as the empty string, so a missing key shows blank text.
				String text = data == null ? "" : data.toString();//如果data为空则为""，否则为data.toString();
				boolean bound = false;
				
				if (binder != null) {
					// A ViewBinder that returns true takes over this view, and the default
					// handling below is skipped.
					bound = binder.setViewValue(v, data, text);
				}
				
				if (!bound) {
					if (v instanceof Checkable) {
						if (data instanceof Boolean) {
							((Checkable) v).setChecked((Boolean) data);
						} else {
							throw new IllegalStateException(v.getClass().getName() + " should be bound to a Boolean, not a " + data.getClass());
						}
					} else if (v instanceof TextView) {	
						// Example: msg_count 3 shows "评论(3)". A tap opens the comment page, built
						// from the host, the row id, the device id and the user key.
						if (from[i].equals("msg_count")) {
							text = "评论(" + dataSet.get("msg_count") + ")";
							((TextView)v).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //加下划线
							((TextView)v).getPaint().setAntiAlias(true);//抗锯齿
							((TextView)v).setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent(context, WebActivity.class);
									intent.putExtra("url", Common.getHostName() + "Comment/index/module/Feedback/item_id/" + dataSet.get("id").toString()+"/device_id/"+Common.getOpenUDID(context) + "/ukey/" + Common.getUkey(context));
									intent.putExtra("title", "网友评论");
									context.startActivity(intent);
								}
							});
						} else if (from[i].equals("zan")) {							
							((TextView)v).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //加下划线
							((TextView)v).getPaint().setAntiAlias(true);//抗锯齿
							text = "赞(" + dataSet.get("zan") + ")";
							((TextView)v).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.e(Common.TAG, "点中我了");
									// Each tap starts a new thread that sends a like request for
									// this row's id; the count changes only after the server
									// reports success.
									Thread t = new Thread(new GoodThread(position,dataSet.get("id").toString()));
									t.start();
								}
							});
							
						} else if (from[i].equals("reply")) {
							// An empty reply is replaced by a placeholder, so the row never shows
							// a blank reply.
							if (text.equals("")) {//对于没有回复的情况进行的处理
								text = "暂无回复内容!";
							}
						}
						setViewText((TextView) v, text);
					} else if (v instanceof ImageView) {
						if (data instanceof Integer) {
							setViewImage((ImageView) v, (Integer) data);
						} else {
							/*更新图片*/
							final String imgPath = text;
							((ImageView)v).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(context,PhotoShowActivity.class);
									intent.putExtra("photo",imgPath);
									context.startActivity(intent);
								}
							});
							// Example: "a.jpg" is loaded as "a.jpg!65x65", while the click
							// listener above keeps the unsuffixed path captured in imgPath for the
							// full-size view.
							if(text.indexOf("!")<0){//如果是列表小图程序自动修复
								text += imgSize;
							}
							/*图片异步加载网络获取*/
							mImageLoader.DisplayImage(text,((ImageView)v),false);
						}
					} else {
						throw new IllegalStateException(v.getClass().getName() + " is not a " + " view that can be bounds by this SimpleAdapter");
					}
				}
			}
		}
	}
	/**
	 * Runs on a worker thread and sends the Model back with the row position as msg.what, so the
	 * handler knows which row to update.
	 */
	class GoodThread implements Runnable {
		private String rid;
		private int position;
		public GoodThread(int position,String rid) {
			this.rid = rid;
			this.position = position;
		}
		@Override
		public void run() {
			Model zanModel = new Model(context, true);
			zanModel.select(new PostData().add("m", "Feedback").add("a", "zan").add("item_id",rid).add("device_id",Common.getOpenUDID(context)));
			handler.obtainMessage(position, zanModel).sendToTarget();
		}
	}
	/**
	 * Created when the adapter is constructed, so it runs on that thread's Looper, where adapter
	 * data may be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Model zanModel = (Model) msg.obj;// 每次点赞的结果随消息传来
			Toast.makeText(context, zanModel.getInfo(), Toast.LENGTH_SHORT).show();
			if (zanModel.getStatus() == 1) {
				reinitialize();
				// On success the row's like count goes up locally by one, e.g. "4" becomes 5; the
				// stored value must parse as an int.
				mData.get(msg.what).put("zan", Integer.parseInt(mData.get(msg.what).get("zan").toString()) + 1);
				notifyDataSetChanged();
			}
		}
	};
	/**
	 * Reads delModel and curitem, which DelRunnable set on its thread before sending this message.
	 */
	Handler delHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The success toast works only when the context is a ComplainContentActivity; for
			// other contexts the failed cast is swallowed, and the row is still removed.
			if (delModel.getStatus() == 1) {
				try{
					((ComplainContentActivity) context).showToast(delModel.getInfo());
				}catch(Exception e){
					
				}
				mData.remove(curitem);
				notifyDataSetChanged();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.tip);
				// The server's message is shown if it has one; otherwise a generic failure text is
				// used.
				builder.setMessage(delModel.getInfo().equals("") ? "清除失败!" : delModel.getInfo() );
				builder.setPositiveButton(R.string.Confirm, null);
				try {
					AlertDialog alert = builder.create();
					alert.show();
				} catch(Exception e) {
					
				}
			}
		}
	};
	//用于存储当前要删除的Item位置
	int curitem = -1;
	/**
	 * Sends a hide request for the row's id. It sets delModel and curitem before posting, so
	 * delHandler sees this request's result and position.
	 */
	class DelRunnable implements Runnable {
		int position = -1;
		public DelRunnable(int position) {
			this.position = position;
		}
		@Override
		public void run() {
			delModel = new Model(context, true);
			delModel.select(new PostData().add("m", "Feedback").add("a", "hide_mine").add("id",mData.get(position).get("id").toString()).add("device_id",Common.getOpenUDID(context)));
			curitem = position;
			delHandler.sendEmptyMessage(1);
		}
	}
}
