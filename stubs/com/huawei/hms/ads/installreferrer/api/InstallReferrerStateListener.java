/*
 * Stand-in for the one type of Huawei's install-referrer library that Branch's class loading needs
 * (no registry here serves it). Branch only fetches from Huawei when that library's client class is
 * present, and it is not, so nothing calls this.
 */
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
