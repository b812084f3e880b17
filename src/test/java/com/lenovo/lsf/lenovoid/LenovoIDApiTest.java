package com.lenovo.lsf.lenovoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lenovo.lsf.lenovoid.api.LoginResult;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.Utility;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicBoolean;

import localserver.LocalServer;

/**
 * The account SDK's facade (LenovoIDApi) with the local stand-in sign-in server: init, login with
 * a password as the login screens do, service tokens, profile state and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class LenovoIDApiTest {
    private static final String ACCOUNT = "demo@mail.example";
    private static final String PASSWORD = "demo1234";

    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private LoginResult login(String account, String password) {
        return NormalSingleUserAuthHelper.loginWithPassword(app, account, password,
                Utility.getAccountType(account), null);
    }

    @Test
    public void loginGivesServiceTokenAndLogoutEndsIt() {
        AtomicBoolean initDone = new AtomicBoolean();
        LenovoIDApi.init(app, null, () -> initDone.set(true));
        assertTrue(initDone.get());
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(app));

        LoginResult result = login(ACCOUNT, PASSWORD);
        assertFalse(result.getCode(), result.failed);
        assertEquals(LOGIN_STATUS.ONLINE, LenovoIDApi.getStatus(app));
        assertEquals(ACCOUNT, LenovoIDApi.getUserName(app));

        String st = LenovoIDApi.getStData(app, "browser.realm.example");
        assertTrue(st, st.startsWith("ST"));
        // A second request for the realm is served from the stored token.
        assertEquals(st, LenovoIDApi.getStData(app, "browser.realm.example"));
        // A forced request gets a new one from the server.
        STInfo fresh = LenovoIDApi.getStDataInfoEx(app, "browser.realm.example");
        assertTrue(fresh.isStinfo());
        assertFalse(st.equals(fresh.getSt()));

        AtomicBoolean loggedOut = new AtomicBoolean();
        LenovoIDApi.setLogoutFinishListener(() -> loggedOut.set(true));
        assertTrue(LenovoIDApi.setLogout(app));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loggedOut.get());
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(app));
        assertNull(LenovoIDApi.getUserName(app));
    }

    @Test
    public void wrongPasswordAndUnknownAccountAreRefused() {
        LoginResult wrong = login(ACCOUNT, "not-the-password");
        assertTrue(wrong.failed);
        assertEquals("USS-0101", wrong.getError());
        LoginResult unknown = login("nobody@mail.example", PASSWORD);
        assertTrue(unknown.failed);
        assertEquals("USS-0103", unknown.getError());
        assertEquals(LOGIN_STATUS.OFFLINE, LenovoIDApi.getStatus(app));
    }

    @Test
    public void tokenRequestWithoutAccountOpensTheLoginScreen() {
        // Without an account the synchronous form answers the error code ...
        assertEquals("USS-C0202", LenovoIDApi.getStData(app, "browser.realm.example"));
        // ... and the listener form starts the SDK's login screen.
        LenovoIDApi.getStData(app, "browser.realm.example", (ok, data) -> { }, false, null);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PsLoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("browser.realm.example", started.getStringExtra("rid"));
    }
}
