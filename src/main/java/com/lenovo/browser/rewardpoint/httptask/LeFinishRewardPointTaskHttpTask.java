/*
 * Reports one reward point task as finished and writes the server's answer back into that same
 * LeRewardPointTask object. The constructor takes the task, and requestFinishTask sends its type
 * with the user token. parseContent updates the task's progress and keeps the granted credits.
 * Listener calls come from two places: onTaskProgress from inside parseContent when the task is
 * complete, and onCreditsGranted or onFinishFail from the request outcome.
 */
package com.lenovo.browser.rewardpoint.httptask;

import android.util.Log;

import unnamed.LeHttpTask;
import unnamed.LeHttpTask.Callback2;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeUrlPublicPath;
import com.lenovo.browser.rewardpoint.model.LeRewardPointTask;
import com.lenovo.browser.usercenter.LeUserCenterManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LeFinishRewardPointTaskHttpTask extends LeHttpTask implements LeHttpTask.Callback2 {
    private static final String finishTaskUrl = LeUrlPublicPath.getInstance().getFinishRewardPointTaskUrl();
    private LeFinishRewardPointTaskHttpTask$RequestListener requestListener;
    /**
     * Must not be null: buildFinishParams reads its type, and parseContent calls updateProgress on
     * it.
     */
    private LeRewardPointTask task;
    /**
     * Zero until a reply is parsed; onCreditsGranted receives whatever value it holds, zero
     * included.
     */
    private int credits;

    public LeFinishRewardPointTaskHttpTask(LeRewardPointTask task) {
        super(finishTaskUrl, null, null);
        this.task = task;
        setCallback(this);
    }

    private String buildFinishParams() {
        String userInfoToken = LeUserCenterManager.getInstance().getUserInfoToken();
        String params = "type=" + task.getType() + "&token=" + userInfoToken;
        return params;
    }

    public void requestFinishTask() {
        String params = buildFinishParams();
        requestDirect(params, false, null);
    }

    public void setRequestListener(LeFinishRewardPointTaskHttpTask$RequestListener listener) {
        requestListener = listener;
    }

    @Override
    protected boolean parseContent(NetworkRequest task, String response, boolean isReload, boolean isRedirect) {
        if (response != null) {
            try {
                JSONObject responseJson = new JSONObject(response);
                if (responseJson.has("code")) {
                    if (responseJson.getString("code").equals("0")) {
                        if (responseJson.has("data")) {
                            JSONObject dataJson = responseJson.getJSONObject("data");
                            if (dataJson.has("progress") && dataJson.has("steps") && dataJson.has("credits")) {
                                int progress = dataJson.getInt("progress");
                                int steps = dataJson.getInt("steps");
                                credits = dataJson.getInt("credits");
                                // The task parameter here is the NetworkRequest and hides the
                                // field, which is why the LeRewardPointTask is reached as
                                // this.task.
                                this.task.updateProgress(progress, steps);
                                // onTaskProgress fires only when the task is complete and earned
                                // something. For example, progress 3, steps 3 and credits 10 call
                                // onTaskProgress(type, 10). Progress 2 of 3, or 3 of 3 with 0
                                // credits, only updates the task.
                                if (progress == steps && credits != 0) {
                                    if (requestListener != null) {
                                        requestListener.onTaskProgress(this.task.getType(), credits);
                                    }
                                }
                                return true;
                            }
                        }
                    } else if (responseJson.has("msg")) {
                        Log.e("RewardPoint", "LeFinishRewardPointTaskHttpTask failure. Message = " + responseJson.getString("msg"));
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
            requestListener.onCreditsGranted(credits);
        }
    }

    @Override
    public void onRequestFailed(NetworkRequest task) {
        if (requestListener != null) {
            requestListener.onFinishFail();
        }
    }
}
