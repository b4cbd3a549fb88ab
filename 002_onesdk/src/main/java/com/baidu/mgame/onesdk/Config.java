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
}
