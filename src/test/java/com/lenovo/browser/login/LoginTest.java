package com.lenovo.browser.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.browser.favorite.BookmarkManager;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/**
 * Signing in with the Lenovo ID account (the SDK's service ticket, signed by the OpenCipher
 * stand-in, checked by the browser's sign-in service), the account's profile, and signing out; the
 * old generation's SMS-code page (LeLoginView, LeUserLoginNet). The user id's sync: SettingsScreenTest.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends RunningBrowserTest {

    @Override
    @Before
    public void start() throws Exception {
        super.start();
        LeUserCenterManager.getInstance().setUserInfoNullWhenlogout();
    }

    @Override
    @After
    public void close() {
        LeUserCenterManager.getInstance().setUserInfoNullWhenlogout();
        super.close();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 200);
    }

    static void waitFor(BooleanSupplier condition, int tries) throws InterruptedException {
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            // The main looper's clock moves with the time waited, so delayed work runs as it would.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Signs the SDK in as the ready account, then the browser in through LeLoginManager. */
    static void signIn(Activity activity) throws InterruptedException {
        assertFalse(NormalSingleUserAuthHelper.loginWithPassword(activity, "demo@mail.example", "demo1234",
                Utility.getAccountType("demo@mail.example"), null).failed);
        assertTrue(LeLoginManager.getInstance().checkLenovoLogin(activity));
        LeLoginManager.getInstance().loginByLenovoId(activity, false);
        waitFor(() -> LeUserCenterManager.getInstance().isLogined());
    }

    @Test
    public void signingInWithTheAccountGivesTheBrowserUserAndSigningOutEndsIt() throws Exception {
        // A bookmark of the user's, for the sign-in's sync to upload.
        BookmarkManager.getInstance().addBookmark(0, "Mail", "http://mail.example/");
        signIn(activity);
        LeUserCenterManager users = LeUserCenterManager.getInstance();
        assertTrue(users.isLogined());
        assertEquals("demo@mail.example", users.getUserInfo().getNickName());
        assertEquals(LenovoIDApi.getUserId(activity, LenovoIDApi.getStData(activity, LeLoginManager.REALM_STRING),
                LeLoginManager.REALM_STRING).getUserId(), LeLoginManager.getInstance().getCachedlsfID());

        // The sign-in starts the bookmark sync of the user home (LeUserSyncBridger): the account's
        // bookmarks are uploaded under the browser token.
        java.nio.file.Path bookmarks = LocalServer.state("browser/bookmarks/" + users.getUserInfoToken() + ".json");
        waitFor(() -> java.nio.file.Files.exists(bookmarks));
        assertTrue(java.nio.file.Files.exists(bookmarks));

        // The nickname is changed at the service and kept with the user.
        users.updateNameTask("Demo");
        waitFor(() -> "Demo".equals(users.getUserInfo().getNickName()));
        assertEquals("Demo", users.getUserInfo().getNickName());

        users.updateWhenLoginOut();
        assertFalse(users.isLogined());
        assertEquals("", LeLoginManager.getInstance().getCachedlsfID());
    }

    @Test
    public void theOldSmsCodePageSignsInWithTheCodeTheSmsBrought() throws Exception {
        // Nothing in this version opens the page (only the older user centre's showLoginView did):
        // it is shown full screen with its own callback, as that code shows it.
        LeLoginView page = new LeLoginView(activity);
        com.lenovo.browser.center.LeControlCenter.getInstance().showFullScreen(page, page.getFeatureCallback());
        BrowserProcess.settle(500);
        android.widget.LinearLayout form = page.contentView;
        String phone = "13800000001";
        // The server's SMS reaches the phone (the carrier's delivery: settings/sms.txt).
        java.nio.file.Path sms = LocalServer.state("settings/sms.txt");
        java.nio.file.Files.deleteIfExists(sms);
        ((android.widget.EditText) form.getChildAt(0)).setText(phone);
        form.getChildAt(1).performClick();
        String[] code = new String[1];
        waitFor(() -> (code[0] = codeSentTo(sms, phone)) != null);
        assertNotNull(code[0]);

        // A wrong code is refused; the one the SMS brought signs the browser user in and closes the page.
        android.widget.EditText codeInput = (android.widget.EditText) form.getChildAt(2);
        codeInput.setText(code[0].equals("000000") ? "111111" : "000000");
        form.getChildAt(3).performClick();
        String failed = activity.getString(com.lenovo.browser.R.string.login_failed);
        waitFor(() -> failed.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(LeUserCenterManager.getInstance().isLogined());
        codeInput.setText(code[0]);
        form.getChildAt(3).performClick();
        waitFor(() -> LeUserCenterManager.getInstance().isLogined());
        assertEquals(phone, LeUserCenterManager.getInstance().getUserInfo().getNickName());
        BrowserProcess.settle(500);
        assertFalse(com.lenovo.browser.center.LeControlCenter.getInstance().getCurrentFeatureView() == page);
    }

    /** The last code the server's SMS gave the phone, or null. */
    private static String codeSentTo(java.nio.file.Path sms, String phone) {
        String code = null;
        try {
            for (String line : java.nio.file.Files.readAllLines(sms)) {
                if (line.startsWith(phone + "\t")) {
                    code = line.substring(phone.length() + 1);
                }
            }
        } catch (java.io.IOException e) {
            return null;
        }
        return code;
    }

    @Test
    public void aServiceTicketTheAccountServiceDoesNotKnowIsRefused() throws Exception {
        LoginAccount account = new LoginAccount();
        account.setType("5");
        account.setSt("ST-unknown");
        account.setRealm(LeLoginManager.REALM_STRING);
        account.setLuid("10001");
        LeLoginManager.getInstance();
        LeLoginManager.login(account, false);
        waitFor(() -> false, 40);
        assertFalse(LeUserCenterManager.getInstance().isLogined());
        assertNotNull(LeUserCenterManager.getInstance().getUserInfo());
    }
}
