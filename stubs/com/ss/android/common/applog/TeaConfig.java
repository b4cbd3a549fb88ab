/*
 * Stand-in for Toutiao analytics' config: holds what TeaConfigBuilder was given.
 */
package com.ss.android.common.applog;

public class TeaConfig {
    public String appName;
    public String channel;
    public int aid;
}
