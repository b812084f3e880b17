/*
 * AsyncTask that fetches the Weibo app key and callback URL in the background, then on the UI
 * thread either starts Weibo SSO authorization or reports the failure. On success it writes both
 * values into activity fields and stores them as meta values, builds the SDK auth config from
 * those fields and keeps the SsoAuthHandler in the activity.
 */
package com.lenovo.lsf.account;

import com.lenovo.lsf.lenovoid.data.AccountDbStorage;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lsf.account.model.ThirdPartyInfo;

import com.sina.weibo.sdk.AuthConfig;
import com.sina.weibo.sdk.SsoAuthHandler;

class PsLoginWeiboAppKeyTask extends AsyncTask<Void, Void, ThirdPartyInfo> {
        PsLoginWeiboAppKeyTask(PsLoginActivity activity){
    		this.activity = activity;
    	}
    	final PsLoginActivity activity;
                
            @Override
        protected ThirdPartyInfo doInBackground(Void... params) {
                
                ThirdPartyInfo info =   LenovoIDSdkInnerService.getAppKey(activity, "sina");
                
                return info;
        }
                
        @Override
        protected void onPostExecute(ThirdPartyInfo result) {
                
                //the server returned the sina app key
                if (result != null) {
                        
                        // Both fields must be set before AuthConfig.create below, since the config
                        // is built from them.
                        activity.CONSUMER_WEIBO_KEY = result.getAppkey();
                        activity.CONSUMER_WEIBO_REDIRECT_URL = result.getCallbackurl();
                        
                        // Saved under the keys weibo_key and weibo_callback_url so later code can
                        // read them back from storage.
                        AccountDbStorage.setMetaValue(activity, "weibo_key", activity.CONSUMER_WEIBO_KEY);
                        AccountDbStorage.setMetaValue(activity, "weibo_callback_url", activity.CONSUMER_WEIBO_REDIRECT_URL);
                        

                        //weibo sdk auth
                        AuthConfig config = AuthConfig.create(activity.CONSUMER_WEIBO_KEY, activity.CONSUMER_WEIBO_REDIRECT_URL);

                        // Kept in the activity's mSsoHandler field rather than a local variable,
                        // so the handler stays reachable after this method returns.
                        activity.mSsoHandler = new SsoAuthHandler(activity, config);
                        
                        activity.mSsoHandler.authorize(new PsLoginActivity$AuthDialogListener(activity));
                        
                } else {
                        
                        // With no app key, the user sees a long toast and two analytics events
                        // record the failed login.
                        Toast.makeText(activity, PsLoginActivity.getIdentifier(activity, "string", "get_appkey_error"), Toast.LENGTH_LONG).show();
                        AnalyticsTracker.getInstance().trackEvent("lenovoid_login", "clk_login_sina_r_f", activity.username, 0);
                        AnalyticsTracker.getInstance().trackEvent("lenovoid_clk_login_sina_r_f", "error_get appkey error", null, 0);
                }
                
                
                
                // The progress dialog is closed after both branches, so it is dismissed whether
                // authorization started or failed.
                if (activity.processDialog != null) {
                        activity.processDialog.dismiss();
                        activity.processDialog = null;
                }
        }
    }
