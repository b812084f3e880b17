/*
 * Carries out the two panel actions and logs each one with its page as "source". onTransitionStart
 * hides any popup and opens search suggestions with empty text. onTransitionEnd opens the QR
 * scanner, first showing an explanation dialog and requesting the camera permission when it is not
 * yet granted. Statistics events are posted to the UI thread, while the navigation steps run
 * directly on the caller's thread.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.titlebar.SearchSuggestView;
import com.lenovo.browser.titlebar.SuggestViewPresenter;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

public class NavigationPanelActionListener implements HomeViewContracts.StateListener {

    /**
     * Both suggestion views are built when this listener is constructed, so
     * LeBasicContainer.sContext must already be set.
     */
    private SearchSuggestView homeTitleBar = new SearchSuggestView(LeBasicContainer.sContext);
    private SuggestViewPresenter titleBar = new SuggestViewPresenter(LeBasicContainer.sContext);

    /**
     * Redirect to search
     * @param state
     */
    @Override
    public void onTransitionStart(final int state) {
        // The page index is sent as a string, e.g. page 1 becomes source "1".
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {

            @Override
            public void runSafely() {
                ParamMap param = new ParamMap();
                param.put(1, "source", String.valueOf(state));
                LeStatisticsManager.trackEvent("leftscreen_titlebar", "leftscreen_search", null, 0, param);
            }

        });

        LeControlCenter.getInstance().hidePopupWithoutAnimation();

        // The home window opens suggestions through homeTitleBar; any other window uses the
        // presenter. In both cases the query starts empty.
        if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
            homeTitleBar.showSuggest("");
        } else {
            titleBar.showSuggest("");
        }

    }

    /**
     * Redirect to the QR scanner overlay
     * @param state
     */
    @Override
    public void onTransitionEnd(final int state) {
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                ParamMap param = new ParamMap();
                param.put(1, "source", String.valueOf(state));
                LeStatisticsManager.trackEvent("leftscreen_titlebar", "leftscreen_qrcode", null, 0, param);
            }
        });
        // With no current activity, the event is logged but nothing else happens.
        if (LeMainActivity.currentActivity != null) {

            // If the permission is already granted, the scanner opens at once and forwards its
            // result code and Intent to the control center.
            if (ContextCompat.checkSelfPermission(LeMainActivity.currentActivity,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                LeControlCenter.getInstance().scanForResult(false, LeMainActivity.currentActivity, new LeBasicActivity.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        LeControlCenter.getInstance().onScanResult(resultCode, data);
                    }
                });
            } else {
                // The dialog explains the need for the camera using string resources. Only its
                // confirm action goes on to request the permission; cancelling ends the flow
                // silently.
                LePermissionManager.getInstance().showPermissionDialog(LeMainActivity.currentActivity,
                        LeMainActivity.currentActivity.getString(R.string.permission_camera_title),
                        LeMainActivity.currentActivity.getString(R.string.permission_camera_des),
                        new LePermissionManager.PermissionCallback() {
                            @Override
                            public void doAction() {
                                // request the camera permission
                                LePermissionManager.getInstance().processPermission(8,
                                        new LePermissionManager.PermissionCallback() {
                                            @Override
                                            public void doOnGrantedPermission() {
                                                // currentActivity is read again when permission is
                                                // granted, which can be after the dialog. The
                                                // scanner therefore opens on whichever activity is
                                                // current at that moment.
                                                LeControlCenter.getInstance().scanForResult(false, LeMainActivity.currentActivity,
                                                        new LeBasicActivity.ResultCallback() {
                                                            @Override
                                                            public void onResult(int resultCode, Intent data) {
                                                                LeControlCenter.getInstance().onScanResult(resultCode, data);
                                                            }
                                                        });
                                            }
                                        });
                            }
                            @Override
                            public void doCancel() {
                            }
                        });
            }
        }

    }
}
