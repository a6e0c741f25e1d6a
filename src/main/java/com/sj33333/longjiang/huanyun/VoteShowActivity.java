/*
 * Shows one vote passed in the "vote" intent extra and turns its options into buttons. A
 * background thread loads the options, and the voting button logic runs on another thread.
 * DataThread stores its result in the shared field mModel and then sends message 1 (loaded) or 0
 * (failed). The handler reads mModel on the UI thread to build the buttons or show the error. A
 * button tap checks the vote's state and sends the choice through VoteRecord, whose Model comes
 * back as message 3 and is shown in a dialog.
 */
package com.sj33333.longjiang.huanyun;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sj33333.longjiang.huanyun.beans.PostData;
import com.sj33333.longjiang.huanyun.beans.Vote;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.component.TopMenuHeader;
import com.sj33333.longjiang.huanyun.model.Model;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class VoteShowActivity extends MyActivity{
    private Vote vote ;
    private AlertDialog.Builder mDialog;
    private LinearLayout layoutVoteResult;
    Handler handler = new Handler(){
        public void handleMessage(Message msg){
            // The dialog is dismissed for every message type, including the vote-result message 3.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if(msg.what==1){
                // Current time in epoch seconds, compared with start_date and end_date after
                // Integer.parseInt, so those fields are expected in the same unit. It is captured
                // once when the buttons are built, so a later tap is still checked against this
                // moment.
                long nt = new Date().getTime()/1000;
                // Clearing first means a repeated message 1 rebuilds the option list instead of
                // appending duplicate buttons.
                layoutVoteResult.removeAllViews();
                List<Map<String,Object>> list = mModel.getList();
                String[] items = null;
                // myoptions is a comma-separated list of option ids this user chose, for example
                // "3,7", which gives items {"3","7"}.
                String strItem = vote.getMyoptions();
                Log.d("nimei",  "我的：" + strItem );
                // A null or blank value leaves items null, so no button gets the participated
                // icon.
                if(strItem!=null&&!strItem.trim().equals(""))
                {
                    items = strItem.split(",");
                }
                for(int i=0;i<list.size();i++){
                    Map<String, Object> map = list.get(i);
                    Button btn = new Button(VoteShowActivity.this);
                    // Each button is 260dp wide with a 10dp gap above it.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Common.dip2px(VoteShowActivity.this,260),LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin=Common.dip2px(VoteShowActivity.this, 10);
                    btn.setLayoutParams(layoutParams);
                    btn.setTextColor(getResources().getColor(R.color.black));
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);


                    if(items!=null){
                        for(int j=0;j<items.length;j++){
                            // The "void" entry holds the option id; the first match puts the
                            // participated icon on the right side and stops the scan.
                            if(map.get("void").toString().equals(items[j])){
                                Drawable drawable= getResources().getDrawable(R.drawable.vote_participated);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                btn.setCompoundDrawables(null, null, drawable, null);
                                break;
                            }
                        }
                    }
                    btn.setText(map.get("option").toString());
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The checks run in a fixed order and only the first failing one is
                            // reported: already voted, not started, ended, closed, then the
                            // network check. A non-numeric start or end date makes parseInt throw.
                            if(vote.getSelected().equals("1")){
                                showToast("您已经参与过该投票");
                            }else if(nt < Integer.parseInt(vote.getStart_date())){
                                showToast("该投票还未开始"+vote.getStart_date());
                            }else if(nt > Integer.parseInt(vote.getEnd_date())){
                                showToast("该投票已结束!!"+vote.getEnd_date());
                            }else if(vote.getClosed().equals("1")){
                                showToast("该投票已关闭!");
                            }else if(checkNetworkState(false)){
                                // The option id is captured from this row's map, so each button
                                // submits its own option.
                                Thread mDataThread = new Thread(new VoteShowActivity.VoteRecord(map.get("void").toString()));
                                mDataThread.start();
                            }
                        }
                    });

                    layoutVoteResult.addView(btn);
                }
            }else if(msg.what==0){
                showToast(mModel.getInfo());
            }else if(msg.what==3){ //投票结果提示
                mDialog = new AlertDialog.Builder(VoteShowActivity.this);
                mDialog.setTitle("温馨提示");
                // msg.obj is the Model built in VoteRecord.run, so the dialog shows the server's
                // reply to this vote.
                mDialog.setMessage(((Model) msg.obj).getInfo());// 每次投票的结果随消息传来
                mDialog.setPositiveButton("确定", null);
                mDialog.show();
            }
        }
    };

    /**
     * Created and shown in onCreate before the load thread starts; the handler dismisses it.
     */
    protected ProgressDialog progressDialog;


    @Override
    protected int getContentView() {
        return R.layout.activity_vote_show;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TopMenuHeader topMenuHeader = setHeader("投票");
        topMenuHeader.topMenuRight.setVisibility(View.VISIBLE);
        topMenuHeader.topMenuRight.setText("建议");
        topMenuHeader.topMenuRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VoteShowActivity.this,VoteCommentActivity.class);
                intent.putExtra("item_id",vote.getVid());
                startActivity(intent);
            }
        });
        // vote must be set before bind() and the load thread, because both read it; the header
        // listener reads it only when clicked.
        vote = (Vote)getIntent().getSerializableExtra("vote");

        this.bind();
        progressDialog =  new ProgressDialog(VoteShowActivity.this);
        progressDialog.setMessage("数据加载中..");
        progressDialog.show();
        Thread mDataThread = new Thread(new VoteShowActivity.DataThread(vote.getVid()));
        mDataThread.start();


    }

    /**
     * 绑定投票标题、简介和选项布局
     */
    private void bind(){
        TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
        TextView txtIntro = (TextView)findViewById(R.id.txtIntro);
        txtTitle.setText(vote.getTitle());
        txtTitle.invalidate();
        txtIntro.setText(vote.getIntro());
        layoutVoteResult = (LinearLayout)findViewById(R.id.layoutVoteResult);

    }


    /**
     * Submits one vote off the UI thread and hands the resulting Model to the handler as message
     * 3.
     */
    @SuppressWarnings("deprecation")
    class VoteRecord implements Runnable{
        String option_id = "";
        public VoteRecord(String option_id) {
            super();
            this.option_id = option_id;
        }

        @Override
        public void run(){
            Model addVoteModel = new Model(VoteShowActivity.this,true);
            // Posts m=VoteRecord, a=insert, the vote id, the chosen option id and a per-device id.
            addVoteModel.select(new PostData().add("m","VoteRecord")
                                .add("a","insert")
                                .add("vote_id",vote.getVid())
                                .add("option_id",option_id)
                                .add("device_id", Common.getOpenUDID(VoteShowActivity.this)));
            // Sent whatever the returned status is; the handler shows the info text for both
            // success and failure.
            handler.obtainMessage(3, addVoteModel).sendToTarget();
        }
    }


    /**
     * Loads the option list for the vote on a background thread.
     */
    class DataThread implements Runnable{
        String vote_id = null;

        public DataThread(String vote_id) {
            super();
            this.vote_id = vote_id;
        }

        @Override
        public void run() {
            // Assigns the shared field that the handler reads for messages 1 and 0, so it must be
            // set before the message is sent.
            mModel = new Model(VoteShowActivity.this,true);
            PostData postData = new PostData();
            // Uses vote.getVid() directly; onCreate passes the same value into vote_id.
            mModel.select(postData.add("m","VoteOption")
                    .add("vote_id",vote.getVid()));
            // Status 1 means the list is available from mModel.getList(); any other status sends
            // 0, which shows mModel.getInfo().
            if(mModel.getStatus() == 1){
                handler.sendEmptyMessage(1);
            }else{
                handler.sendEmptyMessage(0);
            }


        }
    }
}
