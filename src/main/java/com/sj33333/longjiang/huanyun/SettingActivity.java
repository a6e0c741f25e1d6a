/*
 * Shows the settings list and acts on taps by row position. The first row opens the SMS composer
 * with a text from resources, the second runs an update check, and the third opens a support page
 * in WebActivity. The update check runs Model.select on a worker thread and keeps the Model in a
 * field. It then signals checkUpdateHandler, which dismisses the progress dialog shown by the tap
 * and builds an AlertDialog from the Model's status and info.
 */
package com.sj33333.longjiang.huanyun;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sj33333.longjiang.huanyun.adapter.SettingAdapter;
import com.sj33333.longjiang.huanyun.beans.PostData;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.model.Model;

import java.util.List;

public class SettingActivity extends MyActivity
  implements AdapterView.OnItemClickListener
{
  SettingAdapter mAdapter;
  List<String> data;
  private Model checkUpdateModel;
  protected ProgressDialog progressDialog;
  private AlertDialog.Builder builder;

  /**
   * Runs on a worker thread, so it only fills checkUpdateModel and posts message 0; the handler
   * reads the result afterwards. The request sends the app key and the current version code as
   * versionCode.
   */
  Runnable checkUpdateThread = new Runnable()
  {
    public void run()
    {
      SettingActivity.this.checkUpdateModel = new Model(SettingActivity.this, true);
      SettingActivity.this.checkUpdateModel.setAccessURL(SettingActivity.this.getResources().getString(R.string.pushhost));
      SettingActivity.this.checkUpdateModel.select(new PostData().add("m", "Public").add("a", "checkUpdate").add("appkey", SettingActivity.this.getResources().getString(R.string.myappkey)).add("versionCode", Common.getVersionCode(SettingActivity.this) + ""));

      SettingActivity.this.checkUpdateHandler.sendEmptyMessage(0);
    }
  };

  /**
   * Built with the no-argument Handler constructor while the activity is constructed, so it runs
   * on the main thread's looper and may show dialogs; only what == 0 produces a dialog.
   */
  private Handler checkUpdateHandler = new Handler()
  {
    public void handleMessage(Message msg) {
      if (SettingActivity.this.isFinishing())
        return;// 页面已关闭，不再弹出结果
      // Row 1 always assigns progressDialog before starting the thread that posts here, so the
      // field is non-null at this point.
      if (SettingActivity.this.progressDialog.isShowing()) {
        SettingActivity.this.progressDialog.dismiss();
      }
      SettingActivity.this.builder = new AlertDialog.Builder(SettingActivity.this);
      if (msg.what == 0)
      {
        // Status 1 gets an update dialog whose positive button opens the downurls value with
        // ACTION_VIEW; any other status shows the returned info text with a single dismiss button.
        if (SettingActivity.this.checkUpdateModel.getStatus() == 1)
        {
          SettingActivity.this.builder.setTitle("版本有更新");
          SettingActivity.this.builder.setMessage(SettingActivity.this.checkUpdateModel.getInfo());
          SettingActivity.this.builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which) {
              Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SettingActivity.this.checkUpdateModel.get("downurls").toString()));
              SettingActivity.this.startActivity(viewIntent);
            }
          });
          SettingActivity.this.builder.setNegativeButton("暂不更新", null);
        }
        else
        {
          SettingActivity.this.builder.setMessage(SettingActivity.this.checkUpdateModel.getInfo());
          SettingActivity.this.builder.setNegativeButton("好的", null);
        }
        SettingActivity.this.builder.show();
      }
    }
  };

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    String title = "设置";
    if (getIntent().getStringExtra("title") != null)
      title = getIntent().getStringExtra("title");
    setHeader(title);
    ListView mListView = (ListView)findViewById(R.id.fragment_setting_listview);
    mListView.setOnItemClickListener(this);
    this.mAdapter = new SettingAdapter(this);
    mListView.setAdapter(this.mAdapter);
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent;
    // Positions follow the adapter's row order; a position other than 0, 1 or 2 does nothing.
    switch (position) {
      case 0:
        intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", getResources().getString(R.string.pushaddress));
        // This MIME type targets an SMS app; if none is installed, startActivity throws
        // ActivityNotFoundException, which is caught below and shown as a toast.
        intent.setType("vnd.android-dir/mms-sms");
        try {
          startActivity(intent);
        } catch (ActivityNotFoundException e) {
          showToast("操作失败，请检查您的手机有无安装短信发送程序!");
        }
        break;
      case 1:
        // A fresh dialog is created for each tap and kept in the field so that the handler and
        // onDestroy can dismiss it.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("检测中..");
        this.progressDialog.show();
        Thread t = new Thread(this.checkUpdateThread);
        t.start();
        break;
      case 2:
        intent = new Intent(this, WebActivity.class);
        // The user key and device id are passed as query parameters of the support page URL.
        intent.putExtra("url", "http://apidata.example/Api/Public/support/?ukey=" + Common.getUkey(this) + "&device_id=" + Common.getOpenUDID(this));
        intent.putExtra("title", "技术支持");
        startActivity(intent);
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Stays null if row 1 was never tapped; otherwise dismissing here stops the dialog from
    // outliving the activity while a check is still running.
    if (this.progressDialog != null)
      this.progressDialog.dismiss();
  }

  @Override
  protected int getContentView()
  {
    return R.layout.activity_setting;
  }
}
