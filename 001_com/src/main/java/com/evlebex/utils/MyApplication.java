/*
 * Runs all OneApplication startup first, then initializes Branch with instant deep linking turned
 * off.
 */
package com.evlebex.utils;

import com.baidu.mgame.onesdk.application.OneApplication;

import io.branch.referral.Branch;

public class MyApplication extends OneApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        // Branch object initialization
        Branch.getAutoInstance(this.getApplicationContext());

        Branch.disableInstantDeepLinking(true);
    }
}
