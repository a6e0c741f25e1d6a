/*
 * A message form where the user types text, can attach one photo from the camera or the gallery,
 * and submits both as a multipart post. The camera flow writes to `file`, then `onActivityResult`
 * decodes and resizes the image, and `saveBitmap` writes that copy to `uploadFile`. `postThread`
 * runs off the UI thread, reads `uploadFile` and the text, and stores the server message in
 * `postTip`. It then signals `handler`, which shows `postTip` on the UI thread and, on success,
 * returns result 100 to the caller. `blSelected` tracks whether a preview is shown.
 */
package com.sj33333.longjiang.huanyun;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.sj33333.longjiang.huanyun.beans.FormFile;
import com.sj33333.longjiang.huanyun.beans.PostData;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.common.SimplePost;
import com.sj33333.longjiang.huanyun.model.Model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FeedbackAddActivity extends MyActivity  implements OnClickListener{

	private static final int TAKE_PHOTO_ID = 1;
	private static final int RESULT_LOAD_IMAGE = 2;
	
	private EditText content;
	private ImageView imgBtnSelecte;
	private ImageView imgBtnCamera;
	private ImageView imgBtnPhoto;
	/**
	 * Target path handed to the camera app; set by `startCamera` before launch so
	 * `onActivityResult` can find the captured image.
	 */
	private File file=null;
	private boolean blSelected=false;
	protected String typeId="";
	
	private EditText phone;
	
	//保存到SD卡，用于拍照
	private File uploadFile;
	
	SimpleAdapter mAdapter;
	
	/**
	 * Written by the worker thread and read by `handler`; reset to null after each dialog so a
	 * later attempt never shows stale text.
	 */
	String postTip;

       AlertDialog.Builder builder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeader("我要留言", R.drawable.submit);
		topMenu.topMenuRight.setText("提交");
		// Tapping the title is deliberately a no-op, so it overrides whatever the base header
		// would otherwise do.
		topMenu.topMenuTitle.setOnClickListener(new OnClickListener(){
	    	public void onClick(View v) {
	    		
	    	}
	    });
		topMenu.topMenuRight.setOnClickListener(this);
		phone=(EditText)findViewById(R.id.phone);
		content = (EditText) findViewById(R.id.message);
		content.requestFocus();//能获取焦点
		
		mModel=new Model(this, true);
		builder = new AlertDialog.Builder(this);
		// Shared validation dialog; the button has no listener, so it only dismisses.
		builder.setPositiveButton(R.string.Confirm, null);  
		
		progressDialog=new ProgressDialog(this);
		// Not cancelable, so the user cannot leave the form while the post thread is still
		// running.
		progressDialog.setCancelable(false);
		
		
		imgBtnSelecte=(ImageButton) findViewById(R.id.imgBtnSelecte);
		imgBtnSelecte.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				try {
					startActivityForResult(i, RESULT_LOAD_IMAGE);
				} catch (ActivityNotFoundException ex) {
					showToast("相册不可用!!");
				}
			}
		});
		imgBtnCamera=(ImageButton) findViewById(R.id.imgBtnCamera);
		imgBtnCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//调用照相机
                startCamera();
			}
		});
		
		imgBtnPhoto=(ImageButton) findViewById(R.id.imgBtnPhoto);
		imgBtnPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the preview does nothing until a photo has been saved for upload;
				// confirming deletes that file and clears the attachment state.
				if(uploadFile!=null){
					AlertDialog.Builder bl = new AlertDialog.Builder(FeedbackAddActivity.this);
					bl.setMessage("确定要删除图片吗??");
					bl.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {						    
						if(uploadFile!=null){
							uploadFile.delete();
						}
						imgBtnPhoto.setImageBitmap(null);
						blSelected=false;
						uploadFile=null;
					    }
					});
					bl.setNegativeButton(R.string.Cancel,null);
					bl.show();
				}
			}
		});
		// Callers can pass "startCamera" to open the camera at once. Otherwise the keyboard is
		// forced up for the message field after 300 ms, once the layout has had time to attach.
		if(getIntent().getBooleanExtra("startCamera", false)){
			startCamera();
		}else{
			Timer timer=new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					//InputMethodManager.SHOW_FORCED表示强制显示
					imm.showSoftInput(content, InputMethodManager.SHOW_FORCED);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
				}
			}, 300);
				
		}
		
		mModel=new Model(this, networkState);
	}
	
	@Override
	public void onClick(View v) {
		// A repeated tap while a submit is in progress is rejected with a toast instead of
		// starting a second post.
		if(isFastDoubleClick()) {
			showToast("数据发送中..",Toast.LENGTH_SHORT);
			return;
		}
		// Whitespace-only text counts as empty: the field is cleared and the shared dialog
		// explains why.
		if (content.getText().toString().trim().length() == 0) {
			content.setText("");
			builder.setMessage("留言内容不能为空!!");
			builder.create().show();
		} else if(checkNetworkState()){			
			progressDialog.setMessage("数据提交中..");
			progressDialog.show();
			Thread mThread=new Thread(postThread);
			mThread.start();
		} else {
			showToast(R.string.network_error);
		}
	}
	 
	/**
	 * Sends ukey, type_id, device_id, trimmed content, lat and lng, plus the image under the field
	 * name "photo" only when `uploadFile` is set. A parsed status of "1" sends message 1, any
	 * other status or an unparseable reply sends 2, and an IOException sends -1 with a generic
	 * tip.
	 */
	Runnable postThread = new Runnable() {  		    
		public void run() {
			List<FormFile> fileList = new ArrayList<FormFile>();
			if(uploadFile!=null){
				fileList.add(new FormFile(uploadFile.toString(),"photo"));
			}

			PostData postData = new PostData()
				.add("ukey", Common.getUkey(FeedbackAddActivity.this))
				.add("type_id", typeId)
				.add("device_id", Common.getOpenUDID(FeedbackAddActivity.this))
				.add("content", content.getText().toString().trim())
				.add("lat", Session.getLat()+"")
				.add("lng", Session.getLon()+"")
			;
			Map<String, Object> param = null;
	    	try {			    		
	    		String result = SimplePost.post(Common.getHostName()+"Feedback/insert/publish/"+Common.PUBLISH,postData.getMap(),fileList);
	    		Log.d(Common.TAG, "结果: "+result);
	    		param=Common.stringToMap(result);
	    		
	    	    if(param!=null){
	    		// A reply without "info" still yields a visible message.
	    		postTip=param.get("info")==null?"出错了!":param.get("info").toString();
	    		
	    	    	if(param.get("status")!=null&&param.get("status").toString().equals("1")){
				handler.sendEmptyMessage(1);
	    		    }else{
	    	    		handler.sendEmptyMessage(2);
	    		    }
	    	    }else{
	    		handler.sendEmptyMessage(2);		    	
	    	    }
		} catch (IOException e) {
			Log.d(Common.TAG, "噢，出错了!!");
			postTip="出错了..";
			handler.sendEmptyMessage(-1);
			e.printStackTrace();
		}
		}
	};
	
	/**
	 * Created on the UI thread, so dialogs and finish run there even though `postThread` sends
	 * from a worker thread.
	 */
	private Handler handler = new Handler(){		
		public void handleMessage(Message msg) {
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			AlertDialog.Builder bl = new AlertDialog.Builder(FeedbackAddActivity.this);
			bl.setMessage(postTip!=null?postTip:"出错了..");
			// On success the temporary camera file is deleted, the attachment is cleared, and the
			// non-cancelable dialog forces the user through the button that returns result 100 and
			// closes the form.
			if(msg.what == 1){
				if(file!=null){
					file.delete();
					file=null;
				}
				
	            uploadFile=null;
				bl.setCancelable(false);
				bl.setPositiveButton("确定",new DialogInterface.OnClickListener() {  
					@Override
					public void onClick(DialogInterface dialog, int which) {
							Intent intent = getIntent();
							setResult(100, intent);
							finish();
					}
				});  
			}else{
				bl.setPositiveButton("确定",null); 
			}
			postTip=null;
			// If showing the dialog throws, the exception is swallowed so the handler does not
			// crash.
			try {
				bl.show();
			} catch (Exception e) {
			}
		}
	};
	
	@Override
	public void finish() {
        KeyBoardCancle();
        super.finish();
    }
	//切换软键盘的显示状态
    public void collapseSoftInputMethod()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles only when the input method is active; with no keyboard up it does nothing.
		if (imm.isActive())
		{
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	void startCamera(){
		KeyBoardCancle();
		String status=Environment.getExternalStorageState();
		// Needs mounted external storage because the photo is written under the SD card path.
		if(status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Log.d(Common.TAG, " File.separator "+File.separator);
			// The name is a 12-digit timestamp (two digits each for year, month, day, hour,
			// minute, second), so two captures within the same second would share a name.
			SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");			
			String dateSfx = df.format(new Date());
			file = new File(Common.getsdCardPath("/"+ Common.getModule(this) +"/tmp/").toString()
					+File.separator+dateSfx+".jpg");
			Log.d(Common.TAG, "file is : "+file.toString());
			// EXTRA_OUTPUT makes the camera app write the full image to `file` instead of
			// returning a thumbnail in `data`, which is why the result branch reads from disk.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			try {
				startActivityForResult(intent, TAKE_PHOTO_ID);
			} catch (Exception e) {
				showToast("相机打开失败，请确认相机可用!");
			}
		} else {
			showToast("请插入SD卡");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap tmpBitMap = null;
		if(TAKE_PHOTO_ID == requestCode) {
			// A cancelled capture returns early; `file` keeps its path but nothing is previewed or
			// attached.
			if(resultCode != RESULT_OK) return;
			if(file!=null){

				try{
					Drawable drawable=Drawable.createFromPath(file.toString());
					tmpBitMap=((BitmapDrawable)drawable).getBitmap();
					// Landscape shots are turned upright, for example a 1600x1200 image rotated 90
					// degrees becomes 1200x1600.
					if(tmpBitMap.getWidth()>tmpBitMap.getHeight()){
						Matrix matrix = new Matrix();
						matrix.setRotate(90);
						tmpBitMap = Bitmap.createBitmap(tmpBitMap, 0, 0, tmpBitMap.getWidth(),
								tmpBitMap.getHeight(), matrix, true);
					}
					uploadFile=file;
				}catch (OutOfMemoryError e) {
					showToast("内存不足!!");
					file.delete();
					file=null;
				}	

			}
		} else if(requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null){
			Uri selectedImage = data.getData();
			// Resolves the picked content URI to a filesystem path through the media store DATA
			// column.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(
					selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			if(picturePath==null || picturePath.equals("") ){
				showToast("您选择的图片不存在，请换个相册试试!!");
				cursor.close();
				return;
			}
			uploadFile = null;//另存一份再上传，相册原图不动
			cursor.close();
			tmpBitMap=BitmapFactory.decodeFile(picturePath);

		}
		// Both branches meet here: the image is scaled with `Common.resizeBitmap` using 320, saved
		// for upload, and shown as the preview.
		if(tmpBitMap!=null){
			tmpBitMap=Common.resizeBitmap(tmpBitMap,320);
			saveBitmap(tmpBitMap);
			imgBtnPhoto.setImageBitmap(tmpBitMap);
			blSelected=true;
		}else{
		    Log.d(Common.TAG,"bitMap不存在");
		}
	}
	
	/**
	 * Encodes the bitmap as JPEG at quality 100 in memory, then writes the bytes to `uploadFile`.
	 * A new timestamped file is created under the module's tmp folder only when none is set. IO
	 * errors are printed and not reported to the caller.
	 */
	void saveBitmap(Bitmap bitmap) {

		try {
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		    byte[] photoBytes = baos.toByteArray();
		    
		    if(uploadFile==null){
		        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");			
		    String dateSfx = df.format(new Date());
		    uploadFile = new File(Common.getsdCardPath("/"+ Common.getModule(this) +"/tmp/").toString()
					+File.separator+dateSfx+".jpg");
		    }
		    FileOutputStream fos = new FileOutputStream(uploadFile);
		    try {
		        fos.write(photoBytes);
		    } finally {
		        fos.close();
		    }
		    Log.d("info", "onPictureTaken - wrote bytes: " + photoBytes.length);
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}

	}
	@Override
	public int getContentView() {
		return R.layout.activity_feedback_add;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Runs only when the activity handles configuration changes itself; it just logs and
	    // toasts the new orientation.
	    Log.e("nimei", "onConfigurationChanged");
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){ 
			Log.e("nimei", "当前为横屏"); 
			showToast("当前为横屏");
		}else{ 
			Log.e("nimei", "当前为竖屏");
			showToast("当前为竖屏");
		}
	}	
}
