/*
 * Holds fixed lookups for nine local tables whose names start with dipon_: their fields, primary
 * keys, module names in both directions, image sizes and default sort order. Each method builds a
 * fresh map on every call and looks up one key. DataSynchronous uses the table-to-module pair to
 * turn module names into table names and back, and uses the field lists to decide which map keys
 * become SQL conditions.
 */
package com.sj33333.longjiang.huanyun.db;

import java.util.HashMap;
import java.util.Map;

public class Table {
	private static String _prefix = "dipon_";
	
	public static String[] getTableString(){
		String[] result = {};
		return result;
	}


	
	/**
	 * The result type depends on the argument. A known name gives its String[], an unknown name
	 * gives an empty String[], and null gives the whole map of field lists. A caller that casts
	 * the result to String[] must therefore not pass null.
	 */
	public static Object getFieldsByTbName(String tbName){
		//表字段
		Map map =new HashMap();
		
		//广告位表字段	dipon_ad
		map.put("dipon_ad", new String[]{"id","title","title_en","image","link","listorder","create_time","status"});
		//评论表字段	dipon_comment
		map.put("dipon_comment", new String[]{"id","nickname","module","item_id","content","comment_ip","create_time","reply","reply_ip","update_time"});
		//联系我们表字段	dipon_contactus
		map.put("dipon_contactus", new String[]{"id","telephone1","telephone2","address","email","intro","intro_en","website","status","create_time"});
		//资讯表字段	dipon_news
		map.put("dipon_news", new String[]{"id","title","title_en","content","content_en","summary","summary_en","image","cat_id","is_top","status","create_time","msg_count","update_time"});
		//资讯分类表字段	dipon_news_cat
		map.put("dipon_news_cat", new String[]{"cat_id","cat_name","cat_name_en","image","parent_id","arrparent_id","child","arrchild_id","listorder","status","create_time"});
		//产品表字段	dipon_product
		map.put("dipon_product", new String[]{"id","name","name_en","describe","describe_en","cat_id","image","price","other","listorder","recommend","status","create_time","msg_count","update_time"});
		//产品分类表字段	dipon_product_cat
		map.put("dipon_product_cat", new String[]{"cat_id","cat_name","cat_name_en","image","parent_id","arrparent_id","child","arrchild_id","listorder","status","create_time"});
		//产品图片表字段	dipon_product_img
		map.put("dipon_product_img", new String[]{"id","product_id","image","listorder"});
		//视频表字段	dipon_video
		map.put("dipon_video", new String[]{"id","title","title_en","describe","describe_en","image","url","total_time","listorder","status","create_time","msg_count"});
		
		//根据表名获取字段
		if(tbName!=null && map.get(tbName)==null){
			return new String[] {};
		}else{
			if(tbName!=null){
				return map.get(tbName);
			}else{
				return map;
			}
		}
	}

	//获取表主键
	public static String getPkName(String tbName){
		// The two category tables use cat_id as their key and the other tables use id; an unknown
		// table gives "".
		Map<String,String> map=new HashMap<String, String>();
		//广告位表	dipon_ad
		map.put("dipon_ad", "id");
		//评论表	dipon_comment
		map.put("dipon_comment", "id");
		//联系我们表	dipon_contactus
		map.put("dipon_contactus", "id");
		//资讯表	dipon_news
		map.put("dipon_news", "id");
		//资讯分类表	dipon_news_cat
		map.put("dipon_news_cat", "cat_id");
		//产品表	dipon_product
		map.put("dipon_product", "id");
		//产品分类表	dipon_product_cat
		map.put("dipon_product_cat", "cat_id");
		//产品图片表	dipon_product_img
		map.put("dipon_product_img", "id");
		//视频表	dipon_video
		map.put("dipon_video", "id");
		
		//根据表名获取主键
		return map.get(tbName)==null?"":map.get(tbName).toString();
	}
	
	//获取模块名
		public static String getModuleByTbName(String tbName){
			// An unknown table name gives "".
			Map<String,String> map=new HashMap<String, String>();
			//广告位表	dipon_ad
			map.put("dipon_ad", "Ad");
			//评论表	dipon_comment
			map.put("dipon_comment", "Comment");
			//联系我们表	dipon_contactus
			map.put("dipon_contactus", "Contactus");
			//资讯表	dipon_news
			map.put("dipon_news", "News");
			//资讯分类表	dipon_news_cat
			map.put("dipon_news_cat", "NewsCat");
			//产品表	dipon_product
			map.put("dipon_product", "Product");
			//产品分类表	dipon_product_cat
			map.put("dipon_product_cat", "ProductCat");
			//产品图片表	dipon_product_img
			map.put("dipon_product_img", "ProductImg");
			//视频表	dipon_video
			map.put("dipon_video", "Video");
			
			//根据表名获取模块名
			return map.get(tbName)==null?"":map.get(tbName).toString();
		}
	
	
	
	//获取表名
	public static String getTbNameByModule(String module){
				// This mapping is the reverse of getModuleByTbName for the same nine entries; an
				// unknown module gives "".
				Map<String,String> map=new HashMap<String, String>();
				//广告位表	dipon_ad
				map.put("Ad", "dipon_ad");
				//评论表	dipon_comment
				map.put("Comment", "dipon_comment");
				//联系我们表	dipon_contactus
				map.put("Contactus", "dipon_contactus");
				//资讯表	dipon_news
				map.put("News", "dipon_news");
				//资讯分类表	dipon_news_cat
				map.put("NewsCat", "dipon_news_cat");
				//产品表	dipon_product
				map.put("Product", "dipon_product");
				//产品分类表	dipon_product_cat
				map.put("ProductCat", "dipon_product_cat");
				//产品图片表	dipon_product_img
				map.put("ProductImg", "dipon_product_img");
				//视频表	dipon_video
				map.put("Video", "dipon_video");
				
				//根据模块名获取表名
				return map.get(module)==null?"":map.get(module).toString();
	}
	
	//获取表名
		public static String[] getTableNames(){
				// The order of this array is the order in which DataSynchronous.updates refreshes
				// the tables, and a failure stops the tables after it.
				return new String[] {"dipon_ad","dipon_comment","dipon_contactus","dipon_news","dipon_news_cat","dipon_product","dipon_product_cat","dipon_product_img","dipon_video"};
		}

		//获取每张图的尺寸
		public static String[] getImgSizeByModule(String module){
			// The first entry names the image field and the remaining entries are size strings, so
			// Product has two sizes and the others have one. Modules such as News or Comment give
			// null, and Attach has an entry but no table.
			Map<String,String[]> map=new HashMap<String, String[]>();
			//广告位
			map.put("Ad", new String[]{"image","!480x800"});
			//附件
			map.put("Attach", new String[]{"savename","!320x160"});
			//资讯分类
			map.put("NewsCat", new String[]{"image","!65x65"});
			//产品
			map.put("Product", new String[]{"image","!65x65","!480x800"});
			//产品分类
			map.put("ProductCat", new String[]{"image","!128x128"});
			//产品图片
			map.put("ProductImg", new String[]{"image","!480x800"});
			//视频
			map.put("Video", new String[]{"image","!320x160"});
			
			
			//根据模块名获取尺寸
			return map.get(module)!=null?map.get(module):null;
		}
		
		//获取排序
		public static String getSortByModule(String module){
			// These are ORDER BY texts that initMap uses when the caller gives no orderBy; an
			// unknown module gives null.
			Map<String,String> map=new HashMap<String, String>();
			//资讯分类
			map.put("NewsCat", "listorder asc,cat_id desc");
			//资讯
			map.put("News", "is_top desc,update_time desc");
			//产品分类
			map.put("ProductCat", "listorder asc,cat_id desc");
			//产品
			map.put("Product", "listorder asc,id desc");
			//产品图片
			map.put("ProductImg", "listorder asc,id desc");
			//视频
			map.put("Video", "listorder asc,id desc");
			//广告位
			map.put("Ad", "listorder asc,id desc");
			//联系方式
			map.put("Contactus", "id desc");
			//评论
			map.put("Comment", "id desc");
			
			//根据模块名获取排序
			return map.get(module)!=null?map.get(module):null;
		}
}
