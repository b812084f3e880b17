package com.lenovo.lsf.lenovoid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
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
import org.robolectric.shadows.ShadowActivity;

import localserver.LocalServer;

/**
 * Registration by phone (its last step) and the forgotten-password reset, as the screens do them,
 * with the codes the stand-in server records instead of sending.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndPasswordScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    private static void submit(Activity activity, String text) {
        ((EditText) activity.findViewById(ResourceUtil.getResourceIdDirect(activity, "id", "et_common_input")))
                .setText(text);
        activity.findViewById(ResourceUtil.getResourceIdDirect(activity, "id", "bt_common_button")).performClick();
    }

    private static String unique(String prefix) {
        return prefix + (System.nanoTime() % 100000000L);
    }

    @Test
    public void registerByPhoneLogsTheNewAccountIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = unique("137");
        // The second step (as the first starts it for a new number) asks for the code ...
        Intent second = new Intent(app, RegistByPhoneActivitySecondStep.class);
        second.putExtra("current_account", phone);
        second.putExtra("rid", "browser.realm.example");
        RegistByPhoneActivitySecondStep step =
                Robolectric.buildActivity(RegistByPhoneActivitySecondStep.class, second).setup().get();
        step.findViewById(LoginScreensTest.id(step, "b_login")).performClick();
        String code = null;
        for (int i = 0; i < 200 && (code == null || step.sendCodeTask != null); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            code = LoginScreensTest.lastCode(phone);
        }
        assertNotNull("no code was sent", code);

        // ... and the code typed in opens the third, which sets the password with it.
        ((EditText) step.findViewById(LoginScreensTest.id(step, "et_password"))).setText(code);
        Intent third = Shadows.shadowOf(step).getNextStartedActivity();
        RegistByPhoneActivityThirdStep activity =
                Robolectric.buildActivity(RegistByPhoneActivityThirdStep.class, third).setup().get();
        submit(activity, "newpass123");
        LoginScreensTest.waitForFinish(activity);

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getStringExtra("st").startsWith("ST"));
        assertEquals(phone, LenovoIDApi.getUserName(app));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String email = unique("reset") + "@mail.example";
        assertEquals(0, LenovoIdServerApi.registerAccount(app, email, "oldpass123", null, null, "cn"));
        // The confirm step sends the code (type 2: the account must exist).
        assertEquals(0, LenovoIdServerApi.getVerifyCode(app, email, 2, null, null, null));
        assertEquals(103, LenovoIdServerApi.getVerifyCode(app, unique("none") + "@mail.example", 2, null, null, null));
        String code = LoginScreensTest.lastCode(email);

        Intent intent = new Intent(app, FindPasswordFinalActivity.class);
        intent.putExtra("current_account", email);
        intent.putExtra("captcha", code);
        FindPasswordFinalActivity activity =
                Robolectric.buildActivity(FindPasswordFinalActivity.class, intent).setup().get();
        submit(activity, "newpass456");
        LoginScreensTest.waitForFinish(activity);

        // Reset, then logged in with the new password (result 3 carries the credentials).
        assertEquals(3, Shadows.shadowOf(activity).getResultCode());
        assertEquals(email, LenovoIDApi.getUserName(app));
        LoginResult old = NormalSingleUserAuthHelper.loginWithPassword(app, email, "oldpass123", 2, null);
        assertTrue(old.failed);
        assertEquals("USS-0101", old.getError());
    }

    @Test
    public void lockedAccountOfForgottenPasswordHasNoClearButton() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindPasswordActivity.class);
        intent.putExtra("current_account", "demo@mail.example");
        intent.putExtra("disable_account_change", true);
        FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class, intent).setup().get();
        // The account cannot be typed again, so it offers no button to clear it.
        assertFalse(activity.clearView.getVisibility() == android.view.View.VISIBLE);
        assertEquals("demo@mail.example", activity.accountInput.getText().toString());
    }

    @Test
    public void passwordIsChanged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String email = unique("change") + "@mail.example";
        assertEquals(0, LenovoIdServerApi.registerAccount(app, email, "oldpass123", null, null, "cn"));

        Intent intent = new Intent(app, ChangePasswordCompleteActivity.class);
        intent.putExtra("changePwdAccount", email);
        intent.putExtra("changePwdPassword", "oldpass123");
        ChangePasswordCompleteActivity activity =
                Robolectric.buildActivity(ChangePasswordCompleteActivity.class, intent).setup().get();
        submit(activity, "newpass789");
        for (int i = 0; i < 200 && (activity.resetTask != null || LenovoIDApi.getUserName(app) == null); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Changed on the server, and the account is logged in again with the new password.
        assertEquals(email, LenovoIDApi.getUserName(app));
        assertTrue(NormalSingleUserAuthHelper.loginWithPassword(app, email, "oldpass123", 2, null).failed);
        assertFalse(NormalSingleUserAuthHelper.loginWithPassword(app, email, "newpass789", 2, null).failed);
    }

    @Test
    public void countryIsPickedOnTheCountryPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CountryCodeH5Activity activity = Robolectric.buildActivity(CountryCodeH5Activity.class).setup().get();
        String pageUrl = null;
        for (int i = 0; i < 200 && pageUrl == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            pageUrl = Shadows.shadowOf(activity.webView).getLastLoadedUrl();
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(pageUrl), pageUrl != null && pageUrl.contains("wauthen2/sdk/select?select=country"));
        int q = pageUrl.indexOf('?');
        String page = com.lenovo.lsf.lenovoid.api.RequestHelper.sendRequest(app,
                com.lenovo.lsf.lenovoid.api.ServerConfig.DEFAULT, pageUrl.substring(0, q + 1), pageUrl.substring(q + 1),
                null, null).getBody();
        // The page's entry for Singapore, tapped in the web view.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("href=\"([^\"]*)\">Singapore").matcher(page);
        assertTrue(page, m.find());
        String link = m.group(1).replace("&amp;", "&");
        activity.webViewClient.shouldOverrideUrlLoading(activity.webView, link);
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("65", shadow.getResultIntent().getStringExtra("areacode"));
        assertEquals("Singapore", shadow.getResultIntent().getStringExtra("countryName"));
    }
}
