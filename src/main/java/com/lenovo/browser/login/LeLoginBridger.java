/*
 * Connects the network login in LoginNet to the user interface. login hands the account to this
 * bridger's own LoginNet, which reports back through the three LoginCallback methods here. An
 * interactive login shows a waiting dialog on start and dismisses it on success or failure. A
 * failure also shows a toast and broadcasts status off. A success stores the result in
 * LeUserCenterManager and, 500 ms later, starts data sync and broadcasts status on. Dialog and
 * toast work is posted to a main-looper handler, so it runs on the main thread whichever thread
 * the callback came from.
 */
package com.lenovo.browser.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.framework.ui.DialogView;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.usercenter.LeUserCenterManager;

import org.json.JSONObject;

public class LeLoginBridger extends LeBasicContainer implements LoginCallback {
    /**
     * Built with this bridger as its callback, so the network login's results come back to
     * onLoginStart, onLoginFailed and onLoginSuccess here.
     */
    private LoginNet mLoginNet = new LoginNet(this);
    /**
     * Read and written only inside runnables posted to mHandler, so all access stays on the main
     * thread.
     */
    private PopupDialog mWaitingDialog;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void login(LoginAccount account, boolean interactive) {
        mLoginNet.login(account, interactive);
    }

    @Override
    public void onLoginStart(final boolean interactive) {
        // Non-interactive logins stay silent; only interactive ones get a waiting dialog.
        if (interactive) {
            showWaitingDialog();
        }
    }

    public void showWaitingDialog() {
        mHandler.post(new SafeRunnable() {
            @Override
            public void runSafely() {
                // A dialog left from an earlier start is cancelled first, so repeated starts do
                // not stack two dialogs. LoginNet reports start again when a login arrives while
                // its request is busy.
                if (mWaitingDialog != null) {
                    if (mWaitingDialog.isShowing()) {
                        mWaitingDialog.cancel();
                    }
                    mWaitingDialog = null;
                }

                mWaitingDialog = new PopupDialog(CoreContext.sContext);
                mWaitingDialog.setTag("setting_sync_waiting");

                DialogView content = new DialogView(CoreContext.sContext);
                content.setTitle(R.string.common_prompt);
                content.setMessage("正在登录中...");
                // No buttons are shown, so the dialog is closed through dismissWaitingDialog.
                content.setHasCancelButton(false);
                content.setHasOkButton(false);

                mWaitingDialog.setContentView(content);
                mWaitingDialog.showWithAnim();
            }
        });

    }

    /**
     * Posted to the same handler as showWaitingDialog, so a dismiss requested right after a show
     * runs after it and finds the dialog.
     */
    public void dismissWaitingDialog() {
        mHandler.post(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (mWaitingDialog != null) {
                    mWaitingDialog.cancel();
                    mWaitingDialog = null;
                }
            }
        });
    }

    @Override
    public void onLoginFailed(boolean interactive) {
        if (interactive) {
            dismissWaitingDialog();
            mHandler.post(new SafeRunnable() {
                @Override
                public void runSafely() {
                    Toast.makeText(CoreContext.sContext, "登录失败", Toast.LENGTH_SHORT).show();
                    // Tells listeners of LOGCENTER_STATUS that the user is not logged in; any
                    // exception from sending is swallowed.
                    try {
                        Intent intent = new Intent(LeLoginManager.LOGCENTER_STATUS);
                        intent.putExtra("status", "off");
                        CoreContext.sContext.sendBroadcast(intent);
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    @Override
    public void onLoginSuccess(JSONObject rsp, boolean interactive) {
        // User info is stored first, and for non-interactive logins too, so the delayed sync below
        // finds it in place.
        LeUserCenterManager.getInstance().setUserInfo(rsp);
        if (interactive) {
            dismissWaitingDialog();
        }
        Log.i("TestUC", "user login success, then begin sync data");
        // Sync and the status on broadcast run on the main thread 500 ms after this post.
        mHandler.postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeUserCenterManager.getInstance().startSyncData(false);
                try {
                    Intent intent = new Intent(LeLoginManager.LOGCENTER_STATUS);
                    intent.putExtra("status", "on");
                    CoreContext.sContext.sendBroadcast(intent);
                } catch (Exception e) {

                }
            }
        }, 500);
    }

    public void getAuthCode(String platform) {
    }
}
