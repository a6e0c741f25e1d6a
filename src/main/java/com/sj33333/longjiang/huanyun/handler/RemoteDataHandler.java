/*
 * Fetches data from the app's HTTP backend and turns the replies into maps, lists, JSON objects or
 * beans. Most calls build their target as access URL + module "m" + "/" + action "a" +
 * "/timeMillis/" + current millis, then POST the remaining parameters. There are two POST paths:
 * getContent(url, params) sends the user's id, token, location and session cookie and stores the
 * returned PHPSESSID in Session; getContent4Post sends only publish and ukey and retries on the IP
 * host when the reply is empty. A separate GET path, driven by type and matchValue, feeds
 * getResultList().
 */
package com.sj33333.longjiang.huanyun.handler;

import android.content.Context;
import android.util.Log;

import com.sj33333.longjiang.huanyun.Session;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.db.Table;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理远程数据类
 */

public class RemoteDataHandler extends DataHandler {
    /**
     * Used only to compute ukey; it stays null when the no-argument constructor is used.
     */
    private Context context;
    /**
     * Base URL that module and action are appended to; the constructors set it from
     * Common.getAccessUrl().
     */
    private String accessURL = null;
    /**
     * Whitelist of JSON keys that getResultList() copies from each array element; other keys are
     * dropped.
     */
    private String[] matchValue = null;
    /**
     * When non-empty, the GET path appends it as "?type=" to the URL.
     */
    private String type = null;

    public RemoteDataHandler() {
        this.setAccessURL(Common.getAccessUrl());
    }

    public RemoteDataHandler(Context mContext) {
        this.setAccessURL(Common.getAccessUrl());
        this.context = mContext;
    }

    /**
     * Goes through the session-aware POST path and keeps the converted map in mData as well as
     * returning it.
     */
    @Override
    public Map<String, Object> getData(Map<String, String> map) {
        JSONObject jsonObject = getResultJSONObject(map);
        mData = Common.JSONObjectToMap(jsonObject, null);
        return mData;
    }

    @Override
    public JSONObject getJSONObject(Map<String, String> args) {
        return this.getResultJSONObject(args);
    }

    /**
     * Returns the raw body from the session-aware POST: "" on a non-200 status, "connect error" on
     * any request failure.
     */
    @Override
    public String getString(Map<String, String> args) {
        return getContent(this.getAccessURL(), args);
    }

    /**
     * 输入URL
     *
     * @param accessURL
     */
    public void setAccessURL(String accessURL) {
        this.accessURL = accessURL;
    }

    /**
     * 输出URL
     *
     * @return
     */
    public String getAccessURL() {
        return this.accessURL;
    }

    /**
     * Sets the match value.
     *
     * @param array the new match value
     */
    public void setMatchValue(String[] array) {
        this.matchValue = array;
    }

    /**
     * Gets the match value.
     *
     * @return the match value
     */
    public String[] getMatchValue() {
        return this.matchValue;
    }

    /**
     * 输入TYPE
     *
     * @param type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Treats the argument as an encoded parameter string rather than SQL; Common.stringToMap turns
     * it into the POST parameters.
     */
    public String getValue(String sql) {
        Log.e(Common.TAG, "url:" + this.getAccessURL());

        Map params = Common.stringToMap(sql);
        String str = getContent4Post(this.getAccessURL(), params);
        if (str == null) {
            str = "";
        }
        return str;
    }

    /**
     * The JSON array is mapped using the field list of the table that belongs to module "m", so
     * "m" must be present. Only the first row is returned; an empty array or any parse failure
     * gives an empty map, never null.
     */
    public Map<String, Object> getRow(String sql) {
        Map<String, Object> map = new HashMap<String, Object>();
        Map params = Common.stringToMap(sql);
        String str = getContent4Post(this.getAccessURL(), params);
        try {
            JSONArray jarr = new JSONArray(str);
            List<Map<String, Object>> list = Common.JSONArrayToList(jarr, (String[]) Table.getFieldsByTbName(Table.getTbNameByModule(params.get("m").toString())));
            if (!list.isEmpty()) {
                map = list.get(0);
            }
        } catch (Exception e) {
            Log.e("test", e.toString());
        }
        return map;
    }

    /**
     * Same request and mapping as getRow, but it keeps every row; on a parse failure, a missing
     * "m" or an unknown module it returns null, not an empty list.
     */
    public List<Map<String, Object>> getAll(String sql) {
        List<Map<String, Object>> list = null;
        Map params = Common.stringToMap(sql);
        String str = getContent4Post(this.getAccessURL(), params);
        try {
            JSONArray jarr = new JSONArray(str);
            list = Common.JSONArrayToList(jarr, (String[]) Table.getFieldsByTbName(Table.getTbNameByModule(params.get("m").toString())));
        } catch (Exception e) {
            Log.e("test", e.toString());
        }
        return list;
    }

    /**
     * 获得结果
     *
     * @param obj the obj
     * @return the result value
     */
    public Object getResultValue(Class obj, Map params) {
        // Stays null when the reply is empty or is not a JSON object, for example the "connect
        // error" returned on a timeout.
        Object RESULT = null;

        Log.e(Common.TAG, "url:" + this.getAccessURL());

        String str = getContent4Post(this.getAccessURL(), params);
        Log.e(Common.TAG, "str:" + str);
        try {
            if (str != null && !str.equals("")) {
                JSONObject jobj = new JSONObject(str);
                RESULT = Common.JSONObjectToBean(jobj, obj);
            }
        } catch (Exception e) {
            Log.e(Common.TAG, e.toString());
        }
        return RESULT;
    }

    /**
     * Gets the result.
     *
     * @return the result
     */
    public List<Object> getResultList(Class obj, Map params) {
        List<Object> list = null;
        Log.e("res", "url:" + this.getAccessURL());
        // A "connect error" or empty reply is not a JSON array, so the parse throws and the method
        // returns null.
        String str = getContent4Post(this.getAccessURL(), params);
        Log.e("res", "str:" + str);
        try {
            JSONArray jarr = new JSONArray(str);
            list = Common.JSONArrayToBean(jarr, obj);
        } catch (Exception e) {
            Log.e("test", e.toString());
        }
        return list;
    }

    /**
     * Gets the result.
     *
     * @return the result
     */
    public JSONObject getResultJSONObject(Map m) {
        // A transport failure becomes {"error":"connect error"} so callers can test the error key.
        // An empty body from a non-200 status fails to parse and gives null.
        JSONObject RESULT = null;
        try {
            String url = this.getAccessURL();
            String str = this.getContent(url, m);
            Log.e(Common.TAG, "str:" + str);
            if (str.equals("connect error")) {
                RESULT = new JSONObject("{\"error\":\"connect error\"}");
            } else {
                RESULT = new JSONObject(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(Common.TAG, "e:" + e.toString());
            RESULT = null;
        }
        return RESULT;
    }

    /**
     * GET JSON CONTENT
     *
     * @param json
     * @return
     */
    public String getResultSMS(String json) {
        // Copies each top-level key of the JSON text into a parameter map and POSTs it through
        // getContent4Post. Blank input sends only the defaults, which target Index/index.
        // Malformed JSON returns null.
        String RESULT = null;
        try {
		/*    //流程
            1.json串转换为Map
		*/
            Map params = new HashMap();
            if (json != null && !json.trim().equals("")) {
                JSONObject jobj = new JSONObject(json);
                Iterator keys = jobj.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Log.e(Common.TAG, "key:" + key);
                    Object v = jobj.get(key);
                    Log.e(Common.TAG, "value:" + v);
                    params.put(key, v);
                }
            }
            RESULT = getContent4Post(this.getAccessURL(), params);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(Common.TAG, "e:" + e.toString());
            RESULT = null;
        }
        return RESULT;
    }

    /**
     * Gets the result.
     *
     * @return the result
     */
    public List<Map<String, Object>> getResultList() {
        List<Map<String, Object>> list = null;
        int k;
        String str;
        String[] mv = this.getMatchValue();
        str = this.getContent(this.getAccessURL());
        // An empty array or empty body gives null rather than an empty list. "connect error"
        // passes this check and then fails to parse below.
        if (str.equals("[]") || str.equals("") || str == null) {
            return null;
        } else {
            list = new ArrayList<Map<String, Object>>();
        }
        try {
            JSONArray jsArray = new JSONArray(str);
            for (int i = 0; i < jsArray.length(); i++) {
                JSONObject jsObj = jsArray.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();

                // With no whitelist each element still adds an empty map, so the list length
                // always matches the array length.
                if (mv != null) {
                    for (k = 0; k < mv.length; k++) {
                        if (jsObj.has(mv[k])) {
                            // Values are trimmed and the HTML quote entities &ldquo; and &rdquo;
                            // are both turned into plain double quotes.
                            map.put(mv[k], jsObj.getString(mv[k]).trim().replaceAll("&ldquo;", "\"").replaceAll("&rdquo;", "\""));
                        }
                    }

                }
                list.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;// 解析出错时不返回残缺的列表
        }
        return list;
    }

    /**
     * 得到网页内容，加个type
     *
     * @param url
     * @return
     */
    private String getContent(String url) {
        //流程
        //新建TYPE参数串，格式为?type=TYPE
        //拼成URL
        if (this.type != null && !this.type.equals("")) {
            // Assumes the access URL has no query string of its own, since "?" is always used as
            // the separator.
            url = url + "?type=" + this.type;
        }
        //使用HttpClient访问URL
        String str = "";
        // Each line is added back with "\n" and the whole text is trimmed at the end, so trailing
        // newlines are dropped while inner line breaks stay.
        StringBuilder builder = new StringBuilder();
        // A new client is made for each call and shut down in finally, so no connection or cookie
        // is kept between calls.
        HttpClient client = new DefaultHttpClient();
        HttpParams httpParams = client.getParams();
        HttpResponse response = null;
        try {
            //设定链接超时
            HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
            //设定Socket超时
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            HttpGet myget = new HttpGet(url);
            response = client.execute(myget);
            HttpEntity entity = response.getEntity();
            // The body is read whatever the status code, so an error page from the server is
            // returned as if it were data.
            if (entity != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"), 8192);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a timeout after the 3 s connect or 5 s read limit, is
            // reported as the literal text "connect error".
            return "connect error";
        } finally {
            client.getConnectionManager().shutdown();
        }
        //返回数据
        str = "" + builder.toString().trim();
        return str;
    }


    /**
     * @param url
     * @param params
     * @return
     */
    private String getContent(String url, Map params) {
        // The caller's map is changed in place: userid, token, lng, lat, image_path, publish and
        // ukey are added to it.
        List<NameValuePair> pairList = new ArrayList<>();
        /*
        * 判断参数中有没有$m $a
		* 有：将url拼接到完整路径
		* 拼接userid, token, lat, lng 到params中
 		* 以固定格式给传入后台的参数赋值
	    */
        try {
            // "m" is appended straight onto the base URL, but the default brings its own slash.
            // For example, m "News" and a "list" give base + "News/list/timeMillis/<now>", while
            // missing values give base + "/Index/index/timeMillis/<now>".
            if (params.get("m") != null) {
                url += params.get("m");
            } else {
                url += "/Index";
            }
            Log.e("nimei", "m");
            if (params.get("a") != null) {
                url += ("/" + params.get("a"));
            } else {
                url += "/index";
            }
            // The current time in the path makes every request URL unique.
            url += ("/timeMillis/" + System.currentTimeMillis());
            // Credentials are sent only when a user is logged in with both uid and token set.
            if (Session.getUserInfo() != null && Session.getUserInfo().getUid() != null && Session.getUserInfo().getToken() != null) {
                params.put("userid", Session.getUserInfo().getUid());
                params.put("token", Session.getUserInfo().getToken());
            }
            // A coordinate from Session is added only if the caller gave none and the stored value
            // is positive, so zero or negative values are never sent.
            if (params.get("lng") == null && Session.getLon() > 0) {
                params.put("lng", Session.getLon());
            }
            if (params.get("lat") == null && Session.getLat() > 0) {
                params.put("lat", Session.getLat());
            }
            Log.e("nimei", "a");
            params.put("image_path", "full");
            params.put("publish", Common.PUBLISH);
            params.put("ukey", Common.getUkey(this.context));
            Set<String> keySet = params.keySet();
            // "m" and "a" are already in the path, so they are left out of the form body. A value
            // whose toString throws, such as a null, is logged and skipped so the rest of the
            // request still goes out.
            for (String key : keySet) {
                if (!key.equals("m") && !key.equals("a")) {//m和a都解析完了，参数中不需要了
                    try {
                        pairList.add(new BasicNameValuePair(key, params.get(key).toString()));
                    } catch (Exception e) {
                        Log.e("nimei", "参数" + key + "错误");
                    }
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
            Log.e("nimei", "参数错误: " + e.getMessage());
            e.printStackTrace();
        }
        Log.e("nimei", "url is: " + url);
        Log.e("nimei", "params: " + pairList.toString());
        // 使用HttpPost方式发送消息
        HttpPost httpPost = new HttpPost(url);
        try {
            // 这里设置请求的编码方式
            HttpEntity entity = new UrlEncodedFormEntity(pairList, "UTF-8");
            httpPost.setEntity(entity);
            // Reuses the stored PHP session so the server sees one continuous session across these
            // separate clients.
            if (Session.getSessionId() != null) {
                Log.e("nimei", "SessionId is exist: " + Session.getSessionId());
                httpPost.setHeader("Cookie", "PHPSESSID=" + Session.getSessionId());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String resultString = "";
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(httpPost);
            // Any status other than 200 leaves the result as "", which callers cannot tell apart
            // from an empty reply.
            if (response.getStatusLine().getStatusCode() == 200) {
                resultString = EntityUtils.toString(response.getEntity());
                // Only the first PHPSESSID cookie is stored, and the stored value replaces the one
                // sent in the request.
                List<Cookie> cookies = httpClient.getCookieStore().getCookies();
                for (int i = 0; i < cookies.size(); i++) {
                    //这里是读取Cookie['PHPSESSID']的值存在静态变量中，保证每次都是同一个值
                    if ("PHPSESSID".equals(cookies.get(i).getName())) {
                        Log.e("nimei", "SessionId is: " + cookies.get(i).getValue());
                        Session.setSessionId(cookies.get(i).getValue());
                        break;
                    }
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            resultString = "connect error";
        } catch (SocketTimeoutException ioe) {
            ioe.printStackTrace();
            Log.e("nimei", "SocketTimeoutException");
            resultString = "connect error";
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            resultString = "connect error";
        } catch (IOException e) {
            e.printStackTrace();
            resultString = "connect error";
        } catch (Exception e) {
            // Every failure type gives the same "connect error" text; the separate catches only
            // change what is logged.
            e.printStackTrace();
            resultString = "connect error";
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return resultString;
    }

    /**
     * Gets the entry.
     *
     * @param url
     * @param params
     * @return
     */
    public String getContent4Post(String url, Map params) {
        //流程
        //URL相加
        //POST请求
        //得到内容
        //返回内容
        StringBuilder resultsBuilder = new StringBuilder();
        // Unlike the other POST path, this one sends no user, location or session data, and it
        // leaves "m" and "a" in the form body.
        BufferedReader reader = null;
        OutputStreamWriter writer = null;
        URLConnection conn = null;
        String strResults;
        String strUrl = "";
        String content;
        int i;
        try {
            if (params.get("m") != null) {
                strUrl = url + params.get("m");
            } else {
                strUrl = url + "/Index";
            }
            if (params.get("a") != null) {
                strUrl += ("/" + params.get("a"));
            } else {
                strUrl += "/index";
            }
            strUrl += "/timeMillis/" + System.currentTimeMillis();
            // Also writes into the caller's map; a retry puts the same keys again with the same
            // values.
            params.put("publish", Common.PUBLISH);
            params.put("ukey", Common.getUkey(this.context));
            Log.e(Common.TAG, "url:" + strUrl);
            URL realUrl = new URL(strUrl);
            conn = realUrl.openConnection();
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            writer = new OutputStreamWriter(conn.getOutputStream());
            if (params != null) {
                Log.e(Common.TAG, "come to check map!");
                StringBuilder stringBuilder = new StringBuilder();
                Set<String> keySet = params.keySet();
                i = 0;
                // Pairs follow the map's own key order. Each value is trimmed and URL-encoded but
                // the key is not, so "a"→"list" and "id"→" 5" become "a=list&id=5" in some order.
                // A null value throws and ends in the generic catch, which returns "".
                for (String key : keySet) {
                    if (i > 0) {
                        stringBuilder.append("&" + key + "=" + URLEncoder.encode(params.get(key).toString().trim(), "UTF-8"));
                    } else {
                        stringBuilder.append(key + "=" + URLEncoder.encode(params.get(key).toString().trim(), "UTF-8"));
                    }
                    i++;
                }

                String strParam = stringBuilder.toString();

                Log.e(Common.TAG, "param:" + strParam);
                writer.write(strParam);
            }
            writer.flush();
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // Every line, including the last, gets a trailing "\n", and the text is not trimmed
            // here.
            while ((content = reader.readLine()) != null) {
                resultsBuilder.append(content + "\n");
            }
            Log.e(Common.TAG, "results:" + resultsBuilder.toString());
            strResults = resultsBuilder.toString();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            strResults = "";
            Log.e("nimei", "SocketTimeoutException");
            // A timeout gives "connect error" at once and skips the IP fallback, because that text
            // is not blank.
            return "connect error";
        } catch (UnknownHostException e) {
            e.printStackTrace();
            Log.e(Common.TAG, "error:" + e.toString());
            strResults = "";
            // An unresolved host does not return here; the empty result falls through to the IP
            // retry below.
            Log.e(Common.TAG, "result:" + strResults);// 主域名解析不了，往下改调IP
        } catch (Exception e) {
            e.printStackTrace();
            strResults = "";
            Log.e(Common.TAG, "error:" + e.toString());
            Log.e(Common.TAG, "result:" + strResults);
            // Other errors return "" at once, so they never reach the IP fallback.
            return strResults;
        } finally {
            try {
                if (writer != null) writer.close();
                if (reader != null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if ((strResults == null || strResults.trim().equals(""))) {
            //如果主域名无法访问可改调IP
            if (url.indexOf(Common.getHostNameIP()) >= 0 || url.indexOf(Common.getHostName()) < 0) {
                return strResults;
            }
            // The retry is built from the stored access URL, not the url passed in, with the host
            // name replaced by the IP, and it reuses the same params including "m" and "a".
            String newurl = getAccessURL();
            newurl = newurl.replace(Common.getHostName(), Common.getHostNameIP());
            strResults = getContent4Post(newurl, params);
            return strResults;
        }
        return strResults;
    }

}
