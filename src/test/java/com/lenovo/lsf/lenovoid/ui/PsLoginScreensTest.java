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

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import localserver.LocalServer;

/**
 * The SDK's main login page and its mail/account login page (their account field is an
 * AutoCompleteTextView), against the local sign-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PsLoginScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void mailLoginReturnsServiceToken() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PsLoginCommonActivity.class);
        intent.putExtra("type", "mail");
        intent.putExtra("rid", "browser.realm.example");
        ActivityController<PsLoginCommonActivity> controller =
                Robolectric.buildActivity(PsLoginCommonActivity.class, intent).setup();
        PsLoginCommonActivity activity = controller.get();

        ((EditText) activity.findViewById(LoginScreensTest.id(activity, "et_account"))).setText("demo@mail.example");
        ((EditText) activity.findViewById(LoginScreensTest.id(activity, "et_password"))).setText("demo1234");
        activity.findViewById(LoginScreensTest.id(activity, "b_login")).performClick();
        LoginScreensTest.waitForFinish(activity);

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertNotNull(result);
        assertTrue(result.getBooleanExtra("ret", false));
        assertTrue(result.getStringExtra("st"), result.getStringExtra("st").startsWith("ST"));
        assertEquals(LOGIN_STATUS.ONLINE, LenovoIDApi.getStatus(activity));
    }


    @Test
    public void thirdPartyTokenIsBoundOnceThenLogsIn() throws Exception {
        String token = "wx-token-" + System.nanoTime();
        // The host app got the token from the platform and hands it to the login screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PsLoginActivity.class);
        intent.putExtra("accesstoken", token);
        intent.putExtra("appkey", "wx-app");
        intent.putExtra("thirdname", "wechat");
        intent.putExtra("rid", "browser.realm.example");
        PsLoginActivity activity = Robolectric.buildActivity(PsLoginActivity.class, intent).setup().get();
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            started = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        // Not bound yet: the binding screen opens with the token.
        assertNotNull(started);
        assertEquals(AccountBindingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(token, started.getStringExtra("accesstoken"));

        // The binding screen binds it to a Lenovo account with that account's password ...
        String bound = NormalSingleUserAuthHelper.bindThirdPartyId(activity, "demo@mail.example", "demo1234",
                "wx-app", token, "wechat");
        assertFalse(bound, bound.startsWith("USS"));
        // ... after which the same token logs that account in.
        LoginResult again = NormalSingleUserAuthHelper.reloginWithTgt(activity, token, "wx-app", "wechat",
                "browser.realm.example", null);
        assertFalse(again.getCode(), again.failed);
        assertEquals("demo@mail.example", LenovoIDApi.getUserName(activity));
    }
}
