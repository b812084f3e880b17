package com.lenovo.lsf.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.lenovo.lsf.account.model.LoginResultInfo;
import com.lenovo.lsf.lenovoid.data.AccountDbStorage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalServer;

/**
 * The older SDK generation (account/): its login as its login screen runs it (PsLoginProcessThread),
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

    /** The code of the captcha picture the stand-in drew for the token (it records its codes). */
    private static String captchaCode(String token) throws Exception {
        String code = null;
        for (String line : Files.readAllLines(LocalServer.state("account/codes.txt"), StandardCharsets.UTF_8)) {
            String[] parts = line.split("\t");
            if (parts[0].equals(token)) {
                code = parts[1];
            }
        }
        return code;
    }

    @Test
    public void registerWithCaptchaThenLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = "old" + (System.nanoTime() % 100000000L) + "@mail.example";
        // As the register page does (PsLoginVerifyImageRefreshThread, then PsLoginRegisterThread): a captcha for a fresh id, then the register call.
        String verifyId = "V" + System.nanoTime();
        assertNotNull(PsCaptServerToolkit.captGetImage(app, verifyId));
        assertEquals(140, LenovoIDSdkInnerService.registerAccountNew(app, name, "oldpass12", verifyId, "000000x", "86"));
        assertNotNull(PsCaptServerToolkit.captGetImage(app, verifyId));
        assertEquals(0, LenovoIDSdkInnerService.registerAccountNew(app, name, "oldpass12", verifyId,
                captchaCode(verifyId), "86"));
        LoginResultInfo info = LenovoIDSdkInnerService.loginUser(app, name, "oldpass12", true, false, null);
        assertEquals(name, info.getUsername());
    }

    @Test
    public void forgottenPasswordNeedsTheCaptchaAndAnAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As the forget-password page does: a captcha, then the request for the reset mail.
        String verifyId = "F" + System.nanoTime();
        assertNotNull(PsCaptServerToolkit.captGetImage(app, verifyId));
        assertEquals(103, LenovoIDSdkInnerService.forgetPassword(app, "nobody@mail.example", verifyId,
                captchaCode(verifyId)));
        assertNotNull(PsCaptServerToolkit.captGetImage(app, verifyId));
        assertEquals(140, LenovoIDSdkInnerService.forgetPassword(app, "demo@mail.example", verifyId, "0"));
        assertNotNull(PsCaptServerToolkit.captGetImage(app, verifyId));
        assertEquals(0, LenovoIDSdkInnerService.forgetPassword(app, "demo@mail.example", verifyId,
                captchaCode(verifyId)));
    }

    @Test
    public void serviceTicketLogsInAgainAndTheAccountIsVerified() {
        Application app = RuntimeEnvironment.getApplication();
        LoginResultInfo info = LenovoIDSdkInnerService.loginUser(app, "13800000000", "demo1234", true, false, null);
        assertEquals("13800000000", info.getUsername());
        assertEquals("1", LenovoIDSdkInnerService.getverificationstatus(app, "13800000000"));
        String st = LenovoIDSdkInnerService.getStData(app, "browser.realm.example", "13800000000");
        assertTrue(st, st.startsWith("ST"));

        // Logged out, the service ticket another app holds brings the login back (LenovoIDSdkInnerAddAccountByTokenThread).
        assertEquals(0, LenovoIDSdkInnerService.logout(app, "13800000000"));
        assertEquals(PsAuthenServiceL.LENOVOUSER_OFFLINE, PsAuthenServiceL.getStatus(app));
        assertEquals("13800000000", LenovoIDSdkInnerService.addAccountByToken(app, "browser.realm.example", st));
        assertEquals(PsAuthenServiceL.LENOVOUSER_ONLINE, PsAuthenServiceL.getStatus(app));
        assertEquals("USS-0120", LenovoIDSdkInnerService.addAccountByToken(app, "browser.realm.example", "STnone"));
    }

    @Test
    public void anEmailWithAPlusLogsIn() {
        Application app = RuntimeEnvironment.getApplication();
        String name = "old+" + (System.nanoTime() % 100000000L) + "@mail.example";
        assertEquals(0, com.lenovo.lsf.lenovoid.api.LenovoIdServerApi.registerAccount(app, name, "pluspass1", null,
                null, "cn"));
        LoginResultInfo info = LenovoIDSdkInnerService.loginUser(app, name, "pluspass1", true, false, null);
        assertEquals(info.getResultData(), name, info.getUsername());
    }

    @Test
    public void aPasswordWithPlusAndAmpersandIsVerified() {
        Application app = RuntimeEnvironment.getApplication();
        String name = "oldverify" + (System.nanoTime() % 100000000L) + "@mail.example";
        assertEquals(0, com.lenovo.lsf.lenovoid.api.LenovoIdServerApi.registerAccount(app, name, "pa+ss&12", null,
                null, "cn"));
        assertEquals(0, LenovoIDSdkInnerService.getVerifyInfo(app, name, "pa+ss&12"));
    }

    @Test
    public void thirdPartyAppKeyComesFromTheServer() {
        com.lenovo.lsf.account.model.ThirdPartyInfo key =
                LenovoIDSdkInnerService.getAppKey(RuntimeEnvironment.getApplication(), "sina");
        assertEquals("standin-sina", key.getAppkey());
        assertTrue(key.getCallbackurl(), key.getCallbackurl().startsWith("https://"));
    }

    @Test
    public void oneKeyResultKeepsThePhoneNumberInTheAccountStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The number the one-key registration answered with is handed to the handler, which logs in with it.
        Bundle data = new Bundle();
        data.putString("username", "13800000000");
        data.putString("password", "demo1234");
        Message msg = Message.obtain();
        msg.what = 2;
        msg.setData(data);
        new OldPsAuthenServiceL.MyHandler(app).handleMessage(msg);
        // The login's answer (here a refusal) brings up the login screen once it is back.
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            next = Shadows.shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull(next);
        assertEquals(null, Settings.System.getString(app.getContentResolver(), "lenovo_phone_number_tag"));
        assertEquals("13800000000", AccountDbStorage.getMetaValue(app, "lenovo_phone_number_tag"));
    }
}
