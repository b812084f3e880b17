package com.lenovo.lsf.lenovoid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.STInfo;
import com.lenovo.lsf.lenovoid.api.LenovoIdServerApi;
import com.lenovo.lsf.lenovoid.api.LoginResult;
import com.lenovo.lsf.lenovoid.data.AccountStorage;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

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
}
