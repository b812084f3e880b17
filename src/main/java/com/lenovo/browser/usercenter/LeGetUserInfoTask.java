/*
 * Requests the signed-in user's profile over HTTP and stores it in LeUserCenterManager. The URL is
 * the user-info URL with the token appended, fixed at construction. onPrepareRequest sets the
 * request method. parseContent accepts a JSON reply whose err_no is 0 and passes its "user" object
 * on.
 */
package com.lenovo.browser.usercenter;

import android.text.TextUtils;

import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.core.Logger;
import unnamed.LeHttpTask;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeUrlPublicPath;

import org.json.JSONException;
import org.json.JSONObject;

public class LeGetUserInfoTask extends LeHttpTask {
    private static final String filePath = LeFileManager.getUserInfoPath();

    public LeGetUserInfoTask() {
        // The token is read once here, so a token change needs a new task.
        super(LeUrlPublicPath.getInstance().getUserInfoUrl()+ LeUserCenterManager.getInstance().getUserInfoToken(), null, null);
    }

    @Override
    protected boolean onPrepareRequest(NetworkRequest task) {
        task.setMethod((byte) 1);
        return true;
    }

    @Override
    protected boolean parseContent(NetworkRequest task, String data, boolean isFromCacheFile, boolean useDefault) {
        Logger.debug("LeGetUserInfoTask data="+data);
        boolean isSaveSuccess = false;
        // Returns false for empty data, a nonzero err_no, or a JSONException, which getInt and
        // getJSONObject throw when a key is missing.
        if(!TextUtils.isEmpty(data)){
            try {
                JSONObject json=new JSONObject(data);
                int errno=json.getInt("err_no");
                if(errno==0){
                    JSONObject user=json.getJSONObject("user");
                    if(user!=null){
                        LeUserCenterManager.getInstance().setUserInfo(user);
                        isSaveSuccess=true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isSaveSuccess;
    }
}
