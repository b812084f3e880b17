/*
 * Carries out the navigation panel's two actions. openSearch posts a search-tap tracker to the UI
 * thread, hides any popup without animation, then shows the suggestion view that matches the
 * current window. openQrScanner posts a QR-tap tracker and asks LePermissionManager for
 * permission, and LeQrScanPermissionCallback starts the scan once permission is granted.
 */
package com.lenovo.browser.home.top.navigation.presenter;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.home.top.navigation.contract.LeOperationContract$Presenter;
import com.lenovo.browser.titlebar.SuggestViewPresenter;
import com.lenovo.browser.titlebar.SearchSuggestView;

public class LeOperationPresenter implements LeOperationContract$Presenter {

    /**
     * Both bridgers are built when the presenter is constructed, so each reads
     * LeBasicContainer.sContext at that moment.
     */
    private SearchSuggestView homeTitlebarBridger = new SearchSuggestView(LeBasicContainer.sContext);
    private SuggestViewPresenter exploreTitlebarBridger = new SuggestViewPresenter(LeBasicContainer.sContext);

    @Override
    public void openSearch() {
        LeControlCenter.getInstance().postToUiThread(new LeSearchTapTracker(this));
        LeControlCenter.getInstance().hidePopupWithoutAnimation();
        // The home window uses homeTitlebarBridger and every other window uses
        // exploreTitlebarBridger; both are called with an empty string.
        if (LeControlCenter.getInstance().isCurrentHomeWindow())
            homeTitlebarBridger.showSuggest("");
        else
            exploreTitlebarBridger.showSuggest("");
    }

    @Override
    public void openQrScanner() {
        LeControlCenter.getInstance().postToUiThread(new LeQrCodeTapTracker(this));
        // 8 is the camera permission request
        LePermissionManager.getInstance().processPermission(8, new LeQrScanPermissionCallback(this));
    }
}
