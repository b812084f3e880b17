package com.lenovo.lsf.lenovoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcService;
import com.lenovo.lsf.lenovoid.api.LoginResult;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.ui.PsLoginActivity;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.Utility;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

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
        // A process sets the SDK up once, for its one application. Here every test has a new
        // application in the same process, and a test that went through the browser's login left
        // the SDK set up (its logout receiver registered) for its own: begin as a new process does.
        try {
            LenovoIDApi.unInit(app);
        } catch (IllegalArgumentException receiverOfAnEarlierApplication) {
            // The SDK is released all the same; the receiver went with that application.
        }
    }

    private LoginResult login(String account, String password) {
        return NormalSingleUserAuthHelper.loginWithPassword(app, account, password,
                Utility.getAccountType(account), null);
    }

    /** The signed-in user's profile (getUkiInfo), as the browser's account page asks for it. */
    public static UkiInfo profile(Context app) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<UkiInfo> info = new AtomicReference<>();
        LenovoIDApi.getUkiInfo(app, uki -> {
            info.set(uki);
            done.countDown();
        }, "browser.realm.example");
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return info.get();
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
        LenovoIDApi.unInit(app);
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

    @Test
    public void profileOfTheLoggedInUser() throws Exception {
        login(ACCOUNT, PASSWORD);
        UkiInfo profile = profile(app);
        assertNull(profile.getErrorcode(), profile.getErrorcode());
        assertEquals("demo", profile.getAlias());
    }

    @Test
    public void otherProcessesAskThroughTheIpcService() throws Exception {
        login(ACCOUNT, PASSWORD);
        IBinder binder = Robolectric.buildService(LenovoIDIpcService.class).create().get().onBind(new Intent());
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
        assertTrue(binder.transact(2, data, reply, 0)); // getCurrentAccount
        reply.setDataPosition(0);
        reply.readException();
        assertEquals(ACCOUNT, reply.readString());

        data = Parcel.obtain();
        reply = Parcel.obtain();
        data.writeInterfaceToken("com.lenovo.lsf.lenovoid.aidl.LenovoIDIpcInterface");
        assertTrue(binder.transact(1, data, reply, 0)); // getLoginStatus
        reply.setDataPosition(0);
        reply.readException();
        assertEquals(LOGIN_STATUS.ONLINE.value(), reply.readInt());
    }

    @Test
    public void expiredTicketIsRenewedBeforeAServiceToken() {
        login(ACCOUNT, PASSWORD);
        String oldTgt = AccountStorage.getUserOrStoredValue(app, "TgtData", ACCOUNT);
        // The login ticket was issued long ago: past its time to live.
        AccountStorage.putValue(app, "TgtDatatime", "0", ACCOUNT);
        STInfo info = LenovoIDApi.getStDataInfoEx(app, "browser.realm.example");
        assertTrue(info.getErrorCode(), info.isStinfo());
        String newTgt = AccountStorage.getUserOrStoredValue(app, "TgtData", ACCOUNT);
        assertFalse(oldTgt.equals(newTgt));
    }
}
