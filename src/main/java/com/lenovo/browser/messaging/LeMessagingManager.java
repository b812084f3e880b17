/*
 * Keeps one LeMessagingPresenter inside a lazily created singleton and opens the full-screen
 * messaging page. getInstance returns the existing manager while reuse() allows it, and otherwise
 * builds a new manager with a fresh presenter. onRelease clears the static reference so the next
 * call starts over.
 */
package com.lenovo.browser.messaging;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.messaging.view.MessagingPageView;

import com.lenovo.browser.messaging.contract.LeMessagingPresenterContract$MessagingPresenter;
import com.lenovo.browser.messaging.presenter.LeMessagingPresenter;

public class LeMessagingManager extends LeBasicManager {
    private static LeMessagingManager sInstance;
    private LeMessagingPresenterContract$MessagingPresenter mMessagingPresenter;

    private LeMessagingManager() {
        mMessagingPresenter = new LeMessagingPresenter();
    }

    public static LeMessagingManager getInstance() {
        // A new manager, and with it a new presenter, is built whenever the old one is missing or
        // reports that it cannot be reused.
        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        }

        if (sInstance == null || !sInstance.reuse()) {
            synchronized (LeMessagingManager.class) {
                sInstance = new LeMessagingManager();
            }
        }
        return sInstance;
    }

    public LeMessagingPresenterContract$MessagingPresenter getMessagingPresenter() {
        return mMessagingPresenter;
    }

    @Override
    protected boolean onRelease() {
        sInstance = null;
        return super.onRelease();
    }

    public void showMessagingView() {
        // Builds a new page view on each call, using the sContext field inherited from
        // LeBasicManager.
        LeControlCenter.getInstance()
                .showFullScreen(new MessagingPageView(sContext));
        // The panel itself hides what lies below the page once the page is in.
    }
}
