/*
 * Fetches the user's reward point totals with one token-carrying request and reports the result to
 * a single registered listener. Callers construct the task, set a listener, then call
 * requestRewardPoint. parseContent reads the JSON reply into the rewardPoint field.
 * onRequestSuccess later hands that field to the listener, while onRequestFailed reports failure
 * with no data.
 */
package com.lenovo.browser.rewardpoint.httptask;

import android.util.Log;

import unnamed.LeHttpTask;
import unnamed.LeHttpTask.Callback2;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeUrlPublicPath;
import com.lenovo.browser.rewardpoint.model.LeRewardPoint;
import com.lenovo.browser.usercenter.LeUserCenterManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LeCheckRewardPointHttpTask extends LeHttpTask implements LeHttpTask.Callback2 {
    /**
     * Resolved once, when the class is first initialized, so later values from LeUrlPublicPath are
     * not seen by this class.
     */
    private static final String checkRewardPointUrl = LeUrlPublicPath.getInstance().getCheckRewardPointUrl();
    private LeCheckRewardPointHttpTask$RequestListener requestListener;
    /**
     * Stays null until a reply parses; onRequestSuccess passes whatever it holds, null included.
     */
    private LeRewardPoint rewardPoint;

    public LeCheckRewardPointHttpTask() {
        super(checkRewardPointUrl, null, null);
        setCallback(this);
    }

    private String buildTokenParam() {
        String userInfoToken = LeUserCenterManager.getInstance().getUserInfoToken();
        String params = "token=" + userInfoToken;
        return params;
    }

    public void requestRewardPoint() {
        String params = buildTokenParam();
        requestDirect(params, false, null);
    }

    public void setRequestListener(LeCheckRewardPointHttpTask$RequestListener listener) {
        requestListener = listener;
    }

    @Override
    protected boolean parseContent(NetworkRequest task, String response, boolean isReload, boolean isRedirect) {
        // Succeeds only when code is "0" and data holds both total and today. For example,
        // {"code":"0","data":{"total":120,"today":5}} yields LeRewardPoint(120, 5). Any other
        // shape, a null body or a parse error returns false and leaves rewardPoint unchanged.
        if (response != null) {
            try {
                JSONObject responseJson = new JSONObject(response);
                if (responseJson.has("code")) {
                    if (responseJson.getString("code").equals("0")) {
                        if (responseJson.has("data")) {
                            JSONObject dataJson = responseJson.getJSONObject("data");
                            if (dataJson.has("total") && dataJson.has("today")) {
                                int total = dataJson.getInt("total");
                                int today = dataJson.getInt("today");
                                rewardPoint = new LeRewardPoint(total, today);
                                return true;
                            }
                        }
                    } else if (responseJson.has("msg")) {
                        Log.e("RewardPoint", "LeCheckRewardPointHttpTask failure. Message = " + responseJson.getString("msg"));
                    }
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onRequestSuccess(NetworkRequest task) {
        if (requestListener != null) {
            requestListener.onRewardPointLoaded(rewardPoint);
        }
    }

    @Override
    public void onRequestFailed(NetworkRequest task) {
        if (requestListener != null) {
            requestListener.onRewardPointFail();
        }
    }
}
