package com.sj33333.longjiang.huanyun.handler;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 此接口是为了在对本地数据库和远程数据操作的时候，有统一类
 */

public interface IDataHandler {
    //获取服务器端返回数据
    public Map<String, Object> getData(Map<String, String> map);

    //获取所有数据
    public List getAll(String name);

    //获取单个数据
    public String getValue(String sql);

    //获取单行数据
    public Map getRow(String id);

    //设置获取资源的路径
    public void setAccessURL(String url);

    //返回json对象
    public JSONObject getJSONObject(Map<String, String> args);

    //返回解析后的字符串
    public String getString(Map<String, String> args);

}
