/*
 * Utility methods that Unity calls through the shared instance from instance(). Every method works
 * on UnityPlayer.currentActivity, so each needs a live Unity activity. There are device queries,
 * runtime permission requests, vibration with fallbacks for older API levels, and OneSDK wrappers.
 * Permission requests use request code 0, and MyUnityPlayerActivity.onRequestPermissionsResult
 * sends their result to Unity. The only state is mRoleInfo, which OneSDK_SubmitRole stores and
 * OneSDK_Pay merges into later payment requests.
 */
package com.evlebex.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.baidu.mgame.onesdk.OneSDK;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class RiposteUtils {
    public String getManufacturer() {
        // Locale.ENGLISH keeps the lowercasing the same on every device locale; under a Turkish
        // locale, for example, "I" would not become "i".
        return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
    }

    public boolean hasPermission(String permission) {
        // Below Android 6.0 (API 23), permissions are granted at install time, so every permission
        // is reported as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        return ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void goToAppSettings() {
        String packageName = UnityPlayer.currentActivity.getPackageName();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // FLAG_ACTIVITY_NEW_TASK opens the app's details screen in system settings in its own
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    public void requestPermission(String permission) {
        // Request code 0 matches the only case MyUnityPlayerActivity handles. Below API 23 this
        // does nothing, so Unity gets no result callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{permission}, 0);
    }

    /**
     * True when the user has denied the permission before without choosing not to be asked again.
     */
    public boolean shouldExplainPermissionRequest(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, permission);
    }

    public String getDeviceID() {
        return Settings.Secure.getString(UnityPlayer.currentActivity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Builds the expansion file name main.<versionCode>.<packageName>.obb in the obb directory,
     * for example main.12.com.example.game.obb for version 12. It asks for READ_EXTERNAL_STORAGE
     * only if that file cannot be opened and the permission is not already held. It throws
     * NameNotFoundException if the package lookup fails.
     */
    public void askStoragePermission() throws PackageManager.NameNotFoundException {
        PackageManager pManager = UnityPlayer.currentActivity.getApplicationContext().getPackageManager();
        String packageName = UnityPlayer.currentActivity.getApplicationContext().getPackageName();
        int versionCode = pManager.getPackageInfo(packageName, 0).versionCode;
        Log.d("RiposteUtils", "Ask storage permissions, PackageName: " + packageName + ", VersionName: " + versionCode);

        File obbDir = UnityPlayer.currentActivity.getApplicationContext().getObbDir();
        Log.d("RiposteUtils", "ObbDir: " + obbDir.toString());

        // storage permission is only needed when the main obb cannot be opened
        boolean need = false;
        try {
            File obbFile = new File(obbDir, "main." + versionCode + "." + packageName + ".obb");
            // Opening and closing the file at once is only a read test. A missing file and denied
            // access both throw FileNotFoundException, which is an IOException.
            BufferedReader reader = new BufferedReader(new FileReader(obbFile));
            reader.close();
        } catch (IOException e) {
            need = true;
            Log.d("RiposteUtils", "Open obb failed: " + e.toString());
        }

        if (need) {
            if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
                ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
        }
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    public void playWaveformFeedBack(long[] pattern, int[] amplitude) {
        if (hasPermission(Manifest.permission.VIBRATE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Vibrator v = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
                if (v.hasAmplitudeControl())
                    v.vibrate(VibrationEffect.createWaveform(pattern, amplitude, -1));
                else
                    playFeedBack(pattern);
            } else playFeedBack(pattern);
        }
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    public void playWaveformFeedBack(long[] pattern) {
        if (hasPermission(Manifest.permission.VIBRATE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Vibrator v = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(VibrationEffect.createWaveform(pattern, -1));
            } else
                playFeedBack(pattern);
        }
    }

    @SuppressLint("MissingPermission")
    public void playFeedBack(long[] pattern) {
        if (hasPermission(Manifest.permission.VIBRATE)) {
            Vibrator v = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(pattern, -1);
        }
    }

    //=== OneSDK ============================================================================
    public void OneSDK_Login() {
        OneSDK.getInstance().callFunction("openLogin");
    }

    public void OneSDK_DisplayFloatWindow() {
        if (!OneSDK.getInstance().isSupportFunction("createFloatButton"))
            return;

        OneSDK.getInstance().callFunction("createFloatButton");
    }

    public String OneSDK_GetChannel() {
        return OneSDK.getInstance().callStringFunction("getSdkChannel");
    }

    public String OneSDK_GetSubChannel() {
        return OneSDK.getInstance().callStringFunction("getSubSdkChannel");
    }

    public void OneSDK_GetUserInfo() {
        if (!OneSDK.getInstance().isSupportFunction("getUserInfo"))
            return;

        OneSDK.getInstance().callFunction("getUserInfo");
    }

    public boolean OneSDK_IsLoggedIn() {
        return OneSDK.getInstance().callBooleanFunction("isLogined");
    }

    public boolean OneSDK_IsSupportSwitchAccount() {
        return OneSDK.getInstance().isSupportFunction("switchAccount");
    }

    public void OneSDK_SwitchAccount() {
        if (!OneSDK.getInstance().isSupportFunction("switchAccount"))
            return;

        OneSDK.getInstance().callFunction("switchAccount");
    }

    /**
     * Returns true only when the SDK supports exitSDK and the call was made. False tells the
     * caller the SDK offers no exit flow.
     */
    public boolean OneSDK_Exit() {
        boolean result = false;
        if (OneSDK.getInstance().isSupportFunction("exitSDK")) {
            OneSDK.getInstance().callFunction("exitSDK");
            result = true;
        }
        return result;
    }

    /**
     * The last role submitted, and null until OneSDK_SubmitRole runs. It is stored even when
     * extendInfoSubmit is unsupported, so OneSDK_Pay can still attach it.
     */
    Map<String, Object> mRoleInfo;

    /**
     * Each call replaces the map instead of merging into it. serverId is fixed at "0", serverName
     * is empty, and type is always "enterServer".
     */
    public void OneSDK_SubmitRole(String roleId, String roleName, int roleLevel, int roleCreateTime) {
        mRoleInfo = new HashMap<>();
        mRoleInfo.put("roleId", roleId);
        mRoleInfo.put("roleName", roleName);
        mRoleInfo.put("roleLevel", roleLevel);
        mRoleInfo.put("roleCTime", roleCreateTime);
        mRoleInfo.put("serverId", "0");
        mRoleInfo.put("serverName", "");
        mRoleInfo.put("type", "enterServer");

        if (!OneSDK.getInstance().isSupportFunction("extendInfoSubmit"))
            return;

        OneSDK.getInstance().callFunction("extendInfoSubmit", mRoleInfo);
    }

    public void OneSDK_Pay(String orderCode, int price, String item, String description, String extra) {
        HashMap<String, Object> infos = new HashMap<>();
        // orderNo is a new random UUID on each call, so two purchases of the same item never share
        // an order number. The caller's orderCode is sent as productId.
        infos.put("orderNo", UUID.randomUUID().toString());
        infos.put("productId", orderCode);
        infos.put("money", price);
        infos.put("productName", item);
        infos.put("productDesc", description);
        infos.put("count", 1);
        infos.put("productUnit", "个");
        infos.put("extendInfo", extra);

        // Role entries are added after the payment fields. Their keys differ from the payment
        // keys, so putAll overwrites nothing.
        if (mRoleInfo != null)
            infos.putAll(mRoleInfo);

        OneSDK.getInstance().callFunction("pay", infos);
    }

    public static RiposteUtils _instance = null;

    /**
     * The instance is created on the first call and reused after that. _instance is public, so
     * code can also replace it directly.
     */
    public static RiposteUtils instance() {
        if (_instance == null)
            _instance = new RiposteUtils();

        return _instance;
    }
}
