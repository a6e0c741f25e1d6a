/*
 * Builds the home screen: an ad banner carousel, six navigation tiles, a scrolling notice line,
 * and buttons for the settings and complaint screens. It also starts location tracking, push
 * messaging and update checks. Network work runs on plain background threads (runAd, notifyThread,
 * checkUpdateThread), which store results in fields and then post an empty message to a matching
 * Handler that updates views on the main thread. Ads come from the Session cache when present and
 * are fetched otherwise. The location listener registered in onCreate writes coordinates into
 * Session and is removed in onDestroy.
 */
package com.sj33333.longjiang.huanyun;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.slavesdk.MessageManager;
import com.sj33333.longjiang.huanyun.adapter.ViewPagerAdapter;
import com.sj33333.longjiang.huanyun.beans.Ad;
import com.sj33333.longjiang.huanyun.beans.PostData;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.model.Model;
import com.sj33333.longjiang.huanyun.pageindicator.AdViewPager;
import com.sj33333.views.pageindicator.CirclePageIndicator;
import com.sj33333.views.pageindicator.PageIndicator;
import com.sj33333.views.AlwaysMarqueeTextView;
import com.umeng.update.UmengUpdateAgent;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class HomeActivity extends MyActivity {
    
    
    /**
     * Assigned only in handler's message 1 branch, so it is null until ads load and
     * changeTextHanlder must tolerate that.
     */
    private AdViewPager advertisement;
    /**
     * Null until ads come from Session or the network, and getAd loads only while it is null.
     * runAd writes it on a background thread and the handlers read it on the main thread.
     */
    private List<Ad> ad_list = null;
    private ViewPagerAdapter viewPagerAdapter;
    PageIndicator mIndicator;
    /**
     * The tile that currently shows its selected background. It starts as the first tile in
     * onCreate.
     */
    private RelativeLayout prevBtn;
    private TextView textView1;
    private Model checkUpdateModel;
    /**
     * Zero-based index into btnBg for prevBtn. The default 0 matches prevBtn starting as
     * home_btn_1.
     */
    private int prevBtnIndex;
    private LocationListener locationListener;
    /**
     * Normal tile backgrounds, indexed by tile number minus one. It must keep the same length and
     * order as btnSBg.
     */
    private int [] btnBg = new int[]{
      R.drawable.home_bg_1,
      R.drawable.home_bg_2,
      R.drawable.home_bg_3,
      R.drawable.home_bg_4,
      R.drawable.home_bg_5,
      R.drawable.home_bg_6
    };
    /**
     * Selected tile backgrounds, paired index by index with btnBg.
     */
    private int [] btnSBg = new int[]{
      R.drawable.home_bg_1_s,
      R.drawable.home_bg_2_s,
      R.drawable.home_bg_3_s,
      R.drawable.home_bg_4_s,
      R.drawable.home_bg_5_s,
      R.drawable.home_bg_6_s
    };
    
    /**
     * Sets the caption to the title of the ad on the current carousel page. AdViewPager is given
     * this handler so page changes can refresh the caption, and onCreate and onResume also post to
     * it. The message's what value is ignored.
     */
    Handler changeTextHanlder = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            if ( ad_list != null && ad_list.size() > 0 ){
                try {
                    // advertisement is null until handler builds it, so a message that arrives
                    // before the ads are shown throws NullPointerException here. A null title
                    // throws it too, and both are caught and only logged.
                    textView1.setText(ad_list.get(advertisement.getCurrentItem()).getTitle().toString());
                } catch (NullPointerException e) {
                    Log.e("nimei", "出错了..");
                }
            }
        }
        
    };

    /**
     * Only what == 1 builds the banner, and that value comes from runAd's model status or from
     * getAd's cached path. Any other status leaves the banner empty.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if ( msg.what == 1 ){
                // Each message 1 builds a fresh adapter over the current ad_list and rebinds the
                // page indicator to the pager.
                viewPagerAdapter = new ViewPagerAdapter(getActivity(), ad_list);
                advertisement = (AdViewPager) findViewById(R.id.viewpager);
                advertisement.setAdapter(viewPagerAdapter);
                advertisement.setChangeTextHandler(changeTextHanlder);
                mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
                mIndicator.setViewPager(advertisement);
            }
        }
        
    };
    
    Runnable runAd = new Runnable(){

        @Override
        public void run() {
            // Runs off the main thread and passes the networkState inherited from MyActivity.
            Model model = new Model(getActivity(),networkState);
            model.select(new PostData().add("m", "Ad"));
            // A status other than 1 leaves ad_list null, so a later getAd call tries again.
            if ( model.getStatus() == 1 ){
                ad_list = (List) Common.ListToBean(model.getList(), Ad.class);
            }
            // The model status itself becomes the message code, so handler reacts only when it is
            // 1.
            handler.sendEmptyMessage(model.getStatus());
        }
        
    };
    
    Runnable checkUpdateThread = new Runnable(){

        @Override
        public void run() {
            // Kept in a field because checkUpdateHandler reads it after the message arrives on the
            // main thread.
            checkUpdateModel = new Model(HomeActivity.this,true);
            checkUpdateModel.setAccessURL(getResources().getString(R.string.pushhost));
            // Sends the app key and the current version code so the server can tell whether a
            // newer build exists; for example, version code 5 is sent as the string "5".
            checkUpdateModel.select(new PostData().add("m","Public").add("a","checkUpdate").add("appkey", getResources().getString(R.string.myappkey)).add("versionCode", Common.getVersionCode(HomeActivity.this) + ""));
            // Posts 0 whatever the result, and the handler checks the status itself.
            checkUpdateHandler.sendEmptyMessage(0);
        }
        
    };
    
    private Handler checkUpdateHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Status 1 means an update is offered, and the model's info text becomes the dialog
            // body.
            if ( msg.what == 0 && checkUpdateModel.getStatus() == 1 ) {

                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setTitle("版本有更新");
                builder.setMessage(checkUpdateModel.getInfo());
                builder.setPositiveButton("立即更新", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The downurls value is opened as a URI by any app that handles
                        // ACTION_VIEW. If no activity can start, a toast is shown instead.
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(checkUpdateModel.get("downurls").toString()));
                        try {
                            startActivity(viewIntent);
                        } catch (Exception e) {
                            showToast("更新失败，请检查系统是否装有浏览器!");
                        }
                    }
                });
                builder.setNegativeButton("暂不更新", null);
                // Not cancelable, so the user must pick one of the two buttons to close it.
                builder.setCancelable(false);
                builder.show();
                
            }
            
        }
        
    };
    
    /**
     * Holds the latest notice query. onResume starts a fetch while it or its list is null.
     */
    private Model notifyModel;
    
    Runnable notifyThread = new Runnable(){

        @Override
        public void run() {
            
            notifyModel = new Model(HomeActivity.this, true);
            // Asks for a single row (listRows 1) from category 16, the same category that the
            // openNotify button opens.
            notifyModel.select(new PostData().add("m","News").add("cat_id", "16").add("listRows", "1"));
            notifyHand.sendEmptyMessage(0);
            
        }
        
    };
    
    /**
     * Assigned in onCreate, which runs before onResume can start notifyThread, so notifyHand can
     * use it.
     */
    AlwaysMarqueeTextView notifyContent;
    
    private Handler notifyHand = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Needs status 1 and at least one row. Otherwise the marquee keeps its earlier text
            // and click behavior.
            if ( notifyModel.getStatus() == 1 && notifyModel.getList() != null && notifyModel.getList().size() > 0 ) {
                // Declared final so the click listener can read the notice id later.
                final Map<String, Object> map = notifyModel.getList().get(0);
                String content = map.get("title").toString();
                
                notifyContent.setText(content);
                notifyContent.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(HomeActivity.this,WebActivity.class);
                        // Builds the detail URL from the host name, the user key and the notice
                        // id; for example, id 42 gives "<host>News/show/?ukey=<key>&id=42".
                        String url = Common.getHostName() + "News/show/?ukey="+Common.getUkey(HomeActivity.this)+"&id="+map.get("id").toString();
                        intent.putExtra("url", url);
                        intent.putExtra("title", "咨询详情");
                        startActivity(intent);
                    }
                });
            }
            
        }
        
    };


    
    /**
     * Returns the activity as a Context so the anonymous listeners and runnables can pass it
     * without writing HomeActivity.this.
     */
    protected Context getActivity(){
        return this;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView1 = (TextView) findViewById(R.id.fragment_home_text1);
        getAd();

        RelativeLayout layoutCarema = (RelativeLayout)findViewById(R.id.layoutCarema);
        // Scales the camera strip with screen width at 120/480; for example, a 720 px wide screen
        // gives a height of 180 px.
        layoutCarema.getLayoutParams().height = (widthOfScreen * 120) / 480;

        final RelativeLayout home_btn_1 = (RelativeLayout)this.findViewById(R.id.home_btn_1);
        final RelativeLayout home_btn_2 = (RelativeLayout)this.findViewById(R.id.home_btn_2);
        final RelativeLayout home_btn_3 = (RelativeLayout)this.findViewById(R.id.home_btn_3);
        final RelativeLayout home_btn_4 = (RelativeLayout)this.findViewById(R.id.home_btn_4);
        final RelativeLayout home_btn_5 = (RelativeLayout)this.findViewById(R.id.home_btn_5);
        final RelativeLayout home_btn_6 = (RelativeLayout)this.findViewById(R.id.home_btn_6);
        
        // The starting point for setSelectedBg, paired with prevBtnIndex 0.
        prevBtn = home_btn_1;
        
        home_btn_1.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Each tile passes its 1-based number, which setSelectedBg turns into an array
                // index.
                setSelectedBg(home_btn_1,1);
                Intent intent= new Intent(getActivity(),NewsCategoryActivity.class);
                intent.putExtra("parent_id", "9");
                intent.putExtra("title", "便民服务");
                startActivity(intent);
            }
        });
        
        home_btn_2.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setSelectedBg(home_btn_2,2);
                Intent intent= new Intent(HomeActivity.this,WebActivity.class);
                // The booking page gets the user key and the device id as path segments.
                intent.putExtra("url", Common.getAccessUrl()+"/Booking/index/ukey/"+Common.getUkey(HomeActivity.this)+"/device_id/"+Common.getOpenUDID(HomeActivity.this));
                intent.putExtra("title", "网上预约");
                startActivity(intent);
            }
        });
        
        home_btn_3.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setSelectedBg(home_btn_3,3);
                Intent intent = new Intent(getActivity(),NewsActivity.class);
                intent.putExtra("cat_id", "11");
                intent.putExtra("show_mode", "1");
                intent.putExtra("title", "成果展示");
                startActivity(intent);

            }
        });
        
        home_btn_4.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setSelectedBg(home_btn_4,4);
                Intent intent = new Intent(getActivity(),WebActivity.class);
                intent.putExtra("url", Common.getAccessUrl() + "/Phone/index/ukey/"+Common.getUkey(HomeActivity.this));
                intent.putExtra("title", "直拨电话");
                startActivity(intent);
            }
        });
        
        home_btn_5.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setSelectedBg(home_btn_5,5);
                Intent intent = new Intent(getActivity(),ContactusActivity.class);
                startActivity(intent);
            }
        });
        
        home_btn_6.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setSelectedBg(home_btn_6,6);
                Intent intent = new Intent(getActivity(),NewsCategoryActivity.class);
                intent.putExtra("parent_id", "1");
                intent.putExtra("title", "办事指南");
                startActivity(intent);
            }
        });
        
        // The banner height below is half the screen width (160/320); for example, 1080 px gives
        // 540 px.
        Log.d("nimei","分辨率："+widthOfScreen+" "+heightOfScreen);
        //banner高度按屏幕宽度等比设置
        int adHeight = widthOfScreen * 160 / 320;
        ((RelativeLayout)findViewById(R.id.banner)).getLayoutParams().height = adHeight;
        
        getStatusBarHeight(getActivity());
        
        // Initial caption refresh. If the carousel is not built yet, the exception is caught
        // inside the handler.
        changeTextHanlder.sendEmptyMessage(0);
        //设置
        ImageView btnSetting = (ImageView) findViewById(R.id.btnSetting);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
              Intent intent = new Intent(HomeActivity.this,SettingActivity.class);
              startActivity(intent);
                
            }
        });
        
        //举报
        ImageButton btnStartCamera = (ImageButton) findViewById(R.id.btnStartCamera);
        btnStartCamera.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this,ComplainActivity.class);
                startActivity(intent);
            }
        });
        
        // Must be assigned before onResume, whose notice fetch sets text on this view.
        notifyContent = (AlwaysMarqueeTextView) findViewById(R.id.notifyContent);
        
        ImageView openNotify = (ImageView) findViewById(R.id.openNotify);
        openNotify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),NewsActivity.class);
                intent.putExtra("cat_id", "16");
                intent.putExtra("title", "通知公告");
                startActivity(intent);
            }
        });
        
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, not network location.
        boolean enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        
        // The tip appears only when GPS is off, the Session flag is still on, and the "openGpsTip"
        // preference (default true) has not been cleared.
        if ( enabled == false && Session.isTurnOnGPS() == true && sp.getBoolean("openGpsTip", true) ) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您的GPS定位还没开启，建议开启GPS，发表留言时系统可定位您的位置!");
            builder.setPositiveButton("设置", new android.content.DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    // After opening the system location settings, clears the Session flag so the
                    // second condition above fails next time.
                    Session.setTurnOnGPS(false);
                    dialog.dismiss();
                }
                
            });
            // Only closes the dialog and changes no flag, so the tip can appear on the next
            // onCreate.
            builder.setNegativeButton("下次再说", null);
            builder.setNeutralButton("不再提示", new android.content.DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stores false so the preference check above fails from then on.
                    editor.putBoolean("openGpsTip", false);
                    editor.commit();
                }
                
            });
            builder.create().show();
        }
        
        //定义一个LocationListener用于监听位置变化
        locationListener = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            //当定位提供者被关闭时调用
            public void onProviderDisabled(String provider) {
            }

            @Override
            //当坐标改变时触发此函数，记录当前经纬度
            public void onLocationChanged(Location location) {
                Log.d(Common.TAG,"lat:"+location.getLatitude()+",lng:"+location.getLongitude());
                Session.setLat(location.getLatitude());
                Session.setLon(location.getLongitude());
            }
        };
        // 查找到服务信息
        Criteria criteria = new Criteria(); 
             // Empty criteria with enabledOnly set to false lets a provider be returned even if it
             // is disabled.
             String provider = lm.getBestProvider(criteria, false);
                 Log.d(Common.TAG,"provider:"+provider);
        // Zero minimum time and distance ask for every update, and each one overwrites the
        // coordinates in Session.
        lm.requestLocationUpdates(provider, 0, 0, locationListener);
        
        // Starts push messaging with the application context rather than the activity.
        MessageManager.getInstance().initialize(getApplicationContext());
        
        Log.e("nimei","onCreate~~~");
        
        // The update check runs on a background thread, and checkUpdateHandler shows its result.
        new Thread(checkUpdateThread).start();
        
        UmengUpdateAgent.update(this);
        
    }
    
    /**
     * Restores the previous tile's normal background, gives v its selected background, and then
     * remembers v and its index. curId must be 1 to 6, or the arrays throw
     * ArrayIndexOutOfBoundsException. For example, tapping tile 4 after tile 1 resets tile 1 to
     * home_bg_1, sets tile 4 to home_bg_4_s, and sets prevBtnIndex to 3.
     */
    private void setSelectedBg(RelativeLayout v,int curId){
        prevBtn.setBackgroundResource(btnBg[prevBtnIndex]);
        v.setBackgroundResource(btnSBg[curId-1]);
        prevBtn = v;
        prevBtnIndex = curId-1;
    }
    
    
    /**
     * On each resume, fetches the notice only when online and no notice list is held yet, retries
     * ad loading, and refreshes the caption.
     */
    @Override
    public void onResume(){
        super.onResume();
        
        if (checkNetworkState()){
            //如果没有公司通知，进行获取.
            if ( notifyModel == null || notifyModel.getList() == null ) {
                Thread t = new Thread(notifyThread);
                t.start();
            }
        }
        
        
        getAd();
        
        // The value -1 is ignored by changeTextHanlder like any other what value.
        changeTextHanlder.sendEmptyMessage(-1);
        
    }
    
    @Override
    public void onStop(){
        super.onStop();
        
    }
    
    /**
     * Removes the listener registered in onCreate, so it stops writing coordinates into Session
     * once the home screen is destroyed.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        //关闭首页时停止定位
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }
    
    /**
     * Does nothing once ad_list is set. Otherwise a non-empty Session list is used and posted
     * straight to handler as message 1, and failing that a network fetch starts if online. While
     * ad_list stays null, each call can start another fetch thread.
     */
    public void getAd(){
        if ( ad_list == null ) {
            if ( Session.getAdlist() != null && Session.getAdlist().size() > 0 ){
                ad_list = Session.getAdlist();
                handler.sendEmptyMessage(1);
            }else{
                if ( checkNetworkState() ) {
                     Thread thread = new Thread(runAd);
                     thread.start();
                }
            }
        }
    }
    
    @Override
    public int getContentView() {
        return R.layout.activity_home;
    }
    
    /**
     * Reads the status bar height by reflection: it loads the internal dimen class, reads the
     * status_bar_height field's resource id, and asks the resources for that dimension in pixels.
     * Any failure, such as a missing class or field, is printed and 0 is returned.
     */
    public static int getStatusBarHeight(Context context) {
        int sbar = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }
}
