package com.lenovo.lsf.lenovoid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.api.LoginResult;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import localserver.LocalServer;

/**
 * The account SDK's login screens, driven as a user would, against the local sign-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** Runs the main looper until the activity finishes (its tasks work on other threads). */
    static void waitForFinish(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static int id(Activity activity, String name) {
        return ResourceUtil.getResourceIdDirect(activity, "id", name);
    }

    /** The last code the stand-in server "sent by SMS" to the name (it records them, sends none). */
    private static long codesSent(String name) throws Exception {
        return Files.readAllLines(LocalServer.state("account/codes.txt"), StandardCharsets.UTF_8).stream()
                .filter(line -> line.startsWith(name + "\t")).count();
    }

    static String lastCode(String name) throws Exception {
        Path codes = LocalServer.state("account/codes.txt");
        String code = null;
        if (Files.exists(codes)) {
            List<String> lines = Files.readAllLines(codes, StandardCharsets.UTF_8);
            for (String line : lines) {
                String[] parts = line.split("\t");
                if (parts[0].equals(name)) {
                    code = parts[1];
                }
            }
        }
        return code;
    }

    @Test
    public void phoneLoginWithSmsCode() throws Exception {
        String phone = "1390000" + (System.currentTimeMillis() % 10000 + 10000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PsLoginPhoneCodeActivity.class);
        intent.putExtra("current_account", "+86" + phone);
        intent.putExtra("rid", "browser.realm.example");
        PsLoginPhoneCodeActivity activity =
                Robolectric.buildActivity(PsLoginPhoneCodeActivity.class, intent).setup().get();

        activity.findViewById(id(activity, "tv_login_phonecode")).performClick();
        String code = null;
        for (int i = 0; i < 100 && (code == null || activity.smsSendTask != null); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            code = lastCode(phone);
        }
        assertNotNull("no code was sent", code);

        // After the 60-second countdown a second tap sends a new code.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        Thread.sleep(1100); // the screen ignores a second tap within a second
        activity.findViewById(id(activity, "tv_login_phonecode")).performClick();
        for (int i = 0; i < 100 && codesSent(phone) < 2; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("no second code was sent", 2, codesSent(phone));
        code = lastCode(phone);
        Thread.sleep(1100);

        // A wrong code first: refused (its dialog shown), and the right one still goes through.
        ((EditText) activity.findViewById(id(activity, "et_password"))).setText(code.equals("000000") ? "111111" : "000000");
        activity.findViewById(id(activity, "b_login")).performClick();
        for (int i = 0; i < 200 && activity.loginTask != null
                && activity.loginTask.getStatus() != android.os.AsyncTask.Status.FINISHED; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        Thread.sleep(1100);

        ((EditText) activity.findViewById(id(activity, "et_password"))).setText(code);
        activity.findViewById(id(activity, "b_login")).performClick();
        waitForFinish(activity);

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        Intent result = shadow.getResultIntent();
        assertTrue(result.getBooleanExtra("ret", false));
        assertTrue(result.getStringExtra("st"), result.getStringExtra("st").startsWith("ST"));
        assertEquals(phone, LenovoIDApi.getUserName(activity));
    }
}
