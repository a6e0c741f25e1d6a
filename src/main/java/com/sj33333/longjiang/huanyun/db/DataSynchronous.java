/*
 * Keeps local SQLite tables in step with a remote source and reads them back through map-driven
 * queries. updateByModule and updateByTbName fetch rows through RemoteDataHandler. Only when the
 * reply has status "1" and a list do they empty the table and insert the converted rows. updates
 * runs this over the tables in Table.getTableNames order. The read methods first pass the caller's
 * map through initMap, which writes selection, selectionArgs, orderBy, limit and the other clauses
 * into that same map. They then query through a fresh DB that they close before returning.
 */
package com.sj33333.longjiang.huanyun.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sj33333.longjiang.huanyun.beans.PostData;
import com.sj33333.longjiang.huanyun.common.Common;
import com.sj33333.longjiang.huanyun.handler.RemoteDataHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataSynchronous{
	private DatabaseHelper dbHelp;                       //数据库操作类
	private SQLiteDatabase db;
	private Context context;
	public DataSynchronous(Context context){
		this.dbHelp = new DatabaseHelper(context);
		this.context = context;
	}
	
	/**
	 * 根据模块名更新数据
	 */
	public boolean updateByModule(String module,Integer count,String timeStamp){
		String tbName=Table.getTbNameByModule(module);
		db = dbHelp.getWritableDatabase();
		
		// A null count falls back to 200 rows per request.
		count = count==null || count.equals(null)?200:count;
		
		//远程数据操作类
		RemoteDataHandler hr = new RemoteDataHandler(context);
		//远程获取数据
		Map<String,Object> dataMap = hr.getData(new PostData().add("m",module).add("_sort", "asc").add("listRows",count+"").getMap());
		List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();

		// status must be the string "1"; any other value, or a missing list, ends the sync with
		// false.
		if (dataMap.get("list")!=null && "1".equals(dataMap.get("status"))) {
			dataList = (List<Map<String,Object>>)dataMap.get("list");
		} else {
			return false;//取数失败，保留本地旧数据
		}
		
	
		
		//删除旧数据
		db.delete(tbName, null, null);
		
	
		
		String[] tableFields = (String[]) Table.getFieldsByTbName(tbName);
		
		// The table's field list is passed along with the fetched rows to build one ContentValues
		// per row.
		List<ContentValues> lstCv = Common.ListToContentValues(dataList,tableFields);
		
		Log.d("nimei", tbName+" size: "+lstCv.size());
		for(int i=0;i<lstCv.size();i++){
			ContentValues cv = lstCv.get(i);
			db.insert(tbName, null, cv);
		}
		return true;
	}
	
	/**
	 * 根据表名更新数据
	 */
	public boolean updateByTbName(String tbName,Integer count,String timeStamp){
		// An unknown table name maps to module "", which is still sent as m.
		String module=Table.getModuleByTbName(tbName);
		db = dbHelp.getWritableDatabase();
		
		count = count==null || count.equals(null)?200:count;
		//远程数据操作类
		RemoteDataHandler hr = new RemoteDataHandler(context);
		//远程获取数据
		Map<String,Object> dataMap = hr.getData(new PostData().add("m",module).add("_sort", "asc").add("listRows",count+"").getMap());
		List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();

		if (dataMap.get("list")!=null && "1".equals(dataMap.get("status"))) {
			dataList = (List<Map<String,Object>>)dataMap.get("list");
		} else {
			return false;//取数失败，保留本地旧数据
		}
		
	
		
		//删除旧数据
		db.delete(tbName, null, null);
		
	
		
		String[] tableFields = (String[]) Table.getFieldsByTbName(tbName);
		
		List<ContentValues> lstCv = Common.ListToContentValues(dataList,tableFields);
		
		Log.d("nimei", tbName+" size: "+lstCv.size());
		for(int i=0;i<lstCv.size();i++){
			ContentValues cv = lstCv.get(i);
			db.insert(tbName, null, cv);
		}
		return true;
	}
	
	/**
	 * 更新数据
	 */
	public boolean updates(){
		String[] tbs=Table.getTableNames();
		boolean flag=true;
		for(int i=0;i<tbs.length;i++){
			//根据表名更新数据
			flag=updateByTbName(tbs[i], null, null);
			// The loop stops at the first table that fails, so the tables after it keep their old
			// rows while the earlier ones keep the new ones.
			if(flag==false){
				Log.d("nimei", tbs[i]+"更新失败，更新终止");
				break;
			}else{
				Log.d("nimei", tbs[i]+"更新成功");
			}
		}
		
		return flag;
	}
	
	
	public  Map<String,Object> getDataList(Map map)  {

		// 初始化返回结果
		Map<String, Object> result = new HashMap<String, Object>();
		
		// status is added only when the caller gave none, and initMap turns it into a condition
		// only for tables with a status field: dipon_ad filters on status 1, while
		// dipon_product_img ignores it.
		if (map.get("status") == null) {
			map.put("status", "1");
		}

		//初始化查询条件
		map = initMap(map);
		Cursor lCursor = null, cCursor = null;
		DB mDB = new DB(context);

		try {
			mDB.open("read");
			lCursor = mDB.query(map);
			

			List<Map<String, Object>> list = Common.converCursorToList(lCursor,
					(String[]) Table.getFieldsByTbName(map.get("table").toString()));

			// 取得总数
			String[] columns = { "count(1) as count" };
			// The second query reuses the same selection but asks for count(1) with no limit, so
			// count is the total over all pages, not just this page.
			map.put("columns", columns);
			if (map.get("limit") != null) {
				map.remove("limit");
			}
			cCursor = mDB.query(map);

			List<Map<String, Object>> counts = new ArrayList<Map<String, Object>>();
			Integer iCount = 0;

			// Only the first row is read; an empty result leaves the count at 0.
			if (cCursor.moveToNext()) {
				if (cCursor.getString(0) != null) {
					iCount = Integer.parseInt(cCursor.getString(0));
				}
			}

			result.put("status", 1);
			result.put("info", null);

			result.put("list", list);
			result.put("count", iCount);

		} catch (Exception e) {

			result.put("status", 0);
			result.put("info", e.getMessage());
			result.put("list", null);
			result.put("count", 0);

		} finally {
			// columns lives in the caller's own map after initMap, so it is removed here; this
			// also drops any columns that _field set.
			map.remove("columns");
			if (lCursor != null) lCursor.close();
			if (cCursor != null) cCursor.close();
			mDB.close();
		}
		// These echo the values initMap normalised, for example p "1" and listRows 20 when the
		// caller gave neither.
		result.put("p", (map.get("p") == null ? null : map.get("p")));
		result.put("listRows",(map.get("listRows") == null ? null : map.get("listRows")));

		return result;

	}
	
	/**
	 * 获取列表
	 * @param map
	 * @return
	 */
	public  List getAll(Map map) {
		//初始化查询条件
		map = initMap(map);

		// The rows returned are only the page that initMap's limit picks, which by default is 20
		// rows from offset 0.
		DB mDB = new DB(context);
		mDB.open("read");

		Cursor cursor = mDB.query(map);
		List<Map<String, Object>> list = Common.converCursorToList(cursor,
				(String[]) Table.getFieldsByTbName(map.get("table").toString()));
		cursor.close();
		mDB.close();

		return list;
	}
	
	/**
	 * 根据条件返回一条数据
	 * @param map
	 * @return
	 */
	
	public   Map<String,Object> getRow(Map map){
		if (map.get("listRows") == null) {
			// A default of one row makes the limit "0,1" on page 1.
			map.put("listRows", 1);
		}
		
		map = initMap(map);

		DB mDB = new DB(context);
		mDB.open("read");

		Cursor cursor = mDB.query(map);
		List<Map<String, Object>> list = Common.converCursorToList(cursor,
				(String[]) Table.getFieldsByTbName(map.get("table").toString()));
		cursor.close();
		mDB.close();
		
		Map<String,Object> affVal=new HashMap<String, Object>();
		// The result is an empty map, not null, when nothing matches.
		if(list!=null && !list.isEmpty()){
			affVal=list.get(0);
		}

		return affVal;
	}
	
	/**
	 * 获得一条数据的某个字段值
	 * @param map
	 * @return
	 */
	public String getValue(Map map){
		map = initMap(map);

		DB mDB = new DB(context);
		mDB.open("read");
		String result="";
		
		// Returns the first column of the first row, or "" when there is no row or the value is
		// null; set _field to choose that column.
		Cursor cursor = mDB.query(map);
		
		if (cursor.moveToNext()) {
			if (cursor.getString(0) != null) {
				result = cursor.getString(0);
			}
		}
		cursor.close();
		mDB.close();

		return result;
	}
	
	/**
	 * 把传过来的数组转换为我们要的map
	 * @param map
	 * @return
	 */
	public Map initMap(Map map){
		//初始化查询条件
		
	 
	
		if(map.get("m")!=null){
			// m takes precedence over any table the caller set; an unknown module gives table "",
			// which has no fields.
			map.put("table",Table.getTbNameByModule(map.get("m").toString()));
		}
		
		if(map.get("table")==null){
			// Without a table the method returns null instead of the map.
			map=null;
			return map;
		}else{
			
			// Starting with "1 " lets each condition be added as " and key= ?". For example,
			// {table dipon_ad, status "1", id 5} gives "1  and status= ? and id= ?". The arguments
			// are added in the same loop, so their order matches the placeholders.
			String selection = "1 ";
			List selectionArgs = new ArrayList();

			
			String[] ziduan=(String[]) Table.getFieldsByTbName(map.get("table").toString());
			
			Set<String> key = map.keySet();							
			Iterator<String> it = key.iterator();
			while (it.hasNext()) {
				String result = it.next();
				for(int i=0;i<ziduan.length;i++){
					// Only keys that name a field of the table become conditions; keys such as p,
					// listRows or orderBy are skipped.
					if(result.equals(ziduan[i])){
						selection = selection + " and " + result + "= ?";
						// The value is converted with toString, so a field key mapped to null
						// throws here.
						selectionArgs.add(map.get(result).toString());
						break;
					}
				}
				
			}
			
			
			String[] sqlAgs=new String[selectionArgs.size()];
			for(int i=0;i<selectionArgs.size();i++){
			    sqlAgs[i]=(String)selectionArgs.get(i);
			}
			
			map.put("selection", selection);
			map.put("selectionArgs",sqlAgs);
			
			// 排序
			if (map.get("orderBy") == null) {
				// The default order comes from the table's module; it is null only for a table
				// with no module.
				map.put("orderBy", Table.getSortByModule(Table.getModuleByTbName(map.get("table").toString())));
			}

			// 处理分页模块
			Integer p = map.get("p") == null ? 1 : Integer.parseInt(map.get("p").toString());
			map.put("p", "" + p);
			Integer listRows = map.get("listRows") == null ? 20
					: Integer.parseInt(map.get("listRows").toString());
			String limit = (p - 1) * listRows + "," + listRows;
			map.put("listRows", listRows);
			map.put("limit", limit);
			
			//处理分组
			if(map.get("_group")!=null){
				map.put("groupBy", map.get("_group").toString());
			}
			//处理字段
			if(map.get("_field")!=null){
				// A list such as "id,title" becomes {"id","title"}; any spaces around the commas
				// are kept.
				map.put("columns", map.get("_field").toString().split(","));
			}
			
			return map;
		}
	}
}
