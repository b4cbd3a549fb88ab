/*
 * Stand-in for the Baidu game SDK (sign-in and billing): it keeps the application it is given and
 * logs it, nothing more.
 */
package com.baidu.gamesdk;

import android.app.Application;
import android.util.Log;

public class BDGameSDK {
    public static Application application;

    public static void initApplication(Application app) {
        application = app;
        Log.i("BDGameSDK", "initApplication " + app);
    }
}
