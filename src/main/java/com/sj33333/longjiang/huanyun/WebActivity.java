/*
 * Hosts a WebView page whose title and URL come from the intent unless the protected fields are
 * already set. The page is shown with JavaScript on and zoom allowed but with the zoom buttons
 * hidden. Links are checked before loading: tel:, sms:, product: and map: open native screens,
 * mailto: is ignored, and every other URL loads in the WebView. A progress dialog is shown while a
 * page loads, and a reload panel appears on error. finish() goes back through the page history
 * before closing. A custom WebChromeClient swaps the WebView with a full-screen custom view and
 * back.
 */
package com.sj33333.longjiang.huanyun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ZoomButtonsController;

import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.widget.ProDialog;

import java.lang.reflect.Field;
import java.net.URLDecoder;

public class WebActivity extends MyActivity implements View.OnClickListener{
    protected WebView webView;
    protected String url;
    private LinearLayout layoutReload;
    private ImageView imgReload;
    /**
     * webView底部控制器
     */
    protected RelativeLayout webViewController;

    protected String title;
    private String phone = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layoutReload = (LinearLayout)findViewById(R.id.layoutReload);
        imgReload = (ImageView)findViewById(R.id.imgReload);
        // The reload panel stays hidden until onReceivedError shows it.
        layoutReload.setVisibility(View.INVISIBLE);
        imgReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the panel again before reloading so a successful retry leaves no panel
                // behind.
                layoutReload.setVisibility(View.INVISIBLE);
                webView.reload();
            }
        });
            webView = (WebView)findViewById(R.id.mWebView);
        webView.setBackgroundColor(getResources().getColor(R.color.transparent));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // Above API 10 the built-in zoom buttons are turned off through settings. At API 10 and
        // below they are removed by reflection, except on release "2.3.6". Any exception is only
        // logged.
        try{
            //去掉缩放按钮
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    webView.getSettings().setDisplayZoomControls(false);
                }else{
                    if(!"2.3.6".equals(Build.VERSION.RELEASE)){
                        /**在SDK 10及以下、android 2.3.6以外的版本使用反射去掉缩放按钮*/
                        setZoomControlGone(webView);

                }
            }
        }catch (Exception e){
            Log.e(Common.TAG,"异常");
        }
        // Download links are not fetched here; they are handed to another app through ACTION_VIEW.
        webView.setDownloadListener(new WebViewDownLoadListener());

        // init() runs last because it loads the URL into the WebView configured above.
        init();
    }

    /**
     *
     * setZoomControlGone:反射去掉缩放按钮. <br/>
     *
     * @param view
     */
    public void setZoomControlGone(View view){
        // Replaces WebView's private mZoomButtonsController field with a new controller whose zoom
        // controls are GONE. If the field does not exist, or the view is not a WebView, the
        // exception is printed and the view is left unchanged.
        Class classType;
        Field field;
        try {
            classType = WebView.class;
            field = classType.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view,mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    protected void init(){
        Intent intent = getIntent();

        // A title set before init() takes priority over the "title" extra.
        title = (title==null)?intent.getStringExtra("title"):title;  //设置标题
        setHeader(title);
        topMenu.topMenuLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.this.finish();
            }
        });

        // The URL is chosen in this order: a preset field, then the "url" extra. If both are null
        // or empty, it is built as host name + "str" extra + "/ukey/" + ukey. For example, str
        // "news/list" gives host + "news/list/ukey/" + ukey.
        url = this.url==null?intent.getStringExtra("url"):this.url;
        url =  null==url||"".equals(url)?
                (Common.getHostName()+intent.getStringExtra("str")+"/ukey/"+Common.getUkey(this)):url;

        webView.requestFocus(View.FOCUS_DOWN);

        webView.setWebChromeClient(m_chromeClient);
        webView.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String reUrl = url;
                Log.e(Common.TAG,"内容为："+url);
                // The tel: URL is kept in a field so the dialog's Call button can use it later;
                // Call starts ACTION_CALL with that URI.
                if (url.startsWith("tel:")){
                    phone = url;
                    AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
                    builder.setTitle(R.string.tip);
                    builder.setMessage("确定要拨打吗？");
                    builder.setPositiveButton(R.string.Call, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phone));
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton(R.string.Cancel, null);
                    builder.create().show();
                }else if(url.startsWith("sms:")){
                    // The URL is decoded first. The body is whatever follows "sms:?body=" when
                    // that text is present, otherwise whatever follows "sms:". For example,
                    // "sms:?body=hi%20there" gives "hi there", but "sms:123?body=x" gives
                    // "123?body=x".
                    reUrl = URLDecoder.decode(reUrl);
                    String smsBody = reUrl;
                    if(reUrl.indexOf("sms:?body=")>-1){
                        smsBody = reUrl.substring("sms:?body=".length());
                    }else{
                        smsBody = reUrl.substring("sms:".length());
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.putExtra("sms_body", smsBody);
                    intent.setType("vnd.android-dir/mms-sms");
                    startActivity(intent);
                }else if(url.startsWith("mailto:")){
                    // mailto: links are consumed without loading or launching anything.
                    return true;
                }else if(url.startsWith("product:")){
                    // substring(8) removes "product:", and spaces are stripped. The rest is split
                    // into &-separated key=value pairs. Only the id value is passed on as
                    // "newsId", so "product:id=42&x=1" opens ProductShowActivity with newsId "42".
                    String reUrl2 = URLDecoder.decode(reUrl).substring(8).replace(" ","");
                    Log.e("nimei","地址："+reUrl2);
                    String [] params = reUrl2.split("&");
                    Intent intent = new Intent(WebActivity.this,ProductShowActivity.class);
                    for(int i=0;i<params.length;i++){
                        if(params[i]!=null){
                            String [] temp = params[i].split("=");
                            if (temp[0]!=null&&temp[0].equals("id")){
                                intent.putExtra("newsId", temp[1]);
                            }
                        }
                    }
                    intent.putExtra("module","Company");
                    startActivity(intent);
                }else if(url.startsWith("map:")){
                    // substring(4) removes "map:". Every key=value pair becomes a string extra
                    // with the same name, so "map:lat=1&lng=2" passes lat "1" and lng "2" to
                    // MapActivity.
                    String reUrl2 = URLDecoder.decode(reUrl).substring(4).replace(" ","");
                    Log.e("nimei","地址："+reUrl2);
                    String [] params = reUrl2.split("&");
                    Intent intent = new Intent(WebActivity.this,MapActivity.class);
                    for(int i=0;i<params.length;i++){
                        if(params[i]!=null){
                            String [] temp = params[i].split("=");
                            if (temp[0]!=null){
                                intent.putExtra(temp[0], temp[1]);
                            }
                        }
                    }
                    startActivity(intent);
                }else{
                    // For ordinary URLs the result is the superclass answer, which lets the
                    // WebView load the page itself.
                    return false || super.shouldOverrideUrlLoading(view, url);
                }
                // Returning true for the handled schemes stops the WebView from trying to load
                // them.
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("nimei", "onPageFinished开始");
                // The dialog is shown on each page start and hidden on finish or error, so in-page
                // navigations show it too.
                showProgressDialog();
                super.onPageStarted(view, url, favicon);
            }
            public void onPageFinished(WebView view, String url) {
                Log.e("nimei", "onPageFinished结束");
                hideProgressDialog();
                super.onPageFinished(view, url);
            }

            /**
             * 处理错误页面
             * @param view
             * @param errorCode
             * @param description
             * @param failingUrl
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("nimei", "onPageFinished错误");
                hideProgressDialog();
                // Reveals the panel whose image reloads the page.
                layoutReload.setVisibility(View.VISIBLE);
                showToast("数据加载失败，请点击刷新按钮重试！");
            }
        });


        // The dialog is created and shown before loadUrl, so it is visible while the first page
        // loads.
        progressDialog = ProDialog.setProgressDialog(WebActivity.this);
        progressDialog.show();
        Log.e(Common.TAG,"WebView url:"+ url);
        webView.loadUrl(url);
        webViewController = (RelativeLayout)findViewById(R.id.webViewController);
        if(webViewController != null){
            // Off by default. When it is off, the bottom bar is hidden and its height set to 0 so
            // it takes no space.
            boolean showViewController = intent.getBooleanExtra("showViewController", false);
            if(showViewController){
                showViewController();
            }else{
                webViewController.setVisibility(View.INVISIBLE);
                webViewController.getLayoutParams().height = 0;
            }
        }
    }

    /**
     *
     * showViewController:展示底部操作CONTROLLER. <br/>
     *
     */
    protected void showViewController(){
        // Points all three buttons at this activity's onClick, which sends them to back, forward
        // or reload.
        webViewController.setVisibility(View.VISIBLE);
        ImageButton btnBack = (ImageButton)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        ImageButton btnReload = (ImageButton)findViewById(R.id.btnReload);
        btnReload.setOnClickListener(this);
        ImageButton btnForward = (ImageButton)findViewById(R.id.btnForward);
        btnForward.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btnBack:
                webView.goBack();
                break;
            case R.id.btnForward:
                webView.goForward();
                break;
            case R.id.btnReload:
                webView.reload();
                break;
        }
    }

    @Override
    public void finish() {
        // The header's left button and any other finish() call go back through the page history
        // first, and close the activity only when no history is left.
        if(webView != null && webView.canGoBack())
            webView.goBack();
        else
            super.finish();
    }

    /**
     *
     * 自定义webView的WebChromeClient,处理全屏
     *
     */
    private WebChromeClient m_chromeClient = new WebChromeClient() {
        // Hold the full-screen view and its callback while the WebView is swapped out.
        private View myView = null;
        private CustomViewCallback myCallback = null;
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // If a custom view is already held, this request hides that one and clears the
            // callback, and the new view is not shown.
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
                return;
            }
            long id = Thread.currentThread().getId();

            ViewGroup parent = (ViewGroup) webView.getParent();
            String name = parent.getClass().getName();

            // The WebView's own parent hosts the custom view in its place, so the parent must be a
            // ViewGroup.
            parent.removeView(webView);
            parent.addView(view);
            myView = view;
            myCallback = callback;
        }
        @Override
        public void onHideCustomView() {
            long id = Thread.currentThread().getId();
            if (myView != null) {
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                }
                // Puts the WebView back into the parent that held the custom view.
                ViewGroup parent = (ViewGroup) myView.getParent();
                parent.removeView(myView);
                parent.addView(webView);
                myView = null;
            }
        }
    };

    private class WebViewDownLoadListener implements DownloadListener{
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The download URL is opened by whichever app handles ACTION_VIEW for it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Any exception from resuming the WebView is ignored.
            webView.onResume();//恢复WebView
        }catch (Exception e){
            //由于版本原因，此方法可能产生异常
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        /** Activity暂停时同时暂停WebView*/
        try {
            // Only NoSuchMethodError is caught here; other failures still propagate.
            webView.onPause();//处于活动状态的WebView进入后台
        }catch (NoSuchMethodError e){
            //由于版本原因，此方法可能产生异常
            Log.e(Common.TAG,"Error:"+NoSuchMethodError.class.getSimpleName());
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is hidden and its reference dropped before the activity is destroyed.
        hideProgressDialog();
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_web;
    }
}
