/*
 * Sets up the application at startup. It hands the tracking key, custom version and install
 * channel from Config to the base class, then runs the base setup. After that it points network
 * constants at the configured host and starts the game SDK, and it turns on TeaAgent analytics
 * only when Config enables it.
 */
package com.baidu.mgame.onesdk.application;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.mgame.onesdk.Config;
import com.baidu.mgame.onesdk.net.Constants;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfig;
import com.ss.android.common.applog.TeaConfigBuilder;

public class OneApplication extends BaseApplication {
    @Override
    public void onCreate() {
        // These three setters run before super.onCreate(), so the base setup already sees the
        // values taken from Config.
        setMTAKey(Config.mtaAppKey);
        setCustomVersion(Config.customVersion);
        setInstallChannel(Config.channelName);

        super.onCreate();

        // point network requests at the configured host
        Constants.refreshHost(Config.hostUrl);

        // initialize the Baidu game SDK with the application instance
        BDGameSDK.initApplication(getAppInstance());

        // When Config.isOpenTouTiao is false, no TeaConfig is built and TeaAgent is never
        // initialized. When it is true, init() runs before the debug and sender settings are
        // applied.
        if (Config.isOpenTouTiao) {
            TeaConfig config = TeaConfigBuilder.create(this)
                    .setAppName(Config.toutiaoAppName)
                    .setChannel(Config.toutiaoChannel)
                    .setAid(Config.toutiaoAppId)
                    .createTeaConfig();

            TeaAgent.init(config);
            TeaAgent.setDebug(Config.toutiaoDebug);
            TeaAgent.setSenderAddress("172.16.21.51:10304");
            TeaAgent.setSenderEnable(true);
        }
    }
}
