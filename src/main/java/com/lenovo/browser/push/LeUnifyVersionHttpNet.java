/*
 * Fetches the server's unified version list, a set of key and version pairs, and hands it to
 * LeUnifyVersionSqlOperator. The request sends the stored "unify_version". On a valid reply the
 * models are saved, the reply's overall version replaces the stored one, and an immediate update
 * is posted to the main thread 500 ms later. A reply with no result, or an empty one, changes
 * nothing.
 */
package com.lenovo.browser.push;

import android.os.Handler;
import android.os.Looper;

import com.lenovo.browser.core.Logger;
import unnamed.NetworkTask;
import unnamed.NetworkTask.NetworkTaskCallback;
import com.lenovo.browser.core.utils.ChannelUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一版本管理更新
 */
public class LeUnifyVersionHttpNet extends NetworkTask implements NetworkTask.NetworkTaskCallback {

    public LeUnifyVersionHttpNet() {
        super(LeUrlPublicPath.getInstance().getUniVersionUrl());
        setHeaderParam(getDefaultHeaderParam());
        setCallback(this);
    }


    /**
     * An item missing its key or version throws, so the whole reply is dropped before anything is
     * saved.
     */
    private List parseModels(JSONArray jo) throws JSONException {
        List models = new ArrayList();
        int len = jo.length();
        for (int i = 0; i < len; i++) {
            JSONObject item = jo.getJSONObject(i);
            LeUnifyVersionModel model = new LeUnifyVersionModel();
            model.setKey(item.getString("key"));
            model.setVersion(item.getString("version"));
            models.add(model);
        }
        return models;
    }

    public void requestUnifyVersion() {
        String param;
        String currentVersion = LeUnifyVersionSqlOperator.getInstance().getOldVersion("unify_version");
        param = "&version=" + currentVersion;
        request(param, true, null);
    }

    //立即添加的最新数据
    public void refresh() {
        requestUnifyVersion();
    }

    @Override
    public void onReceiveSuccess(byte[] data) {
        try {
            String response = new String(data);

            JSONObject jsObject = LeNetUtils.parseResponse(response, this.getClass().getName());
            if (jsObject != null && jsObject.has("result")) {
                // The result arrives as a JSON string that holds an array, so it is read as text
                // and parsed a second time.
                String result = jsObject.getString("result");
                if (!ChannelUtils.isEmpty(result)) {
                    JSONArray jArray = new JSONArray(result);
                    if (jArray != null) {
                        List models = parseModels(jArray);
                        LeUnifyVersionSqlOperator sql = LeUnifyVersionSqlOperator.getInstance();
                        sql.saveModels(models);

                        //统一版本本地保存
                        if (jsObject.has("version")) {
                            String version = jsObject.getString("version");
                            LeUnifyVersionSqlOperator.getInstance().saveOldVersion("unify_version", version);
                        }
                        // Posted once the models are saved, even if the reply has no version
                        // field.
                        scheduleImmediateUpdate();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void scheduleImmediateUpdate() {
        // Uses the main looper so the update runs on the UI thread, whichever thread delivered the
        // reply.
        Handler mHandler = new Handler(Looper.getMainLooper());

        mHandler.postDelayed(new LeUnifyVersionHttpNet$1(this), 500L);
    }

    @Override
    public void onRequestFail() {

    }

    @Override
    public void onReceiveHeadSuccess() {

    }


}
