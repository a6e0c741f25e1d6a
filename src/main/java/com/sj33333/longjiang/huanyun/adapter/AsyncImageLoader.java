/*
 * Loads images by URL on a thread pool, keeping decoded drawables in a synchronized map of soft
 * references and image files in a disk cache. loadDrawable submits a task that calls
 * loadImageFromUrl, stores the result in imageCache, and posts it to a Handler created on the
 * calling thread; that Handler calls the callback only when the drawable is non-null.
 * loadImageFromUrl takes a file name and an optional "!" crop suffix from the URL and chooses an
 * SD-card or app directory. It then reads an existing non-empty file, or downloads to a temporary
 * file, renames it and decodes that.
 */
package com.sj33333.longjiang.huanyun.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sj33333.longjiang.huanyun.common.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
 * 这个AsyncImageLoader是用来加载网络的图片、
 * HashMap，SoftReference用来缓存图片
 * 使用线程池来管理下裁图片的线程
 */
public class AsyncImageLoader {
	
	private static final String TAG = "business";
    /**
     * Keys are image URLs as passed in; values are soft references, so the garbage collector may
     * clear a cached drawable under memory pressure.
     */
    private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());//多个线程同时写入
    private ThreadPoolExecutor executor;
    private BlockingQueue queue = new LinkedBlockingQueue();
    
    public AsyncImageLoader() {//构造函数
		// Because the LinkedBlockingQueue has no capacity limit, tasks wait in it once the 30 core
		// threads are busy, and the pool does not add threads toward the maximum of 50.
		executor = new ThreadPoolExecutor(30, 50, 1, TimeUnit.SECONDS, queue);//初始化30个核心线程，限定最多有50个，空闲保留1s钟
	}
    
    public AsyncImageLoader(int opPoolSize, int maxPoolSize, long keepAliveTime) {
        executor = new ThreadPoolExecutor(opPoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,queue);//初始化
    }

    public AsyncImageLoader(int opPoolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit) {
        executor = new ThreadPoolExecutor(opPoolSize, maxPoolSize, keepAliveTime,unit,queue);//初始化
    }
    /*
     * 加载图片的入口
     */
    public Drawable loadDrawable(final Context context, final String imageUrl, final ImageCallback imageCallback) {
        if (imageCache.containsKey(imageUrl)) {
        }
        // The no-argument Handler binds to the Looper of the thread that calls loadDrawable, so
        // the callback runs on that thread, normally the UI thread; a thread without a Looper
        // cannot call this method.
        final Handler handler = new Handler() {//用Handler机制来处理子进程
            public void handleMessage(Message message) {
            	Log.d(Common.TAG, "msg:" + message.obj + ",imageUrl:" + imageUrl);
                if (message.obj != null) {
                    imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
                }
            }
        };
       Log.d(Common.TAG, "runnable");
        executor.execute(new Runnable() {//线程
            public void run() {
                Drawable drawable = loadImageFromUrl(context,imageUrl);
                // The entry is stored even when loading produced null.
                imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));//缓存
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        });
         return null;//结果通过回调返回，这里始终为空
    }
    /*
     * 加载 图片
     */
    public static Drawable loadImageFromUrl(Context context, String imageUrl) {
    	Drawable drawable = null;
        if (imageUrl==null) {
        	//当传入的imageUrl为空的时候返回空
        	drawable = null;
        }else{
        	String fileName = "";
    		String imgType = "";//截取到的图片格式
    		Log.d(Common.TAG, "imageUrl:"+imageUrl);
    	    if(imageUrl!=null&&imageUrl.length()!=0) {
    	     	//从后向前查找分隔符"/",然后截取
    	     	fileName = imageUrl.substring(imageUrl.lastIndexOf("/")+1);
    	     	
    	     	int imgTypeBeginPos = fileName.lastIndexOf("!");
    	     	//判断是否有文件格式
    	     	if(imgTypeBeginPos>0){
    	     		imgType = fileName.substring(imgTypeBeginPos);//图片裁剪格式，切割出!65x65格式
    	     		fileName = fileName.substring(0, imgTypeBeginPos); //文件名，切割出文件名字符串部分
    	     	}
    	    }
    	    
    	    //首先定义文件缓存目录，作保存文件用
    	    File fileCacheDir = Common.getsdCardPath("/"+Common.getModule(context)+"/image/"+imgType+"/");
    	    
    	    // A null SD-card path falls back to an "image/<suffix>" folder beside the app's cache
    	    // directory, so each crop size still gets its own folder.
    	    if(fileCacheDir==null){
    	    	//sd卡不存在，保存到应用缓存目录
    	    	fileCacheDir = new File(context.getCacheDir().getParentFile().toString()+"/image/"+imgType);
    	    	//判断目录是否创建
    	    	try {
	    	    	if(!fileCacheDir.exists()) {
		        		fileCacheDir.mkdirs();
		        	}
	        		
	        	} catch (Exception e) {
	        		Log.d(Common.TAG, fileCacheDir.toString()+"目录创建失败");
	        		
	        		//保存到context环境中的默认Cache目录下,这个目录会随着应用程序的卸载而清空
	        		fileCacheDir = context.getCacheDir();
	        		//定义保存文件名
		    	    fileName += imgType;
	        	}
    	    }
    	    String savePath = fileCacheDir+"/"+fileName;//图片
    	    Log.d(Common.TAG, "imagePath = "+savePath);
    	    File file = new File(fileCacheDir, fileName);
    	    //判断如果传入的图片地址（imageUrl）不全的话就修复一下
    	    if (imageUrl.indexOf("http")<0) {//判断图片地址是否包含了http这个关键字
    	    	imageUrl = Common.getImagePath(context)+imageUrl;
			}
    	    // Only an existing regular file with content is reused; a directory or an empty file
    	    // sends control to the download branch.
    	    if (file.exists()&&!file.isDirectory()&&file.length()>0) {//目录或者长度为0的文件需要重新下载
    	    	//本地已有图片
    	    	Log.d(Common.TAG,"图片存在,本地读取,URL: "+file.toString());
    	    	try {
    	    		drawable = Drawable.createFromPath(file.toString());//本地读取
				} catch (java.lang.OutOfMemoryError e) {
					e.printStackTrace();
					Log.d("nimei", "文件太大啦~");
				}
	    	    
			}else {
				try {
					//从服务器下载,存储到本地
					Log.d(Common.TAG, "图片不存在,远程读取,URL: "+imageUrl);
					InputStream is = new URL(imageUrl).openStream();
					int read;
					
					// Writing to a "_tmp" file and renaming it afterwards means the final name
					// appears only once the whole stream has been copied. An interrupted download
					// therefore leaves no final file, and the next call downloads again.
					File tmpFile = new File(fileCacheDir,fileName+"_tmp");
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(tmpFile);
						while ((read=is.read())!=-1) {
							fos.write(read);
						}
					} finally {
						if (fos != null) fos.close();
						is.close();
					}
					Log.d("nimei","文件读取完成，重命名");
					tmpFile.renameTo(file);
					Log.d("nimei","文件读取完成，重命名完成");
					try {
						
						drawable = Drawable.createFromPath(file.toString());//从保存好的本地文件读取
						
					} catch (java.lang.OutOfMemoryError e) {
						e.printStackTrace();
						Log.d("nimei", "文件太大..");
					}
				} catch (IOException e) {
					Log.d(Common.TAG, e.toString()+"图片下载及保存时出现异常~~~!!!");
					if (imageUrl.indexOf(Common.getHostName())>-1) {
					}
				}
			}
        }
        return drawable;
    }
    public interface ImageCallback{
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
}
