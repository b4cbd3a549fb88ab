/*
 * Starts the app under Robolectric, its Android host here: the application and the launcher
 * activity from the manifest, then one line of standard input at a time as a call from the game
 * or an act of the device's user (see the README). Prints what comes back.
 */
package com.evlebex.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mgame.onesdk.push.PushManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Runs as a Robolectric test so the Android classes, the manifest and the shadows are in place,
 * whether it is launched by a JUnit runner or through main.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class AppStart {
    /**
     * Runs the session test through JUnitCore, so a plain java launch still gets Robolectric's
     * runner. Prints each failure's trace and exits with 0 on success and 1 on any failure.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        // The launch report comes first, before any input is read.
        System.out.print(start());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reads until end of input. Each line is trimmed, and blank lines are skipped, so they
        // print nothing.
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.trim().isEmpty()) System.out.print(run(line.trim()));
        }
    }

    /**
     * These three fields are set by start() and used by every later run() line, so start() must be
     * called first.
     */
    Application app;
    ActivityController<? extends Activity> controller;
    MyUnityPlayerActivity activity;
    /**
     * The toast count already reported, so events() reports only toasts shown after the last
     * report.
     */
    private int toasts;

    /** Android's part at launch: install-time permissions, the launcher activity up to resumed. */
    public String start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the manifest's normal permissions, which Android grants at install
        shadowOf(app).grantPermissions(android.Manifest.permission.VIBRATE, android.Manifest.permission.INTERNET);
        // the device: mounted storage, amplitude control, an ANDROID_ID made at its first boot
        ShadowEnvironment.setExternalStorageState(ShadowEnvironment.addExternalDir("sdcard"), Environment.MEDIA_MOUNTED);
        // With amplitude control on, playWaveformFeedBack keeps its amplitudes. BranchesTest turns
        // this off to reach the plain-pattern branch.
        shadowOf(app.getSystemService(Vibrator.class)).setHasAmplitudeControl(true);
        // A random 64-bit hex value, so each start gets a new ID. Tests read it back from Settings
        // rather than expecting a fixed value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        PackageManager pm = app.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        // The activity class is the one named by the manifest's launch intent. Robolectric's
        // setup() takes it through create, start, post-create, resume and visible, so it is
        // resumed before any command runs.
        controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        // The cast requires the launcher activity to be a MyUnityPlayerActivity; any other class
        // throws ClassCastException here.
        activity = (MyUnityPlayerActivity) controller.get();
        PushManager.getInstance().init(activity, null);
        // The default push listener prints each event. JobsTest.push replaces it with a collecting
        // one.
        PushManager.getInstance().setListener((code, msg) -> System.out.println("push: " + code + " " + msg));
        // events() here reports anything that launch itself produced, such as a toast or a started
        // activity.
        return "started " + app.getClass().getName() + ", " + activity.getClass().getName() + "\n" + events();
    }

    /** Runs one typed line and returns what it printed. */
    public String run(String line) throws Exception {
        // words[0] is the command, and rest is everything after it. For example, "field 0 Jack
        // Smith" gives the words field, 0, Jack and Smith, with rest "0 Jack Smith".
        String[] words = line.split("\\s+");
        String rest = line.substring(words[0].length()).trim();
        String out = "";
        switch (words[0]) {
            case "CallFunction":
                // words[1] is the function name, and the remaining words are passed as a String
                // array. "CallFunction logout" passes an empty array, while a bare "CallFunction"
                // throws ArrayIndexOutOfBoundsException.
                activity.CallFunction(words[1], Arrays.copyOfRange(words, 2, words.length));
                break;
            case "dialog": out = dialog(); break;
            case "field":
                // The text is rest without the index, so "field 0 Jack Smith" sets "Jack Smith"
                // with its inner space kept. "field 1" alone sets empty text. The index counts
                // EditTexts in the order fields() finds them.
                fields().get(Integer.parseInt(words[1])).setText(words.length > 2 ? rest.substring(words[1].length()).trim() : "");
                break;
            case "press":
                // Checks the positive, negative and neutral buttons in turn and clicks every
                // visible one whose label equals rest exactly. If no dialog was ever shown,
                // getLatestAlertDialog() is null and this throws.
                for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                    Button button = ShadowAlertDialog.getLatestAlertDialog().getButton(which);
                    if (button != null && button.isShown() && button.getText().toString().equals(rest)) button.performClick();
                }
                break;
            case "grant":
            case "deny": {
                // Android's delivery: the permission controller's answer comes back to the activity
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                boolean grant = words[0].equals("grant");
                // Updating the app's permission state first means a later hasPermission agrees
                // with the result delivered below.
                if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
                else shadowOf(app).denyPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                // Packs the names and results into the two extras that Activity's dispatch method
                // unpacks.
                Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
                // Activity.dispatchRequestPermissionsResult is not public, so it is reached by
                // reflection. It unpacks the intent and calls onRequestPermissionsResult with the
                // request code.
                ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                        ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
                break;
            }
            case "dismiss": // the user closes the request: Android answers with no data
                // With null data, Activity's dispatch passes empty permission and result arrays.
                // BranchesTest expects this to give an empty result message.
                ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                        ClassParameter.from(int.class, shadowOf(activity).getLastRequestedPermission().requestCode),
                        ClassParameter.from(Intent.class, null));
                break;
            case "pause": controller.pause(); break;
            case "resume": controller.resume(); break;
            case "stop": controller.stop(); break;
            case "restart": controller.restart(); break;
            // The typed word becomes the intent's action; an empty rest gives an intent with no
            // action.
            case "newintent": controller.newIntent(new Intent(rest.isEmpty() ? null : rest)); break;
            case "destroy": controller.destroy(); break;
            // Takes the request code and the result code in that order, with no data intent; a
            // missing number throws.
            case "result": shadowOf(activity).callOnActivityResult(Integer.parseInt(words[1]), Integer.parseInt(words[2]), null); break;
            case "configuration": {
                // A copy of the current configuration with only the orientation changed. Any word
                // other than "landscape" gives portrait.
                Configuration configuration = new Configuration(activity.getResources().getConfiguration());
                configuration.orientation = rest.equals("landscape") ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
                controller.configurationChange(configuration);
                break;
            }
            case "back": activity.onBackPressed(); break;
            case "bind": PushManager.getInstance().onBindCallback(rest); break;
            case "message": PushManager.getInstance().onMessageReceived(rest); break;
            // Any other first word is taken as the name of a RiposteUtils method.
            default: out = call(words);
        }
        // Runs the work posted to the main looper, such as dialogs and callbacks, so its effects
        // are included in the report below.
        shadowOf(Looper.getMainLooper()).idle();
        return out + events();
    }

    /** RiposteUtils.instance().<method>(args), words turned into its parameter types. */
    private String call(String[] words) throws Exception {
        // The first public method with the same name and a parameter count of words.length - 1
        // wins. getMethods() has no set order, so overloads with equal counts are chosen
        // arbitrarily.
        for (Method method : RiposteUtils.class.getMethods()) {
            if (!method.getName().equals(words[0]) || method.getParameterCount() != words.length - 1) continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            // Each word is converted by its parameter's type. A word that does not parse throws
            // out of call() rather than being reported.
            for (int i = 0; i < types.length; i++) args[i] = parse(types[i], words[i + 1]);
            try {
                // Static methods also work here, because Method.invoke ignores the receiver for
                // them.
                Object value = method.invoke(RiposteUtils.instance(), args);
                // A void method prints nothing, while any other return prints "= " and the value,
                // for example "= true".
                return method.getReturnType() == void.class ? "" : "= " + value + "\n";
            } catch (InvocationTargetException e) {
                // An exception thrown inside the method is reported as "threw" plus the cause, so
                // the session keeps going.
                return "threw " + e.getCause() + "\n";
            }
        }
        return "no such call: " + String.join(" ", words) + "\n";
    }

    /**
     * Only int, long[] and int[] are converted; every other type gets the word unchanged. Arrays
     * are comma lists, so "0,100,50" becomes {0, 100, 50}, and a single number becomes a
     * one-element array.
     */
    private static Object parse(Class<?> type, String word) {
        String[] items = word.split(",");
        if (type == int.class) return Integer.parseInt(word);
        if (type == long[].class) return Arrays.stream(items).mapToLong(Long::parseLong).toArray();
        if (type == int[].class) return Arrays.stream(items).mapToInt(Integer::parseInt).toArray();
        return word;
    }

    /**
     * Lists the latest dialog as title, then the message if any, then each field with the index
     * "field" uses, then the visible buttons in positive, negative, neutral order. A dismissed
     * dialog counts as none.
     */
    private String dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) return "no dialog\n";
        StringBuilder out = new StringBuilder("title: " + shadowOf(dialog).getTitle() + "\n");
        if (shadowOf(dialog).getMessage() != null) out.append("message: ").append(shadowOf(dialog).getMessage()).append("\n");
        List<EditText> fields = fields();
        for (int i = 0; i < fields.size(); i++) out.append("field ").append(i).append(": ").append(fields.get(i).getText()).append("\n");
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            if (button != null && button.isShown()) out.append("button: ").append(button.getText()).append("\n");
        }
        return out.toString();
    }

    /**
     * Searches the latest dialog's decor view, so it throws when no dialog has been shown.
     */
    private List<EditText> fields() {
        List<EditText> fields = new ArrayList<>();
        collect(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), fields);
        return fields;
    }

    /**
     * A pre-order depth-first walk, so field indexes follow the view tree's order.
     */
    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) fields.add((EditText) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), fields);
    }

    /** Toasts, started activities and vibrations since the last call. */
    private String events() {
        StringBuilder out = new StringBuilder();
        // Only the latest toast's text is reported, even when several were shown since the last
        // call.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append("\n");
        }
        // Each started intent is drained from the queue, so it is reported once, in the URI form
        // shown in JobsTest.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; )
            out.append("started: ").append(intent.toUri(0)).append("\n");
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        if (shadowOf(vibrator).isVibrating()) {
            // The segments are read from ShadowVibrator's static field by reflection, so the field
            // names must match Robolectric's shadow.
            Object segments = ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments");
            out.append("vibrate: ").append(Arrays.toString(shadowOf(vibrator).getPattern())).append(" ").append(segments).append("\n");
            // Clearing the static flag stops the same vibration from being reported again by the
            // next call.
            ReflectionHelpers.setStaticField(ShadowVibrator.class, "vibrating", false);
        }
        return out.toString();
    }
}
