/*
 * Holds the network host as a static field that refreshHost replaces; it is null until the first
 * call.
 */
package com.baidu.mgame.onesdk.net;

public class Constants {

	/** 网络请求的主机地址 */
	public static String host;

	public static void refreshHost(String hostUrl){
		host = hostUrl;
	}
}
