/*
 * Implements IDataHandler without doing any work: every query method returns null and setAccessURL
 * ignores its argument. Code that receives this handler gets null from each call and must check
 * for it.
 */
package com.sj33333.longjiang.huanyun.handler;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DataHandler  implements IDataHandler{

	protected Map<String, Object> mData = null;

	public Map<String, Object> getData(Map<String, String> mapParam) {
		return null;
	}

	public String getValue(String sql) {
		return null;
	}

	public Map<String, Object> getRow(String id) {
		return null;
	}

	public List<Map<String, Object>> getAll(String name) {
		return null;
	}

	public void setAccessURL(String url) {
		
	}

	public JSONObject getJSONObject(Map<String, String> mapParam) {
		return null;
	}

	public String getString(Map<String, String> map) {
		return null;
	}

}
