/*
 * An Application base that, when created, stores itself in a static field and logs three values
 * its setters recorded. The setters must run before onCreate for the log to show their values.
 * getAppInstance returns null until some instance's onCreate has run.
 */
package com.baidu.mgame.onesdk.application;

import android.app.Application;
import android.util.Log;

public class BaseApplication extends Application {

	private static BaseApplication mInstance;

	private String mtaKey;
	private String customVersion;
	private String installChannel;

	public void setMTAKey(String key){
		mtaKey = key;
	}

	public void setCustomVersion(String version){
		customVersion = version;
	}

	public void setInstallChannel(String channel){
		installChannel = channel;
	}

	public Application getAppInstance(){
		return mInstance;
	}

	@Override
	public void onCreate(){
		super.onCreate();
		// The most recently created instance replaces any earlier one.
		mInstance = this;
		Log.d("BaseApplication", "MTA key: " + mtaKey + ", version: " + customVersion + ", channel: " + installChannel);
	}
}
