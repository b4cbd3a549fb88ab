/*
 * Hosts the Unity player and connects it to OneSDK. onCreate registers a listener that maps each
 * SDK callback code to a name and sends a JSON string to the Unity object "Game", then initializes
 * the SDK. Lifecycle, new-intent and activity-result events go to the same OneSDK singleton.
 * CallFunction lets Unity call SDK functions by name with flat key/value arrays. Permission
 * results for request code 0 are also sent back to Unity.
 */
package com.evlebex.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.baidu.mgame.onesdk.OneSDK;
import com.baidu.mgame.onesdk.callbacks.OneSDKListener;
import com.prime31.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MyUnityPlayerActivity extends UnityPlayerNativeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // If the activity was relaunched with FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance
        // finishes and returns before the listener and SDK setup. The setup below runs only on a
        // launch without that flag.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // The listener is set before init() below, so a callback raised during initialization
        // already finds it in place.
        OneSDK.getInstance().setListener(new OneSDKListener() {
            @Override
            public void onCallBack(int code, String message) {
                Log.d("MyUnityPlayerActivity", "OneSDK callback. code: " + code + ", message: " + message);

                String codestr = "UNKNOWN";
                String data = message;
                // wrap plain text messages into a JSON object
                if (data == null || data.trim().isEmpty()){
                    data = "{}";
                } else {
                    if (!data.trim().startsWith("{"))
                        data = "{\"msg\": " + JSONObject.quote(data) + "}";
                }

                // Codes not listed here keep "UNKNOWN". All four payment-failure codes map to
                // PAYMENT_FAIL_UNKNOWN, so Unity cannot tell them apart.
                switch (code) {
                    case LOGIN_SUCCESS:
                        codestr = "LOGIN_SUCCESS";
                        break;
                    case LOGIN_FAIL:
                        codestr = "LOGIN_FAIL";
                        break;
                    case LOGIN_CANCEL:
                        codestr = "LOGIN_CANCEL";
                        break;
                    case LOGOUT_SUCCESS:
                        codestr = "LOGOUT_SUCCESS";
                        break;
                    case LOGOUT_FAIL:
                        codestr = "LOGOUT_FAIL";
                        break;
                    case LOGOUT_CANCEL:
                        codestr = "LOGOUT_CANCEL";
                        break;
                    case PAYMENT_SUCCESS:
                        codestr = "PAYMENT_SUCCESS";
                        break;
                    case PAYMENT_FAIL:
                    case PAYMENT_FAIL_GET_ORDERNO:
                    case PAYMENT_FAIL_REPEAT:
                    case PAYMENT_FAIL_UNKNOWN:
                        codestr = "PAYMENT_FAIL_UNKNOWN";
                        break;
                    case PAYMENT_WAITING:
                        codestr = "PAYMENT_WAITING";
                        break;
                    case PAYMENT_CANCEL:
                        codestr = "PAYMENT_CANCEL";
                        break;
                    case USERINFO_SUCCESS:
                        codestr = "USERINFO_SUCCESS";
                        break;
                    case ACCOUNTSWITCH_SUCCESS:
                        codestr = "ACCOUNTSWITCH_SUCCESS";
                        break;
                    case ACCOUNTSWITCH_FAIL:
                        codestr = "ACCOUNTSWITCH_FAIL";
                        break;
                    case ACCOUNTSWITCH_CANCEL:
                        codestr = "ACCOUNTSWITCH_CANCEL";
                        break;
                    case EXIT_GAME:
                        codestr = "EXIT_GAME";
                        break;
                }

                // data goes in without quotes because it is already a JSON object here. For
                // example, LOGIN_FAIL with "timeout" gives {"code": "LOGIN_FAIL", "msg": {"msg":
                // "timeout"}}.
                String json = "{\"code\": \"" + codestr + "\", \"msg\": " + data + "}";
                UnityPlayer.UnitySendMessage("Game", "OneSDKCallback", json);
            }
        });

        Map<String, Object> params = new HashMap<>();
        params.put("appKey", "YOUR_APP_KEY");
        params.put("appSecret", "YOUR_APP_SECRET");
        OneSDK.getInstance().init(this, params);
    }

    /**
     * Only request code 0 is handled, and RiposteUtils uses that code. Unity gets the first
     * permission name if it was granted, and an empty string otherwise, including when
     * grantResults is empty. Other request codes send nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String permission = "";
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permission = permissions[0];
                }
                UnityPlayer.UnitySendMessage("Game", "OnAndroidRequestPermissionsResult", permission);
                break;
        }
    }

    /**
     * Does nothing if OneSDK says the function is unsupported. Arrays are read as key/value pairs:
     * ["roleId","42","level",3] becomes {roleId=42, level=3}. A pair with a non-String key is
     * dropped, and an odd trailing element is ignored.
     */
    public void CallFunction(String functionName, Object[] params) {
        if(OneSDK.getInstance().isSupportFunction(functionName)) {
            Map<String,Object> param_map = new HashMap<>();
            // params hold key/value pairs: even index is the key, the next one its value
            for(int i = 0; i + 1 < params.length; i+=2) {
                if(params[i] instanceof String)
                    param_map.put((String)params[i], params[i + 1]);
            }
            try {
                // The reflection call only checks whether OneSDK declares a method with this name
                // that takes a Map. If it does, the map is passed. If not, NoSuchMethodException
                // leads to the no-argument call and the collected pairs are discarded.
                OneSDK.class.getDeclaredMethod(functionName, Map.class);
                OneSDK.getInstance().callFunction(functionName, param_map);
            } catch (NoSuchMethodException e) {
                OneSDK.getInstance().callFunction(functionName);
            }
        }
    }

    @Override
    public void onResume() {
        Log.d("MyUnityPlayerActivity", "OnResume");

        super.onResume();
        OneSDK.getInstance().onResume();
    }

    @Override
    public void onRestart() {
        Log.d("MyUnityPlayerActivity", "OnRestart");
        super.onRestart();
        OneSDK.getInstance().onRestart();
    }

    @Override
    public void onPause() {
        Log.d("MyUnityPlayerActivity", "OnPause");
        super.onPause();
        OneSDK.getInstance().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        OneSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OneSDK.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent makes later getIntent() calls return this intent instead of the one that
        // launched the activity.
        setIntent(intent);
        OneSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OneSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
