/*
 * Holds process-wide static settings, all public and mutable; OneSDK returns sdkChannel,
 * customParam and channelName through its getters.
 */
package com.baidu.mgame.onesdk;

/**
 * 配置文件
 */
public class Config {

	/** SDK渠道 */
	public static String sdkChannel = "NULL";
	/** 自定义参数 */
	public static String customParam = "NULL";
	
	public static String APP_ID = "YOUR_APP_ID";
	public static String APP_KEY = "YOUR_APP_KEY";
	public static String SECRET_KEY = "YOUR_SECRET_KEY";
	
	public static String channelName = "";

	public static String mtaAppKey = "YOUR_MTA_APP_KEY";
	public static String customVersion = "1.0";
	public static String hostUrl = "YOUR_HOST_URL";

	public static boolean isOpenTouTiao = false;
	public static String toutiaoAppName = "YOUR_TOUTIAO_APP_NAME";
	public static String toutiaoChannel = "YOUR_TOUTIAO_CHANNEL";
	public static int toutiaoAppId = 0;
	public static boolean toutiaoDebug = false;
}
