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

        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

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

                switch (code) {
                    case 11:
                        codestr = "LOGIN_SUCCESS";
                        break;
                    case 12:
                        codestr = "LOGIN_FAIL";
                        break;
                    case 13:
                        codestr = "LOGIN_CANCEL";
                        break;
                    case 21:
                        codestr = "LOGOUT_SUCCESS";
                        break;
                    case 22:
                        codestr = "LOGOUT_FAIL";
                        break;
                    case 23:
                        codestr = "LOGOUT_CANCEL";
                        break;
                    case 31:
                        codestr = "PAYMENT_SUCCESS";
                        break;
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                        codestr = "PAYMENT_FAIL_UNKNOWN";
                        break;
                    case 41:
                        codestr = "PAYMENT_WAITING";
                        break;
                    case 42:
                        codestr = "PAYMENT_CANCEL";
                        break;
                    case 62:
                        codestr = "USERINFO_SUCCESS";
                        break;
                    case 81:
                        codestr = "ACCOUNTSWITCH_SUCCESS";
                        break;
                    case 82:
                        codestr = "ACCOUNTSWITCH_FAIL";
                        break;
                    case 83:
                        codestr = "ACCOUNTSWITCH_CANCEL";
                        break;
                    case 91:
                        codestr = "EXIT_GAME";
                        break;
                }

                String funcstring = "{\"code\": \"" + codestr + "\", \"msg\": " + data + "}";
                UnityPlayer.UnitySendMessage("Game", "OneSDKCallback", funcstring);
            }
        });

        Map<String, Object> params = new HashMap<>();
        params.put("appKey", "YOUR_APP_KEY");
        params.put("appSecret", "YOUR_APP_SECRET");
        OneSDK.getInstance().init(this, params);
    }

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

    public void CallFunction(String functionName, Object[] params) {
        if(OneSDK.getInstance().isSupportFunction(functionName)) {
            Map<String,Object> param_map = new HashMap<>();
            // params hold key/value pairs: even index is the key, the next one its value
            for(int i = 0; i + 1 < params.length; i+=2) {
                if(params[i] instanceof String)
                    param_map.put((String)params[i], params[i + 1]);
            }
            try {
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
