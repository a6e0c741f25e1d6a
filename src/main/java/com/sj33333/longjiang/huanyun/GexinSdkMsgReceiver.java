/*
 * Reacts to push-service broadcasts, choosing the action by the integer "action" extra. A payload
 * (10001) is held until `Session` reports initialization finished, then parsed by `gotoActivity`
 * into a target screen. A client id (10002) is registered with the push server by
 * `PushLoginThread` on a background thread when the network is available. The `context` field is
 * overwritten on each `onReceive`, and both the timer task and the thread read it later.
 */
package com.sj33333.longjiang.huanyun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.sj33333.longjiang.huanyun.beans.PostData;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.model.Model;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GexinSdkMsgReceiver extends BroadcastReceiver{
	protected SharedPreferences.Editor editor;
	protected SharedPreferences sp;
	protected Context context;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Bundle bundle = intent.getExtras();
        Log.e("nimei", "个推onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传（payload）数据
                final byte[] payload = bundle.getByteArray("payload");
                // Clears the init flag first so the jump waits for a fresh initialization signal
                // set elsewhere, rather than a stale one.
                Session.setInitFinished(false);
                final Timer timer=new Timer();
				// 等待初始化完成后再跳转
				TimerTask task =new TimerTask(){
					@Override
					public void run() {
						
						if(Session.getInitFinished()){
							gotoActivity(payload);
							Log.e(Common.TAG, "好啦好啦好啦好啦好啦好啦");
							timer.cancel();
						}else{
							Log.e(Common.TAG, "还没完成");
						}
					}
				};
				// Polls every 50 ms after a 1 ms delay; the timer cancels itself only after
				// opening the target screen, and keeps polling until then.
				timer.schedule(task, 1, 50);
                break;

            case 10002:
                // 获取ClientID(CID)
                // 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
                String cid = bundle.getString("clientid");
                Log.e("nimei", "Got ClientID:" + cid + " and deviceId: " + Common.getOpenUDID(context));
                // Registration is skipped entirely when the network check fails; it is not retried
                // here.
                if(Common.netwrokChecking(context, false)){
                    Thread mThread=new Thread(new PushLoginThread(cid));
                	mThread.start();
                }
                break;

            case 10004:
                Log.e("nimei", "Consts.BIND_CELL_STATUS");
                String cell = bundle.getString("cell");

                Log.e("nimei", "BIND_CELL_STATUS:" + cell);
                break;

            default:
                break;
        }
    }
	/**
	 * Reads JSON keys m, a (default "index"), id, title, url and show_mode. Without m nothing
	 * opens. For example, m="News" with no a or url and id="5" gives host +
	 * "News/index/ukey/<ukey>/device_id/<udid>/id/5". A given url gets only the ukey and device_id
	 * suffix appended. The built url is passed on only for m="Comment".
	 */
	public void gotoActivity(byte[] payload){
		if (payload != null) {
			try {
				Log.e("nimei", "push数据："+new String(payload));
				JSONObject jo = new JSONObject(new String(payload));
               String m = null; 
               if(!jo.isNull("m")){
            	   m = jo.get("m").toString();
               }
   			   String a = null;
               if(!jo.isNull("a")){
            	   a =	jo.get("a").toString();
               }else{
            	   a="index";
               }
               String id = "";
               if(!jo.isNull("id")){
            	   id = jo.get("id").toString();                		
               }
               String title = null; 
               if(!jo.isNull("title")){
            	   title  = jo.get("title").toString();                		
               }
               if(m==null){
            	   Log.e("nimei", "m is Null");
            	   return; 
               }
               String globalParam = "/ukey/" + Common.getUkey(context) + "/device_id/" + Common.getOpenUDID(context) + "/";
               String url = null;
               if(jo.isNull("url")){
            	   url = m + "/" + a + globalParam;
            	   if(!(id.trim()).equals("")){
            		   url = url + "id/"+ id; 
            	   }
               }else{
            	   url = (jo.get("url").toString()) + globalParam;
               }
               url = Common.getHostName() + url;
               Log.e("nimei", "网络地址："+ url);
               // A News item opens the product-style screen only when show_mode is "1"; otherwise
               // it opens the normal news screen, and both receive the id as "newsId".
               if(m.equals("News")){               		
            		if(!jo.isNull("show_mode") && jo.get("show_mode").toString().equals("1")){
            			Intent it = new Intent(context, ProductShowActivity.class);
            			if(title!=null){
            				it.putExtra("title", title);
            			}
            			it.putExtra("newsId", id);
               		    // NEW_TASK is required because the receiver's context is not an Activity.
               		    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            			context.startActivity(it);
            		}else{
                	    Intent it = new Intent(context, NewsShowActivity.class);
                	    if(title!=null){
                	    	it.putExtra("title", title);
                	    }
                	    it.putExtra("newsId", id);
                   		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	    context.startActivity(it);
            		}
               }else if(m.equals("Comment")){
            	    Intent it = new Intent(context, WebActivity.class);
            	    it.putExtra("url", url);
            	    if(title == null){
            	    	title = "网友评论";
            	    }
            	    it.putExtra("title", title);
               		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	    context.startActivity(it);
               }else if(m.equals("Feedback")){
            	    Intent it = new Intent(context, FeedbackActivity.class);
            	    if(title!=null){
            	    	it.putExtra("title", title);
            	    }
            	    it.putExtra("type", "myfb");
               		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	    context.startActivity(it);
               }
			} catch (JSONException e) {
				Log.e("nimei", "擦它奶奶的异常");
			}
			// The payload is logged after the JSON attempt, whether or not parsing succeeded.
			String data = new String(payload);
			Log.e("nimei", "Got Payload:" + data);
			Log.e("nimei", "推送消息");
		}
	}
		/**
		 * Holds the client id so the device can be registered against it off the main thread.
		 */
		class PushLoginThread implements Runnable{
			String cid=null;
			public PushLoginThread(String cid){
			    this.cid=cid;
			}

			@Override
			public void run() {
				Model push_model=null;
		    	push_model=new Model(context,true);
		    	PostData postData = new PostData();
		    	int width_of_screen = 0;
		    	int height_of_screen = 0;
				// If the display size cannot be read, width and height stay 0 and are still sent.
				try {
		            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		            width_of_screen = wm.getDefaultDisplay().getWidth();
		            height_of_screen = wm.getDefaultDisplay().getHeight();
				} catch (Exception e) {
                   Log.d(Common.TAG, "get the Metrics Error!");

				}			   
		    	
		    	// Points the model at the separate push host before the call, so the request does
		    	// not go to the normal API host.
		    	push_model.setAccessURL(context.getResources().getString(R.string.pushhost));
		    	push_model.select(
					postData
						.add("m", "Public")
						.add("a", "pushLogin")
						.add("appkey", context.getResources().getString(R.string.myappkey))
						.add("device_id", Common.getOpenUDID(context))
						.add("devicetoken", cid)
						.add("device_name", android.os.Build.MANUFACTURER)
						.add("device_model", android.os.Build.MODEL)
						.add("os_version", android.os.Build.VERSION.RELEASE)
						.add("language", Locale.getDefault().getLanguage())
						.add("app_version", Common.getVersionName(context))						
						.add("app_vercode", Common.getVersionCode(context)+"")
						.add("screen_width", width_of_screen+"")
						.add("screen_height", height_of_screen+"")
		    	);
			}
			
		}
}
