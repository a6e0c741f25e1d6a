/*
 * Static helpers shared across the app, with no instances. Three lazily filled caches read app
 * settings from string resources and are used to build server URLs. Rows move as lists of
 * string-keyed maps: they come from a Cursor or from JSON and are turned into ContentValues or
 * into beans by reflection. Bean conversion pairs declared field names with get/set methods and
 * converts each value with changeClassType. The rest covers timestamp formatting, list value
 * rewriting, screen and bitmap sizing, network checks, the exit dialog, version info and a device
 * identifier.
 */
package com.sj33333.longjiang.huanyun.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.sj33333.longjiang.huanyun.R;
import com.sj33333.longjiang.huanyun.adapter.AsyncImageLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Common {
    //..变量..//
    //..固定变量..//
    public static String PUBLISH = "ok"; //提交标识
    /**
     * Caches for getModule, getAppName and getUkey. Null or blank means the value is read again
     * from string resources. Because they are public and static, any assignment is seen by every
     * later caller in the process.
     */
    public static String module = null; //模块
    public static String appname = null; //应用名
    public static String ukey = null;   //企业标识
    public static final String TAG = null;	//debug
    public static final String DB_NAME ="business.db3"; //数据库名
    /**
     * Base API address; getHostName and getAccessUrl both return this same value.
     */
    private static String hostname ="http://app.example/Api/"; //主机名
    private static String hostname_ip = "http://203.0.113.10/tp/app/huanyun/Api/";
    /**
     * Prefix for getImagePath, which appends the module name and a slash.
     */
    private static String image_folder = "http://images.example/Uploads/img/";
    private static String public_folder = "http://app.example/Public/Uploads/";


    /*页面布局变量*/
    public static final int INDEX_BANNER_HEIGHT =275;//广告图片高度
    /**
     * These are raw pixel values, not scaled by density; setListViewHeight subtracts them directly
     * from the display height in pixels.
     */
    public static final int BOTTOM_MENU_BAR_HEIGHT = 90;//固定底部菜单栏高度
    public static final int TOP_MENU_BAR_HEIGHT = 60; //固定顶部菜单栏高度
    //..系统变量..//
    private static final int LOW_DPI_STATUS_BAR_HEIGHT = 19;
    /**
     * Fixed status bar heights, picked by getStatusBarHeight(int) from the screen density bucket.
     */
    private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
    private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 38;
    //..方法..//
    public static String getModule(Context context){
        // The resource is read only when the cache is empty or whitespace, then kept for the rest
        // of the process.
        if(module==null||module.trim().length()==0){
            module = context.getResources().getString(R.string.mymodule);
        }
        return module;
    }
    public static String getAppName(Context context){
        if(appname==null||appname.trim().length()==0){
            appname = context.getResources().getString(R.string.app_name);
        }
        return appname;
    }
    public static String getUkey(Context context){
        if(ukey==null||ukey.trim().length()==0){
            ukey = context.getResources().getString(R.string.myukey);
        }
        return ukey;
    }
    public static String getHostName(){
        return hostname;
    }
    public static String getHostNameIP(){
    	return hostname_ip;
    }
    public static String getLoginEncryptKey(){
    	return "CHANGEME";
    }
    public static String getSharedPreferencesFile(){
    	return "config";
    }
    public static String getAccessUrl(){
    	return hostname;
    }
    public static String getImagePath(Context context){
    	// Example: with module shop the result is the image folder followed by shop/.
    	return image_folder+getModule(context)+"/";
    }
    public static String getDBDownPath(Context context){
    	// The result is the public folder, then db/, the enterprise key, a slash and the database
    	// file name.
    	return public_folder+"db/"+getUkey(context)+"/"+DB_NAME;
    }
    /*获得系统当前时间*/
    public static long getSystemTime(){
    	// In seconds, not milliseconds, so it compares directly with the second-based timestamps
    	// used by TimeStampDate and converListsValue.
    	return (System.currentTimeMillis())/1000;
    }
    /**
     * Public static Method
     */
    public static List<Map<String,Object>> converCursorToList(Cursor cursor,String[] arg){
		// Reads from the cursor's current position onward via moveToNext and leaves the cursor
		// open. Each row becomes a map of key to string value.
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		while(cursor.moveToNext()){
			Map<String,Object> map = new HashMap<String,Object>();
			// With no keys given, the column names are fetched on the first row and reused, so an
			// empty cursor returns an empty list without reading them.
			if(arg==null)arg = cursor.getColumnNames();
			for(int i=0;i<arg.length;i++){
				Log.e(TAG,"key:"+arg[i]);
				map.put(arg[i], cursor.getString(cursor.getColumnIndex(arg[i])));
			}
			list.add(map);
		}
		return list;
	}
    /**
     * Keys come from the bean's declared field names, so every declared field must match a cursor
     * column. A class that declares no fields leaves arg null, and all columns are used instead.
     */
    public static List<Map<String,Object>> converCursorToList(Cursor cursor,Class bean){
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		String[] arg = null;
		if(bean!=null){
			Field[] field = bean.getDeclaredFields();
			if(field!=null&&field.length>0){
				arg = new String[field.length];
			}
			for(int i=0;i<field.length;i++){
				arg[i]  = field[i].getName();
			}
		}
		while(cursor.moveToNext()){
			Map<String,Object> map = new HashMap<String,Object>();
			if(arg==null)arg = cursor.getColumnNames();
			for(int i=0;i<arg.length;i++){
				Log.e(TAG,"key:"+arg[i]);
				map.put(arg[i], cursor.getString(cursor.getColumnIndex(arg[i])));
			}
			list.add(map);
		}
		return list;
	}
    public static ContentValues BeanToContentValue(Object ob,String[] arg){
		ContentValues values = new ContentValues();
		Class cls= ob.getClass();
		Constructor[] cons = cls.getConstructors();
		Field[] field = cls.getDeclaredFields();
		// Only names present both in arg and among the class's declared fields are copied, in arg
		// order.
		for(int i=0;i<arg.length;i++){
			for(int j=0;j<field.length;j++){
				if(arg[i].equals(field[j].getName())){
					try {
						String stt = field[j].getName();
						// The getter name is get plus the capitalized field name, so field name
						// gives getName. A missing getter, or a null value whose toString throws,
						// is logged and that key is left out.
						String seter = "get"+stt.substring(0, 1).toUpperCase()+stt.substring(1);
						Method method = cls.getMethod(seter);
						Log.e(TAG,"key:"+arg[i]+",val:"+method.invoke(ob).toString());
						values.put(arg[i], method.invoke(ob).toString());
					} catch (Exception e) {
						Log.e(TAG,"error:"+e.toString());
						e.printStackTrace();
					}
				}
		
			}
		}
		return values;
	}
    public static String TimeStampDate(String timestamp,String format){
		String date;
	      try{
			// The timestamp is in seconds and is multiplied by 1000 for Date; the pattern defaults
			// to yyyy-MM-dd. Example: 86400 formats as 1970-01-02 in UTC, shifted by the device's
			// default time zone.
			format = (format==null)?"yyyy-MM-dd":format;
	        Long temp =Long.parseLong(timestamp)*1000;
	    	  date=new java.text.SimpleDateFormat(format).format(new java.util.Date(temp));
	      }catch(Exception e){
	    	  date = timestamp;
	      }
	    return date;
	}
    /**
     * Maps are changed in place, and the same map objects go into the returned list. Every key in
     * arg must exist in each map, since calling toString on a missing value throws.
     */
    public static List<Map<String,Object>> converTimeStampByList(List<Map<String,Object>> list,String[] arg,String format){
		List<Map<String,Object>> temp;
		if(list==null){
			temp =null;
		}else{
			temp = new ArrayList<Map<String,Object>>();
			for(int i=0;i<list.size();i++){
				Map<String,Object> mm = list.get(i);
				for(int j=0;j<arg.length;j++){
					String tempString = TimeStampDate(mm.get(arg[j]).toString(),format);
					mm.remove(arg[j]);
					mm.put(arg[j], tempString);
				}
				temp.add(mm);
			}
		}
		return temp;
	}
    /**
     * Builds one ContentValues per map, with the arg keys stored as strings. A key missing from a
     * map throws inside the try, and that key is skipped.
     */
    public static List ListToContentValues(List<Map<String,Object>> list,String[] arg){
		List result = new ArrayList();
		int count = list.size();
		for(int i=0;i<count;i++){
			Map<String,Object> map = list.get(i);
			ContentValues values = new ContentValues();
			for(int j=0;j<arg.length;j++){
				try {
					values.put(arg[j],map.get(arg[j]).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			result.add(values);
		}
		return result;
	}
    /**
     * Returns declared field names in reflection order, or null when bean is null.
     */
    public static String[] getFields(Class bean){
		String str[];
		try {
			Field[] field = bean.getDeclaredFields();
			str = new String[field.length];
			for(int i=0;i<field.length;i++){
				str[i] = field[i].getName();
			}
		} catch (Exception e) {
			str = null;
		}
		return str;
	}
    /**
     * Top-level keys are copied as strings, then the data array is expanded into a list stored
     * under list. With arg, only those keys are kept, trimmed. Without arg, values keep their JSON
     * types.
     */
    public static Map<String,Object> JSONObjectToMap(JSONObject jsonObj,String[] arg){
		Map<String,Object> result = new HashMap<String, Object>();
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		try {
			Iterator it = jsonObj.keys();
			while(it.hasNext()){
			    String k = it.next().toString();
			    result.put(k, jsonObj.getString(k));
			    Log.e("nimei",k+" is: "+jsonObj.getString(k));
			}
			// A missing or non-array data key jumps to the catch. It sets list to null and count
			// to 0, overwriting any count copied from the top level and dropping rows parsed so
			// far.
			JSONArray array = jsonObj.getJSONArray("data");
			int length = array.length();
			for(int i=0;i<length;i++){
				JSONObject obj = array.getJSONObject(i);
				Map<String,Object> map = new HashMap<String, Object>();
				if(arg!=null){
					for(int j=0;j<arg.length;j++){
						if(obj.has(arg[j])){
							map.put(arg[j],obj.getString(arg[j]).trim());
						}else{
							Log.e(TAG,"has not obj:"+arg[j]);
						}
					}
				}else{
					for(Iterator iter=obj.keys();iter.hasNext();){
					    String key=(String)iter.next();               
					    Object value=obj.get(key); 
					    map.put(key, value);
					}
				}
				list.add(map);
			}
			result.put("list", list);
		} catch (Exception e) {
			result.put("list", null);
			result.put("count", 0);
			e.printStackTrace();
			Log.e(TAG, "error:"+e.toString());
		}
		return result;
	}
    /**
     * Same row mapping as JSONObjectToMap. On an error, the rows converted before it are returned.
     */
    public static List<Map<String,Object>> JSONArrayToList(JSONArray array,String[] arg){
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		try {
			for(int i=0;i<array.length();i++){
				JSONObject obj = array.getJSONObject(i);
				Map<String,Object> map = new HashMap<String, Object>();
				if(arg!=null){
					for(int j=0;j<arg.length;j++){
						if(obj.has(arg[j])){
							map.put(arg[j],obj.getString(arg[j]).trim());
						}else{
							Log.e(TAG,"has not obj:"+arg[j]);
						}
					}
				}else{
					for(Iterator iter=obj.keys();iter.hasNext();){
					    String key=(String)iter.next();               
					    Object value=obj.get(key); 
					    map.put(key, value);
					}
				}
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "error:"+e.toString());
		}
		return list;
	}
    /**
     * Each public constructor is called with no arguments, and the fields are filled again each
     * time; the last instance built is returned. A constructor that needs arguments throws and
     * stops the loop, and whatever ob holds then is returned, null if the first call failed.
     */
    public static Object JSONObjectToBean(JSONObject jo,Class cls){
		Constructor[] cons = cls.getConstructors();
		Field[] field = cls.getDeclaredFields();
		Object ob = null;
		try {
			for(int j=0;j<cons.length;j++){
				ob = cons[j].newInstance();
				for(int i=0;i<field.length;i++){
					String stt = field[i].getName();
					if(jo.has(stt)){
						String value = jo.getString(stt);
						// The setter is set plus the capitalized field name and must take exactly
						// the field's type. Example: field price of type Double needs
						// setPrice(Double), and changeClassType turns the JSON string 3.5 into a
						// Double.
						String seter = "set"+stt.substring(0, 1).toUpperCase()+stt.substring(1);
						Method method = cls.getMethod(seter,field[i].getType());
						method.invoke(ob,changeClassType(value,field[i].getType().toString()));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ob;
	}
    /**
     * Uses the first public constructor with no arguments. Any failure, such as a missing setter
     * or a bad number, ends the whole conversion and returns the beans finished before it.
     */
    public static List<Object> JSONArrayToBean(JSONArray array,Class cls){
		Constructor[] cons = cls.getConstructors();
		Field[] field = cls.getDeclaredFields();
		List<Object> list = new ArrayList<Object>();
		try {
			for(int j=0;j<array.length();j++){
				Object ob = cons[0].newInstance();
				JSONObject jo = array.getJSONObject(j);
				for(int i=0;i<field.length;i++){
					String stt = field[i].getName();
					if(jo.has(stt)){
						String value = jo.getString(stt);
						String seter = "set"+stt.substring(0, 1).toUpperCase()+stt.substring(1);
						Method method = cls.getMethod(seter,field[i].getType());
						method.invoke(ob,changeClassType(value,field[i].getType().toString()));
					}
				}
				list.add(ob);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
    /**
     * Map keys must equal field names, and null values are skipped. As in JSONArrayToBean, one
     * failing field ends the conversion for all remaining rows.
     */
    public static List<?> ListToBean(List<Map<String,Object>> data,Class cls){
		Constructor[] cons = cls.getConstructors();
		Field[] field = cls.getDeclaredFields();
		List<Object> list = new ArrayList<Object>();
		try {
			for(int j=0;j<data.size();j++){
				Object ob = cons[0].newInstance();
				Map<String,Object> map = data.get(j);
				for(int i=0;i<field.length;i++){
					String stt = field[i].getName();
					if(map.get(stt)!=null){
						String value = map.get(stt).toString();
						String seter = "set"+stt.substring(0, 1).toUpperCase()+stt.substring(1);
						Method method = cls.getMethod(seter,field[i].getType());
						method.invoke(ob,changeClassType(value,field[i].getType().toString()));
					}
				}
				list.add(ob);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
    /**
     * Unlike ListToBean, each field has its own try, so a missing setter or an unparsable value
     * only skips that field. Only a failing constructor leaves the result null.
     */
    public static Object MapToBean(Map<String,Object> map,Class cls){
		Constructor[] cons = cls.getConstructors();
		Field[] field = cls.getDeclaredFields();
		List<Object> list = new ArrayList<Object>();
		Object ob = null;
		try {
			ob = cons[0].newInstance();
			for(int i=0;i<field.length;i++){
				String stt = field[i].getName();
				try {
					
					if(map.get(stt)!=null){
						String value = map.get(stt).toString();
						String seter = "set"+stt.substring(0, 1).toUpperCase()+stt.substring(1);
						Method method = cls.getMethod(seter,field[i].getType());
						method.invoke(ob,changeClassType(value,field[i].getType().toString()));
					}
				} catch (Exception e) {
					Log.e("nimei",stt+"字段不存在");
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ob;
	}
    /**
     * Matches on Class.toString(), such as class java.lang.Integer, so boxed types are converted.
     * Primitive types print as int, long and so on and fall through, leaving the String. Number
     * parse errors propagate to the caller. Boolean gives true only for true, ignoring case.
     */
    private static Object changeClassType(String s,String classType){
		Object o = s;
		// String is tested first; any type not listed returns s unchanged.
		if(classType.indexOf("String")>-1){
			s = s.toString();
			o = s;
		}else if(classType.indexOf("Integer")>-1){
			o = Integer.parseInt(s);
		}else if(classType.indexOf("Long")>-1){
			o = Long.parseLong(s);
		}else if(classType.indexOf("Double")>-1){
			o = Double.parseDouble(s);
		}else if(classType.indexOf("Float")>-1){
			o = Float.parseFloat(s);
		}else if(classType.indexOf("Boolean")>-1){
			o = Boolean.parseBoolean(s);
		}
		return o;
	}
    /**
     * Assumes the list is sorted by key: desc takes the first row, and any other order takes the
     * last. Example: ids 9,7,3 with desc give 9, and 3,7,9 with asc also give 9. An empty list
     * makes get(-1) throw, and an empty or null key means id.
     */
    public static long getMaxId(List<Map<String,Object>> list,String key,String order){
		if(key==null||key.equals(""))key="id";
		int position = (order.equals("desc"))?0:list.size()-1;
		Map map = list.get(position);
		return Long.parseLong(map.get(key).toString());
	}
    /**
     * Decodes the whole bitmap just to read its size. decodeResource scales to the device density,
     * so the result is in device pixels.
     */
    public static int getDrawableWidth(Resources res,int resources_id){
		Bitmap bitmap = BitmapFactory.decodeResource(res, resources_id);
		return bitmap.getWidth();
	}
    public static int getDrawableHeight(Resources res,int resources_id){
		Bitmap bitmap = BitmapFactory.decodeResource(res, resources_id);
		return bitmap.getHeight();
	}
    public static int getStatusBarHeight(Activity activity){
		DisplayMetrics displayMetrics =new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Returns 0 whatever the metrics hold, so setListViewHeight subtracts nothing for the
		// status bar.
		return 0;
	}
    public static int getStatusBarHeight(int densityDpi){
		int heightPixels = 0;
		// Compares against DisplayMetrics density constants: high is 240, medium 160 and low 120.
		// Any other value, such as 320, falls to the default and gets the high height of 38.
		switch(densityDpi){
		case DisplayMetrics.DENSITY_HIGH:
			heightPixels = HIGH_DPI_STATUS_BAR_HEIGHT;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			heightPixels = MEDIUM_DPI_STATUS_BAR_HEIGHT;
			break;
		case DisplayMetrics.DENSITY_LOW:
			heightPixels = LOW_DPI_STATUS_BAR_HEIGHT;
			break;
		default:
			heightPixels = HIGH_DPI_STATUS_BAR_HEIGHT;
		}
		return heightPixels;
	}
    public static void exitDialog(final Activity activity){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.exit);
		builder.setTitle("温馨提示");
		// Confirm dismisses the dialog, finishes the activity, then kills the app's own process;
		// cancel only dismisses.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){
					dialog.dismiss();
					activity.finish(); 
					android.os.Process.killProcess(android.os.Process.myPid());
				}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which){
				dialog.dismiss();
			}
		});
	    builder.create().show();
	}
    public static boolean netwrokChecking(Context context,boolean showToast){
		boolean netwrokState = true;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE); 
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		// False when there is no active network or it reports not available, showing a long toast
		// first if asked; otherwise true.
		if (networkinfo == null || !networkinfo.isAvailable()){
			if(showToast){
				Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
			}
			netwrokState = false;
		}
		return netwrokState;
	}
    public static ListView setListViewHeight(Activity activity,ListView listview){
		Display display = activity.getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		ViewGroup.LayoutParams lp = listview.getLayoutParams();
		// Example: a 1280-pixel display gives 1280 - 90 - 60 - 0 = 1130. The list view must
		// already have layout params, or lp is null.
		lp.height = height-Common.BOTTOM_MENU_BAR_HEIGHT-Common.TOP_MENU_BAR_HEIGHT-Common.getStatusBarHeight(activity);
		Log.e(TAG,"height:"+lp.height);
		listview.setLayoutParams(lp);
		return listview;
	}
    /**
     * Rewrites each map in place. Status 0 and 1 become text labels, createdate and validdate
     * become formatted dates, and a remainingtime entry is added.
     */
    public static List<Map<String,Object>> converListsValue(List<Map<String,Object>> list,String format){
		String tempString=null,remainingtime;
		List<Map<String,Object>> temp;
		if(list==null){
			temp =null;
		}else{
			temp = new ArrayList<Map<String,Object>>();
			for(int i=0;i<list.size();i++){
				Map<String,Object> mm = list.get(i);
				remainingtime = "";
				Set<String> set = mm.keySet();
				for(String s:set){
					if(s.equals("status")){
						int status = Integer.parseInt(mm.get(s).toString());
						Log.e(TAG,"status:"+status);
						if(status==0){
							tempString = "已使用";
						}else if(status==1){
							tempString = "未使用";
						}
						// Putting a value under an existing key does not change the key set, so
						// the loop over keySet can continue.
						mm.put(s, tempString);
					}
					// Remaining days are computed before validdate is formatted in the same pass,
					// because a formatted date no longer parses as a number. Integer division
					// truncates: 200000 seconds ahead gives 2 days.
					if(s.equals("validdate")){
						if(Long.parseLong(mm.get(s).toString())>getSystemTime()){
							remainingtime = "剩余["+(Long.parseLong(mm.get(s).toString())-getSystemTime())/86400+"]天";
						}else{
							remainingtime = "已过期";
						}
					}
					if(s.equals("createdate")||s.equals("validdate")){
						try{
							tempString = mm.get(s).toString();
							tempString = Common.TimeStampDate(tempString,format);
							mm.put(s, tempString);
						}catch(Exception e){
							e.printStackTrace();
						}
						Log.e(TAG,"finish");
					}
				}
				// Added only after the loop, because adding a new key while iterating keySet would
				// break the iteration. The value is empty when the map has no validdate.
				mm.put("remainingtime", remainingtime);
				temp.add(mm);
			}
		}
		return temp;
	}
    /**
     * Null or blank input gives an empty map, and invalid JSON gives null. Values keep their JSON
     * types.
     */
    public static Map stringToMap(String json){
    	Map map ;
		try {
			map = new HashMap();
			if(json!=null&&!json.trim().equals("")){
				JSONObject obj = new JSONObject(json);
				for(Iterator iter=obj.keys();iter.hasNext();){
					String key=(String)iter.next();               
					Log.e(TAG,"key:"+key);
					Object value=obj.get(key); 
					Log.e(TAG,"value:"+value);
					map.put(key, value);
				}
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG,"e:"+e.toString());
			return null;
		}
	}
    /**
     * mPath is appended as it is, so it needs a leading separator. The result is null when
     * external storage is not mounted, and the directory is created if absent.
     */
    public static File getsdCardPath(String mPath){
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File file = null;
        String path = "";
        if (sdCardExist) {
			path = Environment.getExternalStorageDirectory().toString();
			if(mPath!=null){
				path+=mPath;
			}
			try{
				file = new File(path);
				if(!file.exists()){
					file.mkdirs();
				}
			}catch(Exception e){
				file = null;
			}
		}
        return file;
    }
    /**
     * Returns an empty string; the screen height it reads does not affect the result.
     */
    public static String getImgSizeByDp(Activity activity){
    	String size = "";
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int heightPixels = dm.heightPixels;
		return size;
	}
    /**
     * tbInfo[0] names the map key holding the base URL, and each later entry is a suffix appended
     * to it. Loading goes suffix by suffix over all rows. Example: savename and !w320 loads each
     * image row's savename value followed by !w320.
     */
    public static void loaderImg(Context context,List<Map<String,Object>> list,String[] tbInfo){
		if(tbInfo!=null){
			// With savename as the key, only rows whose type is image are loaded, so each map
			// needs a type entry; any other key loads every row.
			if("savename".equals(tbInfo[0])){
				for (int i=1;i<tbInfo.length;i++) {		
					for(int j=0;j<list.size();j++){
						if(list.get(j).get("type").equals("image")){
							String url = list.get(j).get(tbInfo[0]).toString()+tbInfo[i];
							 AsyncImageLoader imageLoader =new  AsyncImageLoader(1,1,1);
							 imageLoader.loadDrawable(context,url, new AsyncImageLoader.ImageCallback(){
		        				                    
							     public void imageLoaded(Drawable imageDrawable, String imageUrl){
							     	if (imageDrawable != null && imageDrawable.getIntrinsicWidth()>0){
							        }
							      }
							 });
						}else{
							Log.e("nimei","type is: "+list.get(j).get("type"));
						}
		        	}
				}
			}else{
				for (int i=1;i<tbInfo.length;i++) {		
					for(int j=0;j<list.size();j++){
						String url = list.get(j).get(tbInfo[0]).toString()+tbInfo[i];
						 AsyncImageLoader imageLoader =new  AsyncImageLoader(1,1,1);
						 imageLoader.loadDrawable(context,url, new AsyncImageLoader.ImageCallback(){
	        				                    
						     public void imageLoaded(Drawable imageDrawable, String imageUrl){
						     	if (imageDrawable != null && imageDrawable.getIntrinsicWidth()>0){
						     		Log.e("nimei","url is: "+imageUrl);
						        }
						      }
						 });
		        	}
				}
			}
			
		}
	}
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to nearest: 15dp at density 1.5 is
        // 22.5, plus 0.5 gives 23.
        return (int) (dpValue * scale + 0.5f);
    }
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density; 
        // Same rounding the other way: 45px at density 1.5 is 30, plus 0.5 truncates back to 30.
        return (int) (pxValue / scale + 0.5f); 
    }
    public static String getVersionName(Context context){
    	PackageManager packageManager=context.getPackageManager();
    	PackageInfo packageInfo;
    	String versionName="";
    	try {
			packageInfo=packageManager.getPackageInfo(context.getPackageName(), 0);
	    	versionName=packageInfo.versionName;
		} catch (Exception e) {
		}
    	// Empty string if the package info cannot be read.
    	return versionName;
    }
  //version code
    public static int getVersionCode(Context context){
    	PackageManager packageManager=context.getPackageManager();
    	PackageInfo packageInfo;
    	int versionCode=-1;
    	try {
			packageInfo=packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
		}
    	// -1 if the package info cannot be read.
    	return versionCode;
    }
    /**
     * Scales so the shorter side becomes w, keeping the aspect ratio. When the shorter side is
     * already w or less, the same bitmap is returned. Example: 1000x600 with w 300 scales by 0.5
     * to 500x300.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap,int w)  {  
    	int width = bitmap.getWidth();  
    	int height = bitmap.getHeight();   
    	float scaleWidth = 0, scaleHeight = 0;
    	if(width<height&&width>w){
    		scaleWidth = ((float) w) / width; 
    		scaleHeight = scaleWidth; 
        }else if(width>=height&&height>w){
        	scaleHeight = ((float) w) / height; 
    		scaleWidth = scaleHeight; 
        }else{
        	return bitmap;
        }
    	Matrix matrix = new Matrix();   
    	matrix.postScale(scaleWidth, scaleHeight);  
    	Bitmap resizedBitmap =Bitmap.createBitmap(bitmap, 0, 0, width, height,  
    			matrix, true); 
    	// The input is recycled once the copy exists, so callers must use only the returned
    	// bitmap.
    	bitmap.recycle();
    	return resizedBitmap;   
    } 
    public static String getUUID(Context context){
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);   
        final String tmDevice, tmSerial, androidId;   
        // Concatenating with an empty string turns a null id into the text null, so hashCode never
        // sees null.
        tmDevice =  "" + tm.getDeviceId();    
        tmSerial = "" + tm.getSimSerialNumber();    
        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),    
        android.provider.Settings.Secure.ANDROID_ID);   
        // The Android ID hash fills the high 64 bits. The low 64 bits combine the device id hash,
        // shifted left by 32, with the SIM serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());   
        String uniqueId = deviceUuid.toString();
        Log.e("debug", "uuid="+uniqueId);
        return uniqueId;
    }
    public static String getOpenUDID(Context context){
    	SharedPreferences prefs=context.getSharedPreferences(getSharedPreferencesFile(),Context.MODE_PRIVATE);
		// A stored openudid takes priority; otherwise a value is computed by getUUID and is not
		// written back here.
		String openudid=prefs.getString("openudid", null);
		if(openudid==null){
			openudid=getUUID(context);
		}
		return openudid;
    }
    public static Bitmap resizeBitmap480(Bitmap bitmap)  {  
    	int width = bitmap.getWidth();  
    	int w = 480;
    	Log.e("nimei","擦擦擦: "+width+" "+w);
    	// Only images wider than 480 shrink, to width 480, with the height scaled by the same
    	// ratio and truncated. Example: 960x500 gives h 250 and both scales 0.5.
    	if(width>w){  
	    	int height = bitmap.getHeight();  
	    	float p = ((float) height)/width;
	    	int h = (int)(480*p);
	    	float scaleWidth = ((float) w) / width; 
	    	float scaleHeight = ((float) h) / height;  
	    	Matrix matrix = new Matrix();   
	    	matrix.postScale(scaleWidth, scaleHeight);  
	    	Bitmap resizedBitmap =Bitmap.createBitmap(bitmap, 0, 0, width, height,  
	    			matrix, true); 
	    	Log.e("nimei","擦擦擦: "+width+" "+height+" "+w+" "+h);
	    	// Recycles the input; only the returned bitmap stays usable.
	    	bitmap.recycle();
	    	return resizedBitmap; 
    	}
    	return bitmap;
    }
    /**
     * Picks a size suffix by screen name: larger ones on wifi, smaller ones otherwise, with
     * PhotoShow the same in both. Unknown names give an empty string. Example: ProductList off
     * wifi gives !64x64.
     */
    public static String getImgSize(String action,boolean isWifi){
    	String size;
		Map<String,String> bigSize = new HashMap<String,String>();
		bigSize.put("ProductList", "!128x128");
		bigSize.put("VideoList", "!640x320");
		bigSize.put("FeedbackList", "!w240");
		bigSize.put("PhotoShow", "!w320");
		
		Map<String,String> smallSize = new HashMap<String,String>();
		smallSize.put("ProductList", "!64x64");
		smallSize.put("VideoList", "!320x160");
		smallSize.put("FeedbackList", "!w128");
		smallSize.put("PhotoShow", "!w320");
		
		if(isWifi){
			size = bigSize.get(action);
		}else{
			size = smallSize.get(action);
		}
		if(size==null){
			size = "";
		}
		return size;
	}
}
