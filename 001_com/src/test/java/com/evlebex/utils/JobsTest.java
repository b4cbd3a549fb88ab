/*
 * Robolectric tests, one per feature, that drive the app through an AppStart host as its manifest
 * launches it. They check the Unity messages recorded by the UnityPlayer stub, the host's printed
 * output, and static state such as Config, Constants and TeaAgent. Before each test, the OneSDK,
 * PushManager and RiposteUtils singletons are cleared and the message list is emptied, and only
 * then is the host started. So every test begins with the single start message in the list. Dialog
 * work follows one pattern: a call opens the dialog, "dialog" lists it, and "field" or "press"
 * acts on it.
 */
package com.evlebex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.os.Build;
import android.provider.Settings;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.mgame.onesdk.Config;
import com.baidu.mgame.onesdk.OneSDK;
import com.baidu.mgame.onesdk.net.Constants;
import com.baidu.mgame.onesdk.push.PushManager;
import com.baidu.platformsdk.obf.AesUtil;
import com.ss.android.common.applog.TeaAgent;
import com.unity3d.player.UnityPlayer;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** One test a job, each through the app as its manifest starts it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    final AppStart host = new AppStart();

    @Before
    public void start() throws Exception {
        ReflectionHelpers.setStaticField(OneSDK.class, "mInstance", null);
        ReflectionHelpers.setStaticField(PushManager.class, "mInstance", null);
        // RiposteUtils is reset here too, so each test's calls reach a new instance.
        RiposteUtils._instance = null;
        UnityPlayer.messages.clear();
        host.start();
    }

    /**
     * The newest message sent to Unity; this throws if none has been sent.
     */
    static String last() {
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    @Test
    public void appStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // Application start handed this same application object to BDGameSDK and copied
        // Config.hostUrl into Constants.host.
        assertSame(app, BDGameSDK.application);
        assertEquals(Config.hostUrl, Constants.host);
        assertNotNull(Branch.getInstance());

        Config.isOpenTouTiao = true;
        try {
            // A second MyApplication on the same base context runs onCreate with the Toutiao flag
            // on. The finally block restores the static flag even if onCreate throws, so later
            // tests see it off again.
            Instrumentation.newApplication(MyApplication.class, app.getBaseContext()).onCreate();
        } finally {
            Config.isOpenTouTiao = false;
        }
        // The analytics config received Config's name, channel, ID and debug flag.
        assertEquals(Config.toutiaoAppName, TeaAgent.config.appName);
        assertEquals(Config.toutiaoChannel, TeaAgent.config.channel);
        assertEquals(Config.toutiaoAppId, TeaAgent.config.aid);
        assertEquals(Config.toutiaoDebug, TeaAgent.debug);
    }

    @Test
    public void activityStartSendsInit() {
        assertSame(host.activity, UnityPlayer.currentActivity);
        // The stub activity's onCreate made it the current activity, and the start sent exactly
        // one message, UNKNOWN with InitSucc.
        assertEquals(List.of("Game OneSDKCallback {\"code\": \"UNKNOWN\", \"msg\": {\"msg\": \"InitSucc\"}}"), UnityPlayer.messages);
    }

    @Test
    public void login() throws Exception {
        host.run("OneSDK_Login");
        assertTrue(host.run("dialog").startsWith("title: 登录中心"));
        host.run("field 0 Jack");
        host.run("press 登录");
        // The user ID comes from field 0, and the token is a fixed string.
        assertEquals("Game OneSDKCallback {\"code\": \"LOGIN_SUCCESS\", \"msg\": {\"uid\":\"Jack\",\"token\":\"GmLOEIOkEqpLMNsskPMBcnZXyWoqTr\"}}", last());
    }

    @Test
    public void logoutAndUserInfo() throws Exception {
        host.run("OneSDK_Login");
        // Pressing 登录 with the fields as shown succeeds. The user info uid then carries the
        // "account:" prefix.
        host.run("press 登录");
        host.run("OneSDK_GetUserInfo");
        assertTrue(last().contains("\"USERINFO_SUCCESS\", \"msg\": {\"uid\":\"account:Jack\""));
        assertEquals("= true\n", host.run("OneSDK_IsLoggedIn"));
        host.run("CallFunction logout");
        assertTrue(last().contains("LOGOUT_SUCCESS"));
        assertEquals("= false\n", host.run("OneSDK_IsLoggedIn"));
    }

    @Test
    public void pay() throws Exception {
        // Paying before any role is submitted prints nothing.
        assertEquals("", host.run("OneSDK_Pay p0 1 gem desc before-role"));
        host.run("press 确定");
        host.run("OneSDK_SubmitRole r1 Hero 5 1700000000");
        host.run("press 确定");
        // After the role is submitted, the pay dialog shows the product, the amount and the
        // submitted role's ID.
        host.run("OneSDK_Pay p1 600 gem desc extra");
        String dialog = host.run("dialog");
        assertTrue(dialog, dialog.contains("productId:p1") && dialog.contains("money:600") && dialog.contains("roleId:r1"));
        // Copies the non-space text after "orderNo:" out of the dialog. The success message must
        // repeat it as gameTradeNo, with the channel and OneSDK trade numbers both "Null" and the
        // last argument as extendInfo.
        String orderNo = dialog.replaceAll("(?s).*orderNo:(\\S+).*", "$1");
        host.run("press 确定");
        assertEquals("Game OneSDKCallback {\"code\": \"PAYMENT_SUCCESS\", \"msg\": {\"gameTradeNo\":\"" + orderNo
                + "\",\"channelTradeNo\":\"Null\",\"oneSDKTradeNo\":\"Null\",\"extendInfo\":\"extra\"}}", last());
    }

    @Test
    public void switchExitRoleAndFloatWindow() throws Exception {
        assertEquals("= true\n", host.run("OneSDK_IsSupportSwitchAccount"));
        host.run("OneSDK_SwitchAccount");
        assertTrue(last().contains("{\"code\": \"ACCOUNTSWITCH_SUCCESS\", \"msg\": {\"msg\": \"SwitchAccSucc\"}}"));
        // OneSDK_Exit returns true and also sends EXIT_GAME.
        assertEquals("= true\n", host.run("OneSDK_Exit"));
        assertTrue(last().contains("{\"code\": \"EXIT_GAME\", \"msg\": {\"msg\": \"exit\"}}"));
        host.run("OneSDK_SubmitRole r1 Hero 5 1700000000");
        String role = host.run("dialog");
        // The role dialog lists the creation time, the name and the level as typed, each as its
        // own token.
        assertTrue(role, role.matches("(?s).*\\sroleCTime:1700000000.*") && role.contains("roleName:Hero") && role.contains("roleLevel:5"));
        host.run("press 确定");
        host.run("OneSDK_DisplayFloatWindow");
        // The float-window call shows a one-button notice with nothing else.
        assertEquals("title: 提示\nmessage: 显示工具栏\nbutton: 确定\n", host.run("dialog"));
    }

    @Test
    public void channels() throws Exception {
        // The channel and sub-channel are Config's values.
        assertEquals("= " + Config.sdkChannel + "\n", host.run("OneSDK_GetChannel"));
        assertEquals("= " + Config.channelName + "\n", host.run("OneSDK_GetSubChannel"));
    }

    @Test
    public void callFunctionBridge() throws Exception {
        host.run("CallFunction exitSDK");
        assertTrue(last().contains("EXIT_GAME"));
        // The arguments after pay are name-value pairs: orderNo 7 becomes gameTradeNo 7, and
        // extendInfo x is passed through.
        host.run("CallFunction pay orderNo 7 extendInfo x");
        host.run("press 确定");
        assertTrue(last(), last().contains("\"PAYMENT_SUCCESS\", \"msg\": {\"gameTradeNo\":\"7\"") && last().contains("\"extendInfo\":\"x\""));
        int sent = UnityPlayer.messages.size();
        host.run("CallFunction noSuchFunction");
        // An unknown function name sends nothing to Unity.
        assertEquals(sent, UnityPlayer.messages.size());
    }

    @Test
    public void permissionsSettingsAndObb() throws Exception {
        String storage = android.Manifest.permission.READ_EXTERNAL_STORAGE;
        assertEquals("= false\n", host.run("hasPermission " + storage));
        host.run("askStoragePermission");
        assertArrayEquals(new String[]{storage}, shadowOf(host.activity).getLastRequestedPermission().requestedPermissions);
        host.run("grant");
        // Granting sends the granted permission's name after the start message.
        assertEquals(List.of("Game OnAndroidRequestPermissionsResult " + storage), UnityPlayer.messages.subList(1, UnityPlayer.messages.size()));
        assertEquals("= true\n", host.run("hasPermission " + storage));
        assertEquals("= false\n", host.run("shouldExplainPermissionRequest " + storage));
        // goToAppSettings starts the app-details settings screen for this package, with launch
        // flag 0x10000000, FLAG_ACTIVITY_NEW_TASK.
        assertEquals("started: package:com.evlebex.utils#Intent;action=android.settings.APPLICATION_DETAILS_SETTINGS;"
                + "category=android.intent.category.DEFAULT;launchFlags=0x10000000;end\n", host.run("goToAppSettings"));
    }

    @Test
    public void deviceIdManufacturerAndVibration() throws Exception {
        String id = Settings.Secure.getString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device ID is the ANDROID_ID that start() stored.
        assertEquals("= " + id + "\n", host.run("getDeviceID"));
        assertEquals("= " + Build.MANUFACTURER.toLowerCase() + "\n", host.run("getManufacturer"));
        // With amplitudes, the 100 ms step has amplitude 255, shown as 1.0. Without amplitudes, it
        // has -1.0. playFeedBack vibrates with the timings unchanged.
        assertTrue(host.run("playWaveformFeedBack 0,100,50 0,255,128").contains("Step{amplitude=1.0, frequencyHz=0.0, duration=100}"));
        assertTrue(host.run("playWaveformFeedBack 0,100,50").contains("Step{amplitude=-1.0, frequencyHz=0.0, duration=100}"));
        assertTrue(host.run("playFeedBack 0,200,50").startsWith("vibrate: [0, 200, 50]"));
    }

    @Test
    public void lifecycle() throws Exception {
        for (String line : new String[]{"pause", "stop", "restart", "resume", "result 1 0", "configuration landscape"})
            assertEquals("", host.run(line));
        host.run("newintent game.OPEN");
        // The new intent's action replaces the activity's intent.
        assertEquals("game.OPEN", host.activity.getIntent().getAction());
        host.run("back");
        assertTrue(host.activity.isFinishing());
        host.run("destroy");
        assertTrue(host.activity.isDestroyed());
    }

    @Test
    public void push() throws Exception {
        List<String> events = new ArrayList<>();
        // This replaces the listener start() installed.
        PushManager.getInstance().setListener((code, msg) -> events.add(code + " " + msg));
        host.run("bind ch1");
        host.run("message hello");
        // A bind reports 202 with the channel, and a message reports 201 with its text, in arrival
        // order.
        assertEquals(List.of("202 ch1", "201 hello"), events);
        assertEquals("push", PushManager.getInstance().callStringFunction("getSdkChannel"));
    }

    @Test
    public void aesRoundTrip() throws Exception {
        // A round trip with a pair of 16-character strings, then one with a generated key of 16
        // bytes.
        byte[] secret = AesUtil.encrypt("fedcba9876543210", "0123456789abcdef", "hello".getBytes());
        assertEquals("hello", new String(AesUtil.decrypt("fedcba9876543210", "0123456789abcdef", secret)));
        byte[] key = AesUtil.generateKey();
        assertEquals(16, key.length);
        assertArrayEquals("hi".getBytes(), AesUtil.decrypt(key, AesUtil.encrypt(key, "hi".getBytes())));
    }
}
