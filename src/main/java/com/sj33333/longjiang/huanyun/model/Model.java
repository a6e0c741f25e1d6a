/*
 * Wraps requests to a data source built by DataHandlerFactory. select, insert and updateData pass
 * a PostData map to the factory and keep the returned map in mData. The accessors read list,
 * count, info, status, listRows and p from a map passed in or, when that argument is null, from
 * mData, with defaults for absent keys. updateData derives paging from the previous response, so
 * it works best after a select. Observers are notified through update, which the data methods do
 * not call.
 */
package com.sj33333.longjiang.huanyun.model;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.sj33333.longjiang.huanyun.beans.PostData;
import com.sj33333.longjiang.huanyun.handler.DataHandlerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class Model extends Observable {
    protected Context mContext;
    protected boolean mNetworkState = true;
    protected DataHandlerFactory mDataHandlerFactory;
    /**
     * The latest response from the factory; it stays null until select or insert runs, and every
     * accessor given a null map reads it.
     */
    Map<String,Object> mData = null;

    public Model(Context context,boolean _networkState) {
        mContext = context;
        mNetworkState = _networkState;
        // The network flag is fixed when the factory is built; setAccessURL later redirects its
        // requests.
        mDataHandlerFactory = new DataHandlerFactory(mContext,mNetworkState);
    }

    /**
     * Requests the page after the last response: with p=2 stored it sends p=3, and before any
     * response getPage gives 0, so it sends p=1 with listRows defaulting to 20.
     */
    public void updateData() {
        select(new PostData()
                .add("m",this.getClass().getSimpleName().replace("Model", ""))
                .add("p",(getPage(null)+1) + "")
                .add("listRows",getListRows(null).toString())
        );
    }

    public void updateData(PostData _postData) {

        // Caller-supplied m and listRows are kept and only missing ones are filled; m is the class
        // name without Model, so a subclass NewsModel sends m=News.
        if(_postData.isNull("m"))
            _postData.add("m", this.getClass().getSimpleName().replace("Model", ""));
        if(_postData.isNull("listRows"))
            _postData.add("listRows",getListRows(null).toString());
        // p is always overwritten with the stored page plus one, whatever the caller set.
        _postData.add("p",(getPage(null)+1) + "");
        select(_postData);
    }

    public Map<String,Object> select(PostData _postData) {
        // Replaces mData, so later no-argument accessors describe this response.
        mData = mDataHandlerFactory.getData(_postData.getMap());

        return getData();
    }

    public Map<String,Object> insert(PostData _postData) {
        mData = mDataHandlerFactory.getData(_postData.getMap());

        return getData();
    }

    public Map<String,Object> getData(Map<String,Object> _data) {
        return (_data != null) ? _data : mData;
    }

    public Map<String,Object> getData() {
        return getData(null);
    }

    public List<Map<String,Object>> getList(Map<String,Object> _data) {
        Map<String,Object> _temp = (_data != null) ? _data : mData;
        List<Map<String,Object>> _list = new ArrayList<Map<String,Object>>();

        // Without a list entry a new empty list is returned, never null; otherwise the stored
        // object is cast without checking its element types.
        if(_temp != null && _temp.get("list") != null) {
            _list = (List<Map<String,Object>>) _temp.get("list");
            Log.d("nimei","list.size() is: " + _list.size());
        } else {
            Log.d("nimei","list is null");
        }

        return _list;
    }

    public List<Map<String,Object>> getList() {
        return getList(null);
    }

    public int getCount(Map<String,Object> _data) {
        Map<String,Object> _temp = (_data != null) ? _data : mData;
        Integer _value = 0;

        if(_temp != null && _temp.get("count") != null) {
            // The value goes through toString, so numbers and numeric strings both work, but a
            // non-integer makes parseInt throw.
            _value = Integer.parseInt(_temp.get("count").toString());
        }

        return _value;
    }

    public int getCount() {
        return getCount(null);
    }

    public String getInfo(Map<String,Object> _data) {
        Map<String,Object> _temp = (_data != null) ? _data : mData;
        String _value = "";

        if(_temp != null && _temp.get("info") != null) {
            _value = _temp.get("info").toString();
        }

        return _value;
    }

    public String getInfo() {
        return getInfo(null);
    }

    public int getStatus(Map<String,Object> _data) {
        Map<String,Object> _temp = (_data != null) ? _data : mData;
        Integer _value = 0;

        if(_temp != null && _temp.get("status") != null) {
            _value = Integer.parseInt(_temp.get("status").toString());
        }

        return _value;
    }

    public int getStatus() {
        return getStatus(null);
    }

    public Integer getListRows(Map<String,Object> _data) {
        Map<String,Object> _temp = (_data != null) ? _data : mData;
        // The page size defaults to 20 when there is no map or no listRows entry.
        Integer _value = 20;

        if(_temp != null && _temp.get("listRows") != null) {
            _value = Integer.parseInt(_temp.get("listRows").toString());
        }

        return _value;
    }

    public int getListRows() {
        return getListRows(null);
    }

    public int getPage(Map<String,Object> _data) {
        Map<String,Object> _temp = (_data != null) ? _data : mData;
        Integer _value = 0;

        if(_temp != null && _temp.get("p") != null) {
            _value = Integer.parseInt(_temp.get("p").toString());
        }

        return _value;
    }

    /**
     * Reads mData directly, with no null-map fallback, so it needs a prior select or insert; a
     * missing key yields null.
     */
    public Object get(String key) {
        if(mData.get(key) != null)
            return mData.get(key);
        else
            return null;
    }

    public int getPage() {
        return getPage(null);
    }


    public void update() {
        // setChanged must come first, or Observable skips notifyObservers.
        setChanged();
        notifyObservers();
    }

    public void setAccessURL(String _url) {
        mDataHandlerFactory.setAccessURL(_url);
    }

    public String getVal(Map<String,Object> _data,String _key) {
        Map<String,Object> _temp = (_data != null) ? _data : mData;
        String _value = "";

        if(_temp != null && _temp.get(_key) != null) {
            _value = _temp.get(_key).toString();
        }

        return _value;
    }

    public String getVal(String _key) {

        return getVal(null,_key);
    }

    public JSONObject getJSONObject(PostData _postData) {
        JSONObject jsonObject = null;
        try{
            // On a JSONException the error is logged and null is returned.
            jsonObject = JSON.parseObject(getString(_postData));
        }catch(JSONException e) {
            Log.e("nimei","异常");
        }

        return jsonObject;
    }

    public String getString(PostData _postData) {
        // Unlike select, this leaves mData and the paging state untouched.
        return mDataHandlerFactory.getString(_postData.getMap());
    }
}
