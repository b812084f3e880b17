package com.lenovo.browser.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.browser.favorite.BookmarkManager;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/**
 * Job 6 (waits on the base layer and LeApplication being in the build): signing in with the
 * Lenovo ID account (the SDK's service ticket, signed by the OpenCipher stand-in, checked by the
 * browser's sign-in service), the account's profile, and signing out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private ActivityController<LeMainActivity> browser;
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void startBrowser() {
        browser = BrowserProcess.launch();
        activity = browser.get();
        LeUserCenterManager.getInstance().setUserInfoNullWhenlogout();
    }

    @After
    public void closeBrowser() {
        browser.pause().stop().destroy();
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
    public void theUserIdSyncSignsInToTheNoteServiceAndUploads() throws Exception {
        assertFalse(NormalSingleUserAuthHelper.loginWithPassword(activity, "demo@mail.example", "demo1234",
                Utility.getAccountType("demo@mail.example"), null).failed);
        String st = LenovoIDApi.getStData(activity, com.lenovo.browser.userid.LeUserIdManager.REALM_STRING);
        String userId = LenovoIDApi.getUserId(activity, st, com.lenovo.browser.userid.LeUserIdManager.REALM_STRING).getUserId();
        java.nio.file.Path synced = LocalServer.state("settings/sync-" + userId + ".json");
        java.nio.file.Files.deleteIfExists(synced);
        com.lenovo.browser.userid.LeUserIdManager.getInstance().syncUserData(activity, st);
        waitFor(() -> java.nio.file.Files.exists(synced));
        assertTrue(java.nio.file.Files.exists(synced));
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
