package com.lenovo.browser.rewardpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lenovo.browser.rewardpoint.contract.LeRewardPointContract$Presenter;
import com.lenovo.browser.rewardpoint.contract.LeRewardPointContract$View;
import com.lenovo.browser.rewardpoint.model.LeRewardPoint;
import com.lenovo.browser.rewardpoint.model.LeRewardPointTask;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.browser.login.LeLoginManager;
import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;
import com.lenovo.lsf.lenovoid.userauth.NormalSingleUserAuthHelper;
import com.lenovo.lsf.lenovoid.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Reward points (waits on the base layer and LeApplication being in the build): a signed-in user's points
 * and daily tasks, a task step that completes the sign-in task and earns its credits once.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardPointTest extends RunningBrowserTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 200);
    }

    private static void waitFor(BooleanSupplier condition, int tries) throws InterruptedException {
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            // The main looper's clock moves with the time waited, so delayed work runs as it would.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** What the points screen (LeRewardPointContainerView) is shown by its presenter. */
    private static class Shown implements LeRewardPointContract$View {
        LeRewardPoint point;
        ArrayList tasks;

        @Override
        public void showRewardPoint(LeRewardPoint rewardPoint) {
            point = rewardPoint;
        }

        @Override
        public void showTasks(ArrayList tasks) {
            this.tasks = tasks;
        }
    }

    /** The browser closes, and its user with it, as when the process ends. */
    @Override
    public void close() {
        super.close();
        LeUserCenterManager.getInstance().setUserInfoNullWhenlogout();
    }

    @Test
    public void theSignInTaskEarnsItsCreditsOnceADay() throws Exception {
        assertFalse(NormalSingleUserAuthHelper.loginWithPassword(activity, "13800000000", "demo1234",
                Utility.getAccountType("13800000000"), null).failed);
        LeLoginManager.getInstance().loginByLenovoId(activity, false);
        waitFor(() -> LeUserCenterManager.getInstance().isLogined());
        assertTrue(LeUserCenterManager.getInstance().isLogined());

        Shown shown = new Shown();
        LeRewardPointContract$Presenter presenter = LeRewardPointManager.getInstance().bindViewToPresenter(shown);
        presenter.loadRewardPoint();
        waitFor(() -> shown.tasks != null && shown.tasks.get(0) != null);
        assertEquals(4, shown.tasks.size());
        assertFalse(((LeRewardPointTask) shown.tasks.get(0)).isCompleted());

        LeRewardPointManager.getInstance().finishRewardPointTask(1);
        LeRewardPointManager.getInstance().finishRewardPointTask(1);
        waitFor(() -> false, 40);
        shown.point = null;
        presenter.loadTasks();
        waitFor(() -> shown.point != null && shown.point.getTotalPoints() > 0);
        assertNotNull(shown.point);
        assertEquals(5, shown.point.getTotalPoints());

        // The points screen's mall icon: the points mall opens for this user in a new window.
        LeRewardPointManager.getInstance().showRewardPointMallView();
        BrowserProcess.settle(1000);
        assertEquals(com.lenovo.browser.push.LeUrlPublicPath.getInstance().getRewardPointMallUrl() + "?token="
                + LeUserCenterManager.getInstance().getUserInfoToken(),
                com.lenovo.browser.center.LeControlCenter.getInstance().getCurrentUrl());
    }

    @Test
    public void thePointsShownAgainAreTheOnesTheServerGave() throws Exception {
        assertFalse(NormalSingleUserAuthHelper.loginWithPassword(activity, "13800000000", "demo1234",
                Utility.getAccountType("13800000000"), null).failed);
        LeLoginManager.getInstance().loginByLenovoId(activity, false);
        waitFor(() -> LeUserCenterManager.getInstance().isLogined());
        LeRewardPointManager.getInstance().finishRewardPointTask(1);
        waitFor(() -> false, 40);

        Shown shown = new Shown();
        LeRewardPointContract$Presenter presenter = LeRewardPointManager.getInstance().bindViewToPresenter(shown);
        presenter.loadTasks();
        waitFor(() -> shown.point != null);
        int total = shown.point.getTotalPoints();
        assertTrue(total > 0);

        // The points screen shown again shows the presenter's points, the server's total.
        shown.point = null;
        presenter.loadRewardPoint();
        assertEquals(total, shown.point.getTotalPoints());
    }
}
