/*
 * Robolectric tests of the refusals, fallbacks and error paths: an empty login field, a cancelled
 * login, user info before login, listener code names, unsupported functions, a denied or dismissed
 * permission, a present OBB, a vibrator without amplitude control, and a wrong AES key. Each test
 * gets a fresh AppStart host and drives it with the same command lines a typed session uses.
 * Before start, the OneSDK and PushManager singletons are cleared along with the stub's message
 * list. So the start message is always messages[0], and each test checks what comes after it.
 */
package com.evlebex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;

import com.baidu.mgame.onesdk.OneSDK;
import com.baidu.mgame.onesdk.push.PushManager;
import com.baidu.platformsdk.obf.AesUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.List;

import javax.crypto.BadPaddingException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The rules, branches and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BranchesTest {
    /**
     * JUnit makes a new test object for each test, so each test has its own host.
     */
    final AppStart host = new AppStart();

    @Before
    public void start() throws Exception {
        // Clearing the static instances makes getInstance() build new objects instead of keeping a
        // previous test's state.
        ReflectionHelpers.setStaticField(OneSDK.class, "mInstance", null);
        ReflectionHelpers.setStaticField(PushManager.class, "mInstance", null);
        UnityPlayer.messages.clear();
        host.start();
    }

    @Test
    public void loginEmptyFieldAndCancel() throws Exception {
        host.run("OneSDK_Login");
        // Field 1 is set to empty text, so pressing 登录 is refused with a toast. The message count
        // stays at 1, the start message only, and the user is not logged in.
        host.run("field 1");
        assertEquals("toast: 用户名或者密码为空！\n", host.run("press 登录"));
        assertEquals(1, UnityPlayer.messages.size());
        assertEquals("= false\n", host.run("OneSDK_IsLoggedIn"));
        host.run("OneSDK_Login");
        host.run("press 取消登录");
        // Cancelling sends LOGIN_CANCEL with the button's label as msg.
        assertEquals("Game OneSDKCallback {\"code\": \"LOGIN_CANCEL\", \"msg\": {\"msg\": \"取消登录\"}}", JobsTest.last());
    }

    @Test
    public void userInfoWhenNotLoggedInAndNoListener() throws Exception {
        host.run("OneSDK_GetUserInfo");
        // Before login, user info answers UNKNOWN with 未登录.
        assertEquals("Game OneSDKCallback {\"code\": \"UNKNOWN\", \"msg\": {\"msg\": \"未登录\"}}", JobsTest.last());
        OneSDK.getInstance().setListener(null);
        host.run("OneSDK_GetUserInfo");
        // With the listener removed, the second request sends nothing: only the start message and
        // the first answer remain.
        assertEquals(2, UnityPlayer.messages.size());
    }

    @Test
    public void listenerCodeNamesAndWrapping() throws Exception {
        // Each row is the code, the message, the expected code name and the expected msg. JSON
        // text passes through unchanged, plain text "no" is wrapped as {"msg": "no"}, and empty or
        // null gives {}.
        String[][] cases = {{"12", "", "LOGIN_FAIL", "{}"}, {"35", "{\"a\":1}", "PAYMENT_FAIL_UNKNOWN", "{\"a\":1}"},
                {"42", "no", "PAYMENT_CANCEL", "{\"msg\": \"no\"}"}, {"83", null, "ACCOUNTSWITCH_CANCEL", "{}"}};
        for (String[] c : cases) {
            ReflectionHelpers.callInstanceMethod(OneSDK.getInstance(), "onCallBack",
                    ReflectionHelpers.ClassParameter.from(int.class, Integer.parseInt(c[0])),
                    ReflectionHelpers.ClassParameter.from(String.class, c[1]));
            assertEquals("Game OneSDKCallback {\"code\": \"" + c[2] + "\", \"msg\": " + c[3] + "}", JobsTest.last());
        }
    }

    @Test
    public void missingFunctionsFallBack() {
        OneSDK sdk = OneSDK.getInstance();
        assertTrue(sdk.isSupportFunction("openLogin"));
        assertFalse(sdk.isSupportFunction("createFloatWindow"));
        // Unknown function names fall back to false, null and -1. supportNonQuotaPay answers true,
        // and getSdkChannel is not taken as boolean or int by PushManager.
        assertFalse(sdk.callBooleanFunction("nothing"));
        assertTrue(sdk.callBooleanFunction("supportNonQuotaPay"));
        assertNull(sdk.callStringFunction("nothing"));
        assertEquals(-1, sdk.callIntFunction("nothing"));
        PushManager push = PushManager.getInstance();
        assertFalse(push.isSupportFunction("init"));
        assertFalse(push.callBooleanFunction("getSdkChannel"));
        assertNull(push.callStringFunction("nothing"));
        assertEquals(-1, push.callIntFunction("getSdkChannel"));
    }

    @Test
    public void deniedOrDismissedPermissionSendsEmpty() throws Exception {
        host.run("requestPermission android.permission.READ_EXTERNAL_STORAGE");
        host.run("deny");
        host.run("requestPermission android.permission.READ_EXTERNAL_STORAGE");
        host.run("dismiss");
        // subList(1, ...) skips the start message. Both the deny and the dismiss give the result
        // message with empty text.
        assertEquals(List.of("Game OnAndroidRequestPermissionsResult ", "Game OnAndroidRequestPermissionsResult "),
                UnityPlayer.messages.subList(1, UnityPlayer.messages.size()));
    }

    @Test
    public void presentObbNeedsNoPermission() throws Exception {
        // A file named main.1.com.evlebex.utils.obb in the app's OBB directory makes
        // askStoragePermission request nothing.
        File obb = new File(host.app.getObbDir(), "main.1.com.evlebex.utils.obb");
        assertTrue(obb.createNewFile());
        host.run("askStoragePermission");
        assertNull(shadowOf(host.activity).getLastRequestedPermission());
    }

    @Test
    public void noAmplitudeControlPlaysPlainPattern() throws Exception {
        shadowOf(host.app.getSystemService(Vibrator.class)).setHasAmplitudeControl(false);
        // Without amplitude control, the step's amplitude is -1.0 even though amplitudes were
        // given.
        assertTrue(host.run("playWaveformFeedBack 0,100,50 0,255,128").contains("Step{amplitude=-1.0, frequencyHz=0.0, duration=100}"));
    }

    @Test
    public void aesWrongKeyFails() throws Exception {
        byte[] secret = AesUtil.encrypt("fedcba9876543210", "0123456789abcdef", "hello".getBytes());
        // The same data decrypted with a second argument that differs in its last character fails
        // with BadPaddingException.
        assertThrows(BadPaddingException.class, () -> AesUtil.decrypt("fedcba9876543210", "0123456789abcdeX", secret));
    }
}
