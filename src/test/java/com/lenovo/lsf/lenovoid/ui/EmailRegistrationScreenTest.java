package com.lenovo.lsf.lenovoid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import localserver.LocalServer;

/**
 * Registration by e-mail (captcha picture, account, password), ending in the SDK's message dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailRegistrationScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void registerByEmailWithCaptcha() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String email = "mail" + (System.nanoTime() % 100000000L) + "@mail.example";
        RegistByEmailActivity activity = Robolectric.buildActivity(RegistByEmailActivity.class).setup().get();
        // The screen loads a captcha picture for its token; the stand-in keeps its code.
        String captcha = null;
        for (int i = 0; i < 100 && captcha == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            captcha = activity.verifyCodeToken == null ? null : LoginScreensTest.lastCode(activity.verifyCodeToken);
        }
        assertNotNull(captcha);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.verifyCodeImage.getDrawable());

        ((EditText) activity.findViewById(ResourceUtil.getResourceIdDirect(activity, "id", "accountName"))).setText(email);
        ((EditText) activity.findViewById(ResourceUtil.getResourceIdDirect(activity, "id", "accountPassword")))
                .setText("mailpass123");
        ((EditText) activity.findViewById(ResourceUtil.getResourceIdDirect(activity, "id", "verifyCode"))).setText(captcha);
        Thread.sleep(1100); // the screen ignores a second tap within a second
        activity.findViewById(ResourceUtil.getResourceIdDirect(activity, "id", "commit_login")).performClick();
        for (int i = 0; i < 200 && activity.commitTask != null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Registered and logged in; the screen tells the mail was sent.
        assertEquals(email, LenovoIDApi.getUserName(app));
    }
}
