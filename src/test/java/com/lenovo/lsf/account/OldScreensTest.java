package com.lenovo.lsf.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lenovo.browser.userid.MockPsLoginActivity;
import com.lenovo.browser.userid.MockPsUserSettingActivity;
import com.lenovo.lsf.account.model.LoginResultInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import localserver.LocalServer;

/**
 * The older generation's screens, run against the local sign-in server. They ask for a custom
 * window title, so their manifest theme must have no title feature of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    private static int id(Application app, String name) {
        return PsLoginActivity.getIdentifier(app, "id", name);
    }

    @Test
    public void passwordIsChangedOnItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = "oldchange" + (System.nanoTime() % 100000000L) + "@mail.example";
        assertEquals(0, com.lenovo.lsf.lenovoid.api.LenovoIdServerApi.registerAccount(app, name, "firstpass1", null,
                null, "cn"));
        LoginResultInfo info = LenovoIDSdkInnerService.loginUser(app, name, "firstpass1", true, false, null);
        assertEquals(name, info.getUsername());

        Intent intent = new Intent(app, ChangePasswordActivity.class);
        intent.putExtra("account", name);
        ChangePasswordActivity activity =
                Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(id(app, "change_edit_oldpassword"))).setText("firstpass1");
        ((EditText) activity.findViewById(id(app, "change_edit_newpassword"))).setText("secondpass2");
        ((EditText) activity.findViewById(id(app, "change_edit_confirmpassword"))).setText("secondpass2");
        activity.findViewById(id(app, "change_button_confirm")).performClick();

        // The change runs on a worker thread, then the success dialog replaces the progress one.
        android.app.Dialog shown = null;
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (shown != null && !(shown instanceof android.app.ProgressDialog)) {
                break;
            }
            Thread.sleep(50);
        }
        assertTrue(shown != null && !(shown instanceof android.app.ProgressDialog) && shown.isShowing());
        assertEquals("USS-0101",
                LenovoIDSdkInnerService.loginUser(app, name, "firstpass1", true, false, null).getResultData());
        LoginResultInfo again = LenovoIDSdkInnerService.loginUser(app, name, "secondpass2", true, false, null);
        assertEquals(name, again.getUsername());
        assertFalse(activity.isDestroyed());
    }

    @Test
    public void loginScreenOpensTheAccountScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A caller that hands over the name and password: the login runs at once (PsLoginProcessThread);
        // without a realm the account screen follows.
        Intent intent = new Intent(app, PsLoginActivity.class);
        intent.putExtra("username", "demo@mail.example");
        intent.putExtra("password", "demo1234");
        PsLoginActivity login = Robolectric.buildActivity(PsLoginActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && !login.isFinishing(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(login.isFinishing());
        assertEquals(PsAuthenServiceL.LENOVOUSER_ONLINE, PsAuthenServiceL.getStatus(app));
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(MyAccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("demo@mail.example", next.getStringExtra("account"));

        // The account screen reads the account's data with its ticket: verified, so the
        // "getting" row goes away.
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, next).setup().get();
        android.view.View getting = account.findViewById(id(app, "account_status_layout_getting"));
        for (int i = 0; i < 200 && getting.getVisibility() == android.view.View.VISIBLE; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(android.view.View.GONE, getting.getVisibility());
        assertEquals("demo@mail.example",
                ((android.widget.TextView) account.findViewById(id(app, "account"))).getText().toString());
    }

    @Test
    public void browsersUserSettingScreenForwardsToItsLoginScreen() throws Exception {
        // Without an account the settings screen forwards to the browser's own login screen.
        MockPsUserSettingActivity settings = Robolectric.buildActivity(MockPsUserSettingActivity.class).setup().get();
        assertTrue(settings.isFinishing());
        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(MockPsLoginActivity.class.getName(), next.getComponent().getClassName());
        MockPsLoginActivity login = Robolectric.buildActivity(MockPsLoginActivity.class, next).setup().get();
        assertEquals(login, MockPsLoginActivity.currentInstance);
        login.finish();
        assertEquals(null, MockPsLoginActivity.currentInstance);
    }

    @Test
    public void wrongPasswordShowsItsError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PsLoginActivity login = Robolectric.buildActivity(PsLoginActivity.class).setup().get();
        ((EditText) login.findViewById(id(app, "login_edit_account"))).setText("demo@mail.example");
        ((EditText) login.findViewById(id(app, "login_edit_password"))).setText("wrongpass1");
        login.findViewById(id(app, "login_button_login")).performClick();
        // The error line is put into the login page's error bar when the server refuses.
        android.widget.TextView error = null;
        for (int i = 0; i < 200 && (error == null || error.getText().length() == 0); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            error = login.findViewById(id(app, "login_text_error"));
            Thread.sleep(50);
        }
        assertEquals(app.getString(PsLoginActivity.getIdentifier(app, "string", "lenovouser_login_error2")),
                error.getText().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void weiboSignInIsBoundToTheAccountGivenOnTheBindingPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device with the Weibo app (3.4) and no SIM card: the binding page asks for an account.
        android.content.pm.PackageInfo weibo = new android.content.pm.PackageInfo();
        weibo.packageName = "com.sina.weibo";
        weibo.versionName = "3.4.0";
        weibo.applicationInfo = new android.content.pm.ApplicationInfo();
        weibo.applicationInfo.packageName = "com.sina.weibo";
        Shadows.shadowOf(app.getPackageManager()).installPackage(weibo);
        Shadows.shadowOf((android.telephony.TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE))
                .setSimState(android.telephony.TelephonyManager.SIM_STATE_ABSENT);
        String name = "oldweibo" + (System.nanoTime() % 100000000L) + "@mail.example";
        assertEquals(0, com.lenovo.lsf.lenovoid.api.LenovoIdServerApi.registerAccount(app, name, "weibopass1", null,
                null, "cn"));

        // The Weibo button: the app key from the server, the Weibo sign-in, then the unbound
        // identity goes to the binding page.
        PsLoginActivity login = Robolectric.buildActivity(PsLoginActivity.class).setup().get();
        login.findViewById(id(app, "login_sina")).performClick();
        Intent binding = null;
        for (int i = 0; i < 200 && binding == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            binding = Shadows.shadowOf(login).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(AccountBindingActivity.class.getName(), binding.getComponent().getClassName());

        AccountBindingActivity page = Robolectric.buildActivity(AccountBindingActivity.class, binding).setup().get();
        ((EditText) page.findViewById(id(app, "account_binging_edit_account"))).setText(name);
        ((EditText) page.findViewById(id(app, "account_binging_edit_password"))).setText("weibopass1");
        page.findViewById(id(app, "account_binding_ok")).performClick();
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(page.isFinishing());
        assertEquals(PsAuthenServiceL.LENOVOUSER_ONLINE, PsAuthenServiceL.getStatus(app));

        // Bound: the same Weibo identity now signs in as the account.
        LoginResultInfo again = LenovoIDSdkInnerService.thirdSsoLogin(app, null, binding.getStringExtra("accesstoken"),
                binding.getStringExtra("appkey"), "sina");
        assertEquals(name, again.getUsername());
    }

    @Test
    public void oneKeyRegistrationRegistersThePhoneItsSmsCameFrom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((android.telephony.TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE))
                .setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);

        // The one-key button: the device sends the SMS the service asked for.
        PsLoginActivity login = Robolectric.buildActivity(PsLoginActivity.class).setup().get();
        login.findViewById(id(app, "login_phoneloginin_image")).performClick();
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = null;
        for (int i = 0; i < 200 && sms == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            sms = Shadows.shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
            Thread.sleep(50);
        }
        // The carrier delivers it to the service from this phone's number; the account is made and
        // the device, polling, logs in with it.
        java.nio.file.Files.writeString(LocalServer.state("account/sms.txt"),
                phone + "\t" + sms.getDestinationAddress() + "\t" + sms.getText() + "\n",
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        for (int i = 0; i < 200 && !login.isFinishing(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(login.isFinishing());
        assertEquals(PsAuthenServiceL.LENOVOUSER_ONLINE, PsAuthenServiceL.getStatus(app));
        assertEquals(phone, Shadows.shadowOf(login).getNextStartedActivity().getStringExtra("account"));
    }

    /** The account web screen on an account server page, as the account screens open it. */
    private static WebViewActivity openAccountPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("url", "https://accounts.example/wsdk/verifyaccount.jhtml");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void changedPasswordPageClosesWithoutShowingThePassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity page = openAccountPage();
        // The account page tells the screen the password was changed, through the screen's bridge.
        ((WebViewActivity.JsProcessClass) Shadows.shadowOf(page.mWebView).getJavascriptInterface("JsMethodForAndroid"))
                .finishChangePwd("secondpass2");
        assertTrue(page.isFinishing());
        assertEquals(app.getString(PsLoginActivity.getIdentifier(app, "string", "lenovouser_change_success")),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountPageBridgeIsNotLeftToOtherSites() throws Exception {
        WebViewActivity page = openAccountPage();
        ShadowWebView web = Shadows.shadowOf(page.mWebView);
        // A link on the account page leads to another site, then back to an account page.
        web.getWebViewClient().shouldOverrideUrlLoading(page.mWebView, "https://www.example/");
        assertEquals(null, web.getJavascriptInterface("JsMethodForAndroid"));
        web.getWebViewClient().shouldOverrideUrlLoading(page.mWebView, "https://accounts.example/wsdk/addalias.jhtml");
        assertTrue(web.getJavascriptInterface("JsMethodForAndroid") instanceof WebViewActivity.JsProcessClass);
    }
}
