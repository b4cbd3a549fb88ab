/*
 * Stand-in for Toutiao analytics: keeps the config and settings it is given and logs them. It
 * sends nothing, so no sender address is ever contacted.
 */
package com.ss.android.common.applog;

import android.util.Log;

public class TeaAgent {
    public static TeaConfig config;
    public static boolean debug;
    public static String senderAddress;
    public static boolean senderEnable;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        Log.i("TeaAgent", "init " + teaConfig.appName + " " + teaConfig.channel + " " + teaConfig.aid);
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setSenderAddress(String address) {
        senderAddress = address;
        Log.i("TeaAgent", "sender address kept, nothing sent: " + address);
    }

    public static void setSenderEnable(boolean enable) {
        senderEnable = enable;
    }
}
