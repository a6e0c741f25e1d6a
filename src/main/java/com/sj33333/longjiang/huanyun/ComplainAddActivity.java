/*
 * Collects a feedback message, an optional phone number and an optional photo, then sends them as
 * one multipart post from a background thread. A photo comes either from the camera, which writes
 * to a timestamped file under the module's tmp folder, or from the gallery. onActivityResult
 * decodes the chosen image, turns landscape camera shots upright, passes it through
 * Common.resizeBitmap, and saveBitmap writes the result to uploadFile. The submit button starts
 * postThread, which stores the server message in postTip and signals handler. handler closes the
 * progress dialog and shows that message; on success it returns result code 100 and finishes.
 * uploadFile is shared by the picker, saveBitmap, the delete dialog, postThread and handler.
 */
package com.sj33333.longjiang.huanyun;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.sj33333.longjiang.huanyun.beans.FormFile;
import com.sj33333.longjiang.huanyun.beans.PostData;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.common.SimplePost;
import com.sj33333.longjiang.huanyun.component.TopMenuHeader;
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

public class ComplainAddActivity extends MyActivity implements OnClickListener {
	AlertDialog.Builder builder;
	private ImageView imgBtnSelecte;
	private ImageView imgBtnCamera;
	private ImageView imgBtnPhoto;
	private LinearLayout layoutType;
	private EditText phone;
	private EditText content;
	private File file = null;
	private boolean blSelected = false;
	private File uploadFile;
	SimpleAdapter mAdapter;
	
	protected String typeId = "";

	String postTip;
	TopMenuHeader topMenu;
	
	List<Map<String, Object>> typeList;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the camera and gallery
	 * results apart by these values.
	 */
	private static final int TAKE_PHOTO_ID = 1;
	private static final int RESULT_LOAD_IMAGE = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topMenu = setHeader("我要反馈");
        topMenu.topMenuTitle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("nimei","点我做啥");
				
			}
		});
        topMenu.topMenuRight.setVisibility(View.VISIBLE);
        topMenu.topMenuRight.setBackgroundResource(R.drawable.btn_submit);
        topMenu.topMenuRight.setText("提交");
        topMenu.topMenuRight.setOnClickListener(this);
        
        phone = (EditText)findViewById(R.id.phone);
        content = (EditText)findViewById(R.id.message);
        content.requestFocus();
        mModel = new Model(this,true);
        builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.Confirm, null);
        
        
        progressDialog = new ProgressDialog(this);
        imgBtnSelecte = (ImageButton)findViewById(R.id.imgBtnSelecte);
        imgBtnSelecte.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_PICK , MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ;
					try
					{ ComplainAddActivity.this.startActivityForResult(i, RESULT_LOAD_IMAGE); } catch (ActivityNotFoundException err)
						{ Toast.makeText(ComplainAddActivity.this, "相册不可用!!", Toast.LENGTH_LONG).show(); }
				}
			});        
        imgBtnCamera = (ImageButton)findViewById(R.id.imgBtnCamera);
        imgBtnCamera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startCamera();
			}
		});
        imgBtnPhoto = (ImageButton)findViewById(R.id.imgBtnPhoto);
        
        imgBtnPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Tapping the preview does nothing until a photo is attached. After confirmation,
				// the picture file is deleted and the preview is cleared. For a gallery pick, this
				// file is the saved copy.
				if(uploadFile != null )
				{
					android.app.AlertDialog.Builder bl = new android.app.AlertDialog.Builder(ComplainAddActivity.this);
					bl.setMessage("确定要删除图片吗??");
					bl.setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							if(uploadFile != null)
								uploadFile.delete();
							
							imgBtnPhoto.setImageBitmap(null);
							blSelected = false;
							uploadFile = null;
						}
					});
					bl.setNegativeButton(R.string.Cancel, null);
					bl.show();
				}
			}
		});
        // A caller can open this screen straight into the camera; in that case the soft keyboard
        // is not shown.
        if(getIntent().getBooleanExtra("startCamera", false))
        	startCamera();
        else 
        {
        	// Show the soft keyboard once the layout is ready
        	Timer timer = new Timer();
        	// The 300 ms delay gives the layout time to attach before the keyboard is forced up.
        	// The task runs on the Timer's own thread, not the main thread.
        	timer.schedule(new TimerTask() {
                @Override
    			public void run() {
                	InputMethodManager imm = 
                			(InputMethodManager)ComplainAddActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);  
                		imm.showSoftInput(content, InputMethodManager.SHOW_FORCED);  
                		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);  
    			}
    		}, 300);
        }
	}
	
	/**
	 * Only the top-right submit button is registered with this listener. Content that is only
	 * whitespace counts as empty, and the field is reset to blank.
	 */
	@Override
	public void onClick(View v) {
		 if(content.getText().toString().trim().length() == 0)
		{
			content.setText("");
			builder.setMessage("留言内容不能为空!!");
			builder.create().show();
		}
		else
		{
			// The progress dialog cannot be cancelled, so the user waits until handler dismisses
			// it.
			if(checkNetworkState())	
			{
				progressDialog.setMessage("数据提交中..");
				progressDialog.setCancelable(false);
				progressDialog.show();
				Thread thread = new Thread(postThread);
				thread.start();
			}
			else Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
		}
		
	}
	Runnable getTypeThread = new Runnable() {
		
		@Override
		public void run() {
			mModel.select( new PostData().add("m", "FeedbackType") );
			hand.sendEmptyMessage(0);
		}
	};
	private Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			if(progressDialog.isShowing())	progressDialog.dismiss();
			
			if(mModel.getStatus() == 1)
			{
				if(mModel.getList().size() > 0)
				{
					typeList.addAll(mModel.getList());
					typeId = typeList.get(0).get("id").toString();
					mAdapter.notifyDataSetChanged();
				}
			}
		};
	};
	

	@Override
	public void finish()
	{
		// The keyboard is hidden before the window closes.
		KeyBoardCancle();
		super.finish();
	}
	
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
		    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	@Override
	public void KeyBoardCancle(){
		// peekDecorView returns null when the window has no decor view yet. In that case there is
		// nothing to hide, and the call is skipped.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	void startCamera()
	{
		 KeyBoardCancle();
		 // The capture file lives on external storage, so the camera is only started when that
		 // storage is mounted.
		 if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		 	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Log.d("nimei", " File.separator " +  File.separator);
			// The name has one-second resolution. Two photos started within the same second would
			// share the same path.
			SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
			String dateSfx = df.format(new Date());
			file = new File(  Common.getsdCardPath("/"+Common.getModule(this)+"/tmp/").toString() + File.separator+ dateSfx+".jpg");
			Log.d("nimei", "file is : " + file.toString());
			// EXTRA_OUTPUT makes the camera app write the full image to this path. For that
			// reason, the result branch reads from file and not from the returned Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, TAKE_PHOTO_ID);
		 }
		 else  Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap tmpBitMap = null;
		if (TAKE_PHOTO_ID == requestCode) {
			// A cancelled or failed capture returns early and leaves any earlier photo in place.
			if (RESULT_OK !=resultCode ) {
				return;
			}
			else{
				if(file != null)
				{
					try
					{
						Drawable drawable = Drawable.createFromPath(file.toString());
						tmpBitMap = ((BitmapDrawable) drawable).getBitmap();
						Log.d("nimei", tmpBitMap.getWidth() +" 宽高 "+tmpBitMap.getHeight());
						// Rotate landscape shots to portrait
						if(tmpBitMap.getWidth() > tmpBitMap.getHeight())
						{
							android.graphics.Matrix matrix = new Matrix(); 
							matrix.setRotate(90); 
							tmpBitMap = Bitmap.createBitmap(tmpBitMap, 0, 0, tmpBitMap.getWidth(),  tmpBitMap.getHeight(), matrix, true); 
						}
						// Pointing uploadFile at the camera file makes saveBitmap overwrite that
						// file with the processed image, instead of creating a second file.
						uploadFile = file;
						Log.d("nimei", "图片保存成功");
						
					}catch(OutOfMemoryError err)
					{
						Toast.makeText(this, "内存不足，请释放后再重试!!", Toast.LENGTH_LONG).show();
						file.delete();
						file = null;
					}
				}
			}
		} 
		else if(requestCode ==  RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null)
		{
			Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            // Queries the MediaStore DATA column to turn the content Uri into a file-system path
            // that BitmapFactory can read.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            // A null or empty path means the picked item has no readable local file. The cursor is
            // closed before returning early.
            if(picturePath == null || picturePath.equals(""))
            {
            	Toast.makeText(this, "您选择的图片不存在，请换个相册试试!!", Toast.LENGTH_LONG).show();
            	cursor.close();
            	return;
            }
            else
            {
            	uploadFile = null;// 另存一份再上传，相册原图不动
            	Log.d("nimei", "图片路径： "+picturePath);
            }
            cursor.close();
            tmpBitMap = BitmapFactory.decodeFile(picturePath);
		}
		// Both branches meet here. Any decoded bitmap is passed to Common.resizeBitmap with 720,
		// saved to disk, and then shown in the preview.
		if(tmpBitMap != null)
		{
			tmpBitMap = Common.resizeBitmap(tmpBitMap, 720);
			saveBitmap(tmpBitMap);
			imgBtnPhoto.setImageBitmap(tmpBitMap);
			blSelected = true;
		}
		else
			Log.d("nimei","bitMap不存在");
		
	}
	
	
	/**
	 * Runs on the thread started by onClick. It attaches the photo only when uploadFile is set, so
	 * a post without a photo sends an empty file list.
	 */
	Runnable postThread = new Runnable() {
		
		@Override
		public void run() {
			List<FormFile> fileList = new ArrayList<FormFile>();
			if(uploadFile != null)
			fileList.add(new FormFile(uploadFile.toString(), "image"));
			PostData postData = new PostData()
			.add("ukey", Common.getUkey(ComplainAddActivity.this))
			.add("type_id", "1")
			.add("device_id", Common.getOpenUDID(ComplainAddActivity.this))
			.add("content", content.getText().toString().trim())
			.add("lat", Session.getLat()+"")
			.add("lng", Session.getLon()+"")
			.add("phonenum", phone.getText().toString());
			try {
				// Posts the fields and files to the host name plus "Feedback/insert". The reply
				// text is parsed into a map by Common.stringToMap.
				String rs = SimplePost.post( Common.getHostName()+"Feedback/insert", postData.getMap(),fileList );
				Log.d("nimei", "结果: "+rs);
				Map<String, Object> map = Common.stringToMap(rs);
				if(map != null)
				{
					// Uses the server's info text as the dialog message, or a generic error text
					// when none is given.
					postTip =  map.get("info") != null ? map.get("info").toString() : "出错了!";
					// Only a status of "1" counts as success (message 1). A reply that cannot be
					// parsed, or any other status, sends message 2.
					if(map.get("status") != null && map.get("status").toString().equals("1"))
						handler.sendEmptyMessage(1);
					else
						handler.sendEmptyMessage(2);
				}
				else handler.sendEmptyMessage(2);
			} catch (IOException e) {
				Log.d("nimei","噢，出错了!!");
				postTip = "出错了..";
				handler.sendEmptyMessage(-1);
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Created on the main thread, so dialogs can be shown here safely after postThread finishes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(progressDialog.isShowing())	progressDialog.dismiss();
			final AlertDialog.Builder bl = new AlertDialog.Builder(ComplainAddActivity.this);
			bl.setMessage( postTip != null ? postTip : "出错了..");
			// On success the dialog cannot be dismissed. Its confirm button hands result code 100
			// back with the launching intent and closes the screen. The camera file, if any, is
			// deleted.
			if(msg.what == 1)
			{
				if(file != null)
				{
					file.delete();
					file = null;
				}
				uploadFile = null;
				bl.setCancelable(false);
				bl.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = getIntent();
						setResult(100,intent);
						finish();
					}
				});
			}
			else 
			{
				bl.setCancelable(true);
				bl.setPositiveButton("确定", null);
			}
			// postTip is cleared so that a later failure with no server message falls back to the
			// default text.
			postTip = null;
			bl.show();
		};
	};
	
	@Override
	public int getContentView(){ return R.layout.activity_feedback_add; }
	
	/**
	 * Compresses the bitmap to JPEG at quality 100 in memory, then writes the bytes to uploadFile.
	 * A new timestamped file is created when none is set. Errors are only printed, so a failed
	 * write leaves uploadFile pointing at a file that may be empty or missing.
	 */
	void saveBitmap(Bitmap bitmap) 
	{
	    try
	    {
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		    byte[] photoBytes = baos.toByteArray();
		    if(uploadFile == null)
		    {
		    	 SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
				 String dateSfx = df.format(new Date());
		    	uploadFile = new File(Common.getsdCardPath("/"+Common.getModule(this)+"/tmp/").toString() + File.separator+ dateSfx+".jpg");
		    }
		    FileOutputStream fos = new FileOutputStream(uploadFile);
		    try
		    {
		    	fos.write(photoBytes);
		    }
		    finally
		    {
		    	fos.close();
		    }
		    Log.d("info","onPictureTaken - wrote bytes: " + photoBytes.length);
	    }catch(FileNotFoundException e)
	    {
	    	e.printStackTrace();
	    }
	    catch(IOException e)
	    {
	    	e.printStackTrace();
	    }
	 }
}
