/*
 * Chooses one IDataHandler in the constructor and then passes every data call straight to it. The
 * network flag only picks the branch and the log message: the connected branch builds a
 * RemoteDataHandler directly, and the offline branch gets one through createLocalDataHandler. The
 * choice is kept in a public field.
 */
package com.sj33333.longjiang.huanyun.handler;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class DataHandlerFactory {

    /**
     * Set once by the constructor and read by every forwarding method, so setting it to null later
     * makes those methods throw NullPointerException.
     */
    public IDataHandler iDataHandler;

    public DataHandlerFactory(Context context, boolean isNetConnected) {
        iDataHandler = createDataHandler(context, isNetConnected);
    }

    //无论是否有网络连接，都使用远程数据处理类
    public IDataHandler createDataHandler(Context context, boolean isNetConnected) {
        IDataHandler iDataHandler;
        if (isNetConnected) {
            Log.d("nimei","远程数据");
             iDataHandler = new RemoteDataHandler(context);
        } else {
            Log.d("nimei","本地数据");
             iDataHandler = createLocalDataHandler(context);
        }
        return iDataHandler;
    }

    public Map<String, Object> getData(Map<String, String> map) {
        return iDataHandler.getData(map);
    }

    public IDataHandler createLocalDataHandler(Context context) {
        return new RemoteDataHandler(context);
    }

    /**
     * Builds a handler without a Context; the constructor never takes this path.
     */
    public IDataHandler createRemoteDataHandler() {
        return new RemoteDataHandler();
    }

    public void setAccessURL(String accessURL) {
        iDataHandler.setAccessURL(accessURL);
    }

    public JSONObject getJSONObject(Map<String, String> args) {
        return iDataHandler.getJSONObject(args);
    }

    public String getString(Map<String, String> args) {
        return iDataHandler.getString(args);
    }

}
