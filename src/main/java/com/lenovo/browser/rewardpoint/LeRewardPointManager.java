package com.lenovo.browser.rewardpoint;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.push.LeUrlPublicPath;
import com.lenovo.browser.rewardpoint.contract.LeRewardPointContract$Presenter;
import com.lenovo.browser.rewardpoint.contract.LeRewardPointContract$View;
import com.lenovo.browser.rewardpoint.presenter.LeRewardPointPresenter;
import com.lenovo.browser.usercenter.LeUserCenterManager;

/**
 * The signed-in user's reward points: binds the points screen to its presenter, reports a step of
 * a daily task (e.g. 2 when a news item is read) and opens the points mall.
 */
public class LeRewardPointManager extends LeBasicManager {
    private static LeRewardPointManager sInstance;
    private LeRewardPointPresenter mPresenter;

    public static LeRewardPointManager getInstance() {
        synchronized (LeRewardPointManager.class) {
            if (sInstance == null) {
                sInstance = new LeRewardPointManager();
            }
            return sInstance;
        }
    }

    public LeRewardPointContract$Presenter bindViewToPresenter(LeRewardPointContract$View view) {
        mPresenter = new LeRewardPointPresenter();
        mPresenter.setView(view);
        return mPresenter;
    }

    /** Only a signed-in user earns points; the presenter's model counts them when it is shown. */
    public void finishRewardPointTask(int type) {
        if (!LeUserCenterManager.getInstance().isLogined()) {
            return;
        }
        if (mPresenter == null) {
            mPresenter = new LeRewardPointPresenter();
        }
        mPresenter.onTaskClicked(type);
    }

    public void showRewardPointMallView() {
        LeControlCenter.getInstance().goUrlInNewWindow(LeUrlPublicPath.getInstance().getRewardPointMallUrl()
                + "?token=" + LeUserCenterManager.getInstance().getUserInfoToken());
    }

    @Override
    protected boolean onRelease() {
        mPresenter = null;
        sInstance = null;
        return true;
    }
}
