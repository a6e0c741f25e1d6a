/*
 * Collects request parameters as string pairs through chained add calls, and getMap hands out the
 * same live map rather than a copy, so later add, remove or clear calls change what a holder of
 * that map sees.
 */
package com.sj33333.longjiang.huanyun.beans;

import java.util.HashMap;
import java.util.Map;

public class PostData {

	Map<String, String> map = new HashMap<String, String>();

	public PostData() {

	
	}
	public PostData add(String key,String value){
		map.put(key, value);
		
		return this;
	}
	/**
	 * A missing key and a value made only of whitespace both count as empty.
	 */
	public boolean isEmpty(String key) {
			
			if (map.get(key) == null || map.get(key).trim().equals("")) {
				return true;
			} else {
				return false;
			}
		}
	public boolean isNull(String key){
		Object o=map.get(key);
		if(o==null){
			return true;
		}
		return false;
	}
	public void remove(String key){
		if(!isNull(key)){
			map.remove(key);
		}
	}
	public Map<String, String> getMap(){
		return this.map;
	}
	public void clear(){
		this.map.clear();
	}
}
