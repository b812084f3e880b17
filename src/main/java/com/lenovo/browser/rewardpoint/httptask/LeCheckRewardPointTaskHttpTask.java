/*
 * Fetches the user's reward point tasks with a token-carrying request and hands them to one
 * registered listener as a fixed-size list ordered by task type. parseContent turns the reply's
 * data array into LeRewardPointTask objects through LeRewardPointTaskFactory and stores them in
 * the tasks field. onRequestSuccess later passes that field on, and onRequestFailed reports
 * failure without data. Call setRequestListener before requestTasks, since both outcomes are
 * dropped when no listener is set.
 */
package com.lenovo.browser.rewardpoint.httptask;

import android.util.Log;

import unnamed.LeHttpTask;
import unnamed.LeHttpTask.Callback2;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeUrlPublicPath;
import com.lenovo.browser.rewardpoint.model.LeRewardPointTask;
import com.lenovo.browser.rewardpoint.model.LeRewardPointTaskFactory;
import com.lenovo.browser.usercenter.LeUserCenterManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeCheckRewardPointTaskHttpTask extends LeHttpTask implements LeHttpTask.Callback2 {
    private static final String checkTasksUrl = LeUrlPublicPath.getInstance().getCheckRewardPointTaskUrl();
    /**
     * Null until a code "0" reply carries data; it is then replaced by a new list. If parsing
     * fails partway, the list stays empty, because elements are added only after the loop.
     */
    private ArrayList tasks;
    private LeCheckRewardPointTaskHttpTask$RequestListener requestListener;

    public LeCheckRewardPointTaskHttpTask() {
        super(checkTasksUrl, null, null);
        setCallback(this);
    }

    private String buildTokenParam() {
        String userInfoToken = LeUserCenterManager.getInstance().getUserInfoToken();
        String params = "token=" + userInfoToken;
        return params;
    }

    public void requestTasks() {
        String params = buildTokenParam();
        requestDirect(params, false, null);
    }

    public void setRequestListener(LeCheckRewardPointTaskHttpTask$RequestListener listener) {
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
                            tasks = new ArrayList();
                            // tasks are stored by their type, which starts at 1
                            LeRewardPointTask taskArray[] = new LeRewardPointTask[4];
                            // Here data must be a JSON array; an object or other value throws, and
                            // the method returns false.
                            JSONArray tasksJsonArray = responseJson.getJSONArray("data");
                            for (int i = 0; i < tasksJsonArray.length(); i++) {
                                JSONObject taskJson = tasksJsonArray.getJSONObject(i);
                                // Entries missing type, progress or steps are skipped without
                                // notice.
                                if (taskJson.has("type") && taskJson.has("progress") && taskJson.has("steps")) {
                                    int type = taskJson.getInt("type");
                                    // Only types 1 to 4 fit the array, so others are ignored; a
                                    // repeated type overwrites the earlier entry.
                                    if (type < 1 || type > taskArray.length) {
                                        continue;
                                    }
                                    taskArray[type - 1] = LeRewardPointTaskFactory.createTask(type,
                                            taskJson.getInt("progress"),
                                            taskJson.getInt("steps"));
                                }
                            }
                            // The result always has four elements, with null for each type the
                            // reply did not supply. For example, data holding only types 2 and 5
                            // gives [null, task2, null, null].
                            for (int i = 0; i < taskArray.length; i++) {
                                tasks.add(taskArray[i]);
                            }
                            return true;
                        }
                    } else if (responseJson.has("msg")) {
                        Log.e("RewardPoint", "LeCheckRewardPointTaskHttpTask failure. Message = " + responseJson.getString("msg"));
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
            requestListener.onTasksLoaded(tasks);
        }
    }

    @Override
    public void onRequestFailed(NetworkRequest task) {
        if (requestListener != null) {
            requestListener.onTasksFail();
        }
    }
}
