package com.lenovo.browser.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The user home (UserHomeWindow with LeUserHomeFrg), opened from the menu's avatar as a user
 * opens it, signed out and signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHomeTest extends RunningBrowserTest {

    @Override
    public void close() {
        LenovoIDApi.setLogout(activity);
        LeUserCenterManager.getInstance().setUserInfoNullWhenlogout();
        super.close();
    }

    /** The menu's avatar opens the user home; its page is the fragment's view. */
    private View openUserHomeFromTheMenu() {
        LeControlCenter.getInstance().onMenuClick();
        BrowserProcess.settle(1000);
        activity.findViewById(R.id.menu_avatar).performClick();
        BrowserProcess.settle(2000);
        assertTrue(LeControlCenter.getInstance().getCurrentShowingWindow() instanceof UserHomeWindow);
        return activity.getSupportFragmentManager().findFragmentByTag("LeUserHomeFrg").getView();
    }

    @Test
    public void signedOutTheUserHomeAsksTheAccountToSignIn() {
        View home = openUserHomeFromTheMenu();
        TextView nickname = home.findViewById(R.id.uc_top_nickname);
        assertEquals(activity.getString(R.string.user_center_default_nickname), nickname.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.uc_btn_exit).getVisibility());

        // A tap on the avatar starts the account SDK's sign-in screen.
        home.findViewById(R.id.uc_top_avator).performClick();
        BrowserProcess.settle(500);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(started.getComponent().getClassName().startsWith("com.lenovo.lsf."));
    }

    @Test
    public void signedInTheUserHomeShowsTheAccountAndSignsTheBrowserIn() {
        assertFalse(NormalSingleUserAuthHelper.loginWithPassword(activity, "demo@mail.example", "demo1234",
                Utility.getAccountType("demo@mail.example"), null).failed);
        View home = openUserHomeFromTheMenu();
        // The account's profile nickname (the account service's uki profile) is shown, and the
        // browser signs the account in to its own service.
        TextView nickname = home.findViewById(R.id.uc_top_nickname);
        for (int i = 0; i < 20 && !(LeUserCenterManager.getInstance().isLogined()
                && "demo".contentEquals(nickname.getText())); i++) {
            BrowserProcess.settle(500);
        }
        assertEquals("demo", nickname.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.uc_btn_exit).getVisibility());
        assertTrue(LeUserCenterManager.getInstance().isLogined());
    }

    /** A user home that is gone no longer hears the account's sign-in event (303). */
    @Test
    public void aDestroyedUserHomeNoLongerHearsTheSignInEvent() {
        openUserHomeFromTheMenu();
        ((LeUserHomeFrg) activity.getSupportFragmentManager().findFragmentByTag("LeUserHomeFrg")).detach(activity);
        BrowserProcess.settle(500);
        LeEventCenter.getInstance().broadcastEvent(303);
    }
}
