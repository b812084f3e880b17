package com.lenovo.lsf.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lenovo.lsf.account.model.LoginResultInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/**
 * The older SDK generation (account/): its login as its login screen runs it (PsLoginActivity$7),
 * then its facade PsAuthenServiceL's state and service tokens, against the local sign-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OldGenerationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void loginThenServiceTokenThroughTheFacade() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(PsAuthenServiceL.LENOVOUSER_OFFLINE, PsAuthenServiceL.getStatus(app));

        LoginResultInfo info = LenovoIDSdkInnerService.loginUser(app, "13800000000", "demo1234", true, false, null);
        assertFalse(info.getResultData(), info.getResultData().startsWith("USS"));
        assertEquals("13800000000", info.getUsername());
        assertEquals(PsAuthenServiceL.LENOVOUSER_ONLINE, PsAuthenServiceL.getStatus(app));

        String st = LenovoIDSdkInnerService.getStData(app, "browser.realm.example", info.getUsername());
        assertTrue(st, st.startsWith("ST"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        LoginResultInfo info = LenovoIDSdkInnerService.loginUser(app, "13800000000", "wrong-pass", true, false, null);
        assertEquals("USS-0101", info.getResultData());
        assertEquals(PsAuthenServiceL.LENOVOUSER_OFFLINE, PsAuthenServiceL.getStatus(app));
    }
}
