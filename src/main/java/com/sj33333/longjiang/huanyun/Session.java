/*
 * Application subclass that holds process-wide state in static fields behind plain getters and
 * setters: session id, user info, login and avatar flags, city, coordinates, the GPS switch, a
 * TabHost, cached bus, subway, district, category, ad and icon data, and run or init flags. Only
 * update is an instance field, reached through the Application object. Nothing here saves the
 * values, so they last only as long as the process. getCityId and getCityName return fixed
 * fallbacks while no value is set.
 */
package com.sj33333.longjiang.huanyun;

import android.app.Application;
import android.widget.TabHost;

import com.sj33333.longjiang.huanyun.beans.Ad;
import com.sj33333.longjiang.huanyun.beans.UserInfo;

import java.util.List;
import java.util.Map;

/**
 * 全局变量
 */
public class Session extends Application {

	/**
	 * The only instance member, so it is read and written through the app's Application instance
	 * rather than statically.
	 */
	private int update = 0;
	private static String sessionId;
	private static UserInfo userInfo; 		// 登录后获得的用户信息
	/**
	 * Null until setCityId is called; setting it back to null brings the default from getCityId
	 * back.
	 */
	private static String cityId = null; 	// 默认是"2"
	private static String cityName = null; 	// 默认是广州
	/**
	 * Both coordinates stay 0.0 until set, so a reader cannot tell "unset" from a real zero value.
	 */
	private static double lat = 0.0; 		// 纬度
	private static double lon = 0.0; 		// 经度
	private static boolean turnOnGPS = true; // 是否开启GPS
	private static String text = "my test";

	private static TabHost tabHost; 		// tabHost
	private static List<Map<String, Object>> busData = null; // 班车时间数据
	private static List<Map<String, Object>> subwayData = null; // 地铁数据
	private static List<Map<String, Object>> districtData = null; // 区域数据

	/**
	 * Changed only through setLogin; nothing ties it to userInfo being set.
	 */
	private static boolean login = false;	//是否登录
	private static boolean changeAvatar = false;	//是否更换头像
	private static List<Ad> adlist = null; 			// 广告数据

	private static Map<String, Object> categoryData = null; 	// 分类数据
	private static List<Map<String, Object>> appIconList = null; // 应用图标列表

	/**
	 * Neither flag changes on its own; callers set both through setIsRunning and setInitFinished.
	 */
	private static boolean isRunning = false;		//是否正在运行
	private static boolean initFinished = false;		//是否初始化完成

	public static void setSessionId(String sid) {
		sessionId = sid;
	}

	public static String getSessionId() {
		return sessionId;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public int getUpdate() {
		return update;
	}

	public void setUpdate(int update) {
		this.update = update;
	}

	public static UserInfo getUserInfo() {
		return userInfo;
	}

	public static void setUserInfo(UserInfo user) {
		userInfo = user;
	}

	public static void setCityId(String cid) {
		cityId = cid;
	}

	/**
	 * Returns "2" while cityId is null, e.g. before any setCityId call; otherwise it returns the
	 * stored id.
	 */
	public static String getCityId() {
		if (cityId == null) {
			return "2";
		} else {
			return cityId;
		}
	}

	public static void setCityName(String cname) {
		cityName = cname;
	}
	
	/**
	 * Same fallback rule as getCityId, returning the fixed city name while none is stored.
	 */
	public static String getCityName() {
		if (cityName == null) {
			return "广州";
		} else {
			return cityName;
		}
	}

	public static double getLat() {
		return lat;
	}

	public static void setLat(double lat) {
		Session.lat = lat;
	}

	public static double getLon() {
		return lon;
	}

	public static void setLon(double lon) {
		Session.lon = lon;
	}

	public static boolean isTurnOnGPS() {
		return turnOnGPS;
	}

	public static void setTurnOnGPS(boolean turnOnGPS) {
		Session.turnOnGPS = turnOnGPS;
	}

	public static TabHost getTabHost() {
		return tabHost;
	}
	

	public static void setTabHost(TabHost tabHost1) {
		tabHost = tabHost1;
	}
	public static String getText() {
		return text;
	}
	public static void setText(String text) {
		Session.text = text;
	}

	public static List<Map<String, Object>> getBusData() {
		return busData;
	}

	public static void setBusData(List<Map<String, Object>> bus) {
		busData = bus;
	}

	public static List<Map<String, Object>> getSubwayData() {
		return subwayData;
	}

	public static void setSubwayData(List<Map<String, Object>> subwayCode) {
		subwayData = subwayCode;
	}

	public static List<Map<String, Object>> getDistrictData() {
		return districtData;
	}
	
	/*
	 * 是否登录
	 */
	public static boolean isLogin() {
		return login;
	}

	public static void setLogin(boolean l) {
		login = l;
	}
	
	public static List<Ad> getAdlist() {
		return adlist;
	}

	public static void setAdlist(List<Ad> alist) {
		adlist = alist;
	}

	public static void setDistrictData(List<Map<String, Object>> dis) {
		districtData = dis;
	}
	
	public static boolean isChangeAvatar() {
		return changeAvatar;
	}

	public static void setChangeAvatar(boolean changeAvatar) {
		Session.changeAvatar = changeAvatar;
	}

	public static void setCategoryData(Map<String, Object> data) {
		Session.categoryData = data;
	}

	public static Map<String, Object> getCategoryData() {
		return categoryData;
	}

	public static void setAppIconList(List<Map<String, Object>> list) {
		Session.appIconList = list;
	}

	public static List<Map<String, Object>> getAppIconList() {
		return appIconList;
	}

	public static void setIsRunning(boolean flag){
		isRunning = flag;
	}

	public static boolean getIsRunning(){
		return  isRunning;
	}

	public static void setInitFinished(boolean flag){
		initFinished = flag;
	}

	public static boolean getInitFinished(){
		return  initFinished;
	}
}
