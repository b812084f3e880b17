package com.lenovo.lsf.lenovoid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.LenovoIDApiTest;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.api.LoginResult;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.Utility;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import localserver.LocalServer;

/**
 * The account centre (AccountInfoActivity) of a logged-in user: it loads the account's data from
 * the sign-in server and shows it; logging out there ends the login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /**
     * FileProvider keeps the roots it resolved in a static cache; each test here has its own data
     * folder, so the cache of an earlier test must not be used.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void showsTheAccountAndLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginResult login = NormalSingleUserAuthHelper.loginWithPassword(app, "demo@mail.example", "demo1234", 2, null);
        assertFalse(login.failed);

        AccountInfoActivity activity = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        for (int i = 0; i < 100 && activity.safeStateTask != null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("demo@mail.example", activity.currentAccount);
        assertEquals("demo@mail.example", activity.safeMailSubtitle.getText().toString());

        // Logout as its dialog's confirm button runs it.
        new AccountInfoListener(activity).onConfirm();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(app));
    }

    @Test
    public void realNameIsVerifiedWithThePhoneCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = "1380000" + (System.nanoTime() % 9000 + 1000);
        assertFalse(NormalSingleUserAuthHelper.loginWithPassword(app, "13800000000", "demo1234", 1, null).failed);
        // The first step sends the code to the phone to verify (type 6, with the account's ticket).
        String tgt = AccountStorage.getUserOrStoredValue(app, "TgtData", "13800000000");
        assertEquals(0, LenovoIdServerApi.getVerifyCode(app, phone, 6, tgt, null, null));
        String code = LoginScreensTest.lastCode(phone);

        Intent intent = new Intent(app, RealnameAuthSecondActivity.class);
        intent.putExtra("authName", phone);
        RealnameAuthSecondActivity activity =
                Robolectric.buildActivity(RealnameAuthSecondActivity.class, intent).setup().get();
        // Typing the sixth digit submits.
        ((EditText) activity.findViewById(ResourceUtil.getResourceIdDirect(activity, "id", "et_common_input")))
                .setText(code);
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        STInfo st = LenovoIDApi.getStDataInfoEx(app, "account-realm.example");
        assertEquals("1_" + phone, LenovoIdServerApi.ifUserAuthenticated(app, "account-realm.example", st.getSt()));
    }

    @Test
    public void safeMailIsBoundWithTheCodeSentToIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String email = "safe" + (System.nanoTime() % 100000000L) + "@mail.example";
        assertEquals(0, LenovoIdServerApi.registerAccount(app, email, "safepass12", null, null, "cn"));
        assertFalse(NormalSingleUserAuthHelper.loginWithPassword(app, email, "safepass12", 2, null).failed);
        String safeMail = "second" + (System.nanoTime() % 100000000L) + "@mail.example";
        // The first screen sends the code to the new safe address (type 5, with the account's ticket).
        String tgt = AccountStorage.getUserOrStoredValue(app, "TgtData", email);
        assertEquals(0, LenovoIdServerApi.getVerifyCode(app, safeMail, 5, tgt, null, null));

        Intent intent = new Intent(app, SetSafemailOrBindPhoneNumConfirmActivity.class);
        intent.putExtra("currentAccount", email);
        intent.putExtra("subAccount", safeMail);
        SetSafemailOrBindPhoneNumConfirmActivity activity =
                Robolectric.buildActivity(SetSafemailOrBindPhoneNumConfirmActivity.class, intent).setup().get();
        // The sixth digit submits.
        ((EditText) activity.findViewById(ResourceUtil.getResourceIdDirect(activity, "id", "et_common_input")))
                .setText(LoginScreensTest.lastCode(safeMail));
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(6, Shadows.shadowOf(activity).getResultCode());
        // The account's data now names it.
        assertEquals(safeMail, LenovoIdServerApi.getUserInfoByTgt(app, email, tgt).getSafeInfo().getValue());
    }

    @Test
    public void safeMailScreensWithoutAnAccountJustClose() {
        // Opened without the account, both screens close instead of crashing.
        assertTrue(Robolectric.buildActivity(SetSafemailOrBindPhoneNumActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(SetSafemailOrBindPhoneNumConfirmActivity.class).setup().get().isFinishing());
    }

    @Test
    public void phoneAccountIsActivatedWithTheCodeSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(NormalSingleUserAuthHelper.loginWithPassword(app, "13800000000", "demo1234", 1, null).failed);
        Intent intent = new Intent(app, ActivationbyPhoneActivity.class);
        intent.putExtra("current_account", "13800000000");
        ActivationbyPhoneActivity activity =
                Robolectric.buildActivity(ActivationbyPhoneActivity.class, intent).setup().get();
        // Opening the screen sends the code.
        String code = null;
        for (int i = 0; i < 100 && (code == null || activity.sendCodeTask != null); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            code = LoginScreensTest.lastCode("13800000000");
        }
        assertTrue("no code was sent", code != null);
        ((EditText) activity.findViewById(ResourceUtil.getResourceIdDirect(activity, "id", "ac_verify_code_etext")))
                .setText(code);
        activity.findViewById(ResourceUtil.getResourceIdDirect(activity, "id", "ac_active")).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountNameIsChanged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String oldName = "before" + (System.nanoTime() % 100000000L) + "@mail.example";
        String newName = "after" + (System.nanoTime() % 100000000L) + "@mail.example";
        assertEquals(0, LenovoIdServerApi.registerAccount(app, oldName, "namepass12", null, null, "cn"));
        assertFalse(NormalSingleUserAuthHelper.loginWithPassword(app, oldName, "namepass12", 2, null).failed);
        // The second step sent a code to the new name (type 4); the last step confirms with the password.
        String tgt = AccountStorage.getUserOrStoredValue(app, "TgtData", oldName);
        assertEquals(0, LenovoIdServerApi.getVerifyCode(app, newName, 4, tgt, null, null));
        // The third step checks the code first (CaptchaCheckTask); it stays good for the last step.
        assertEquals(181, LenovoIdServerApi.validVerifyCode(app, newName, "000000x", "86"));
        assertEquals(0, LenovoIdServerApi.validVerifyCode(app, newName, LoginScreensTest.lastCode(newName), "86"));

        Intent intent = new Intent(app, UpdateAccountNameActivityStepForth.class);
        intent.putExtra("newAccountname", newName);
        intent.putExtra("current_account", oldName);
        intent.putExtra("verifyCode", LoginScreensTest.lastCode(newName));
        UpdateAccountNameActivityStepForth activity =
                Robolectric.buildActivity(UpdateAccountNameActivityStepForth.class, intent).setup().get();
        ((EditText) activity.findViewById(ResourceUtil.getResourceIdDirect(activity, "id", "et_common_input")))
                .setText("namepass12");
        activity.findViewById(ResourceUtil.getResourceIdDirect(activity, "id", "bt_common_button")).performClick();
        // The task logs in again in the background, then asks every SDK screen to close; waiting for
        // that keeps its broadcast from reaching the next test's screens.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
        // Logged in again under the new name; the old name is gone.
        assertEquals(newName, LenovoIDApi.getUserName(app));
        assertTrue(NormalSingleUserAuthHelper.loginWithPassword(app, oldName, "namepass12", 2, null).failed);
    }

    @Test
    public void voiceCodeLinkOfTheNewNameCodeStepAsksForTheImageCodeFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Voice codes are offered for mainland numbers only.
        Utility.setCountryCode("+86");
        Intent intent = new Intent(app, UpdateAccountNameActivityStepThird.class);
        intent.putExtra("current_account", "13800000000");
        intent.putExtra("newAccountname", "13900000000");
        UpdateAccountNameActivityStepThird activity =
                Robolectric.buildActivity(UpdateAccountNameActivityStepThird.class, intent).setup().get();
        // The end of the resend countdown brings up the voice-code link; a tap on it runs its span.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, activity.voiceCodeView.getVisibility());
        Spanned text = (Spanned) activity.voiceCodeView.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(activity.voiceCodeView);
        // The image-code dialog shows (its confirm asks for the voice code), not the code check.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown != null && shown.isShowing());
        assertTrue(shown.findViewById(ResourceUtil.getResourceIdDirect(activity, "id", "et_image_code")) != null);
    }

    @Test
    public void croppedPictureBecomesTheAvatar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(NormalSingleUserAuthHelper.loginWithPassword(app, "demo@mail.example", "demo1234", 2, null).failed);
        AccountInfoActivity activity = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        // The crop screen wrote the picture to the file it was given, and reports back (request 3).
        File crop = new File(new File(app.getFilesDir(), "image"), "portrait_lenovoid_crop.jpg");
        try (FileOutputStream out = new FileOutputStream(crop)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.onActivityResult(3, Activity.RESULT_OK, null);
        assertTrue(activity.avatarUploadTask != null);
        for (int i = 0; i < 200 && activity.avatarUploadTask != null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The profile now carries the uploaded picture.
        assertTrue(LenovoIDApiTest.profile(app).getAvatar() != null);
    }

    /** The page's inputs, as the page's form would send them (hidden ones kept, the rest given). */
    private static String[] formOf(String html, String... given) {
        java.util.List<String> params = new java.util.ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(html);
        while (m.find()) {
            params.add(m.group(1));
            params.add(m.group(2).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        }
        params.addAll(java.util.Arrays.asList(given));
        return params.toArray(new String[0]);
    }

    private static String h5Result(String html) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("id=\"done\" href=\"([^\"]*)\"").matcher(html);
        assertTrue(html, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    @Test
    public void safeQuestionIsSetOnItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = "guard" + (System.nanoTime() % 100000000L) + "@mail.example";
        assertEquals(0, LenovoIdServerApi.registerAccount(app, name, "guardpass1", null, null, "cn"));
        assertFalse(NormalSingleUserAuthHelper.loginWithPassword(app, name, "guardpass1", 2, null).failed);

        Intent intent = new Intent(app, SafeQuestionActivity.class);
        intent.putExtra("account", name);
        SafeQuestionActivity activity = Robolectric.buildActivity(SafeQuestionActivity.class, intent).setup().get();
        // The screen gets the page's secret, then loads the page in its web view.
        String pageUrl = null;
        for (int i = 0; i < 200 && pageUrl == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            pageUrl = Shadows.shadowOf(activity.webView).getLastLoadedUrl();
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(pageUrl), pageUrl != null && pageUrl.contains("wauthen2/sdk/select?select=question"));
        assertEquals("-1", LenovoIdServerApi.hasSafeQuestion(app, "lenovoid_example.lenovo.com", activity.stInfo.getSt()));

        // What the page does in the web view: its form is sent, then it goes to the h5info result.
        int q = pageUrl.indexOf('?');
        String page = com.lenovo.lsf.lenovoid.api.RequestHelper.sendRequest(app,
                com.lenovo.lsf.lenovoid.api.ServerConfig.DEFAULT, pageUrl.substring(0, q + 1), pageUrl.substring(q + 1),
                null, null).getBody();
        String done = com.lenovo.lsf.lenovoid.api.RequestHelper.sendRequest(app,
                com.lenovo.lsf.lenovoid.api.ServerConfig.DEFAULT, pageUrl.substring(0, pageUrl.indexOf("select?")),
                "save", formOf(page, "question", "Your first school?", "answer", "Hill Road"), null).getBody();
        String result = h5Result(done);
        assertEquals(app.getPackageName() + ".h5info://code=200", result);
        activity.webViewClient.shouldOverrideUrlLoading(activity.webView, result);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("1", LenovoIdServerApi.hasSafeQuestion(app, "lenovoid_example.lenovo.com", activity.stInfo.getSt()));
    }

    @Test
    public void nicknameIsChangedOnTheAccountPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = "nick" + (System.nanoTime() % 100000000L) + "@mail.example";
        assertEquals(0, LenovoIdServerApi.registerAccount(app, name, "nickpass12", null, null, "cn"));
        assertFalse(NormalSingleUserAuthHelper.loginWithPassword(app, name, "nickpass12", 2, null).failed);

        AccountH5InfoActivity activity = Robolectric.buildActivity(AccountH5InfoActivity.class).setup().get();
        String pageUrl = null;
        for (int i = 0; i < 200 && pageUrl == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            pageUrl = Shadows.shadowOf(activity.webView).getLastLoadedUrl();
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(pageUrl), pageUrl != null && pageUrl.contains("select=accountinfo"));
        int q = pageUrl.indexOf('?');
        String page = com.lenovo.lsf.lenovoid.api.RequestHelper.sendRequest(app,
                com.lenovo.lsf.lenovoid.api.ServerConfig.DEFAULT, pageUrl.substring(0, q + 1), pageUrl.substring(q + 1),
                null, null).getBody();
        String done = com.lenovo.lsf.lenovoid.api.RequestHelper.sendRequest(app,
                com.lenovo.lsf.lenovoid.api.ServerConfig.DEFAULT, pageUrl.substring(0, pageUrl.indexOf("select?")),
                "save", formOf(page, "nickname", "Nicky"), null).getBody();
        activity.webViewClient.shouldOverrideUrlLoading(activity.webView, h5Result(done));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        assertEquals("Nicky", LenovoIDApiTest.profile(app).getAlias());
        // The name parts read by the account centre's name row.
        STInfo st = LenovoIDApi.getStDataInfoEx(app, "lenovoid_example.lenovo.com");
        assertEquals("Nicky", LenovoIdServerApi.getUserKeyInfo(app, "lenovoid_example.lenovo.com", st.getSt()).getFirstName());
    }
}
