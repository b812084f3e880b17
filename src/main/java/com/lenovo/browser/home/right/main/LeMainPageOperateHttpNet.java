/*
 * Parses home-page operation commands sent by the server and applies them to the item table.
 * onReceiveSuccess unwraps the reply with LeNetUtils and reads the result array. It turns each
 * object into a LeMainPageOperateModel through parseModels and parseModel, hands the list to
 * LeMainPageSqlOperator.applyOperates, and posts a data refresh to the UI thread. It then records
 * the home_operation version as applied when the reply's version equals the stored new version.
 * Every exception in this path is caught and only logged.
 */
package com.lenovo.browser.home.right.main;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import unnamed.NetworkTask;
import unnamed.NetworkTask.NetworkTaskCallback;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.database.LeSQLiteUtils;
import com.lenovo.browser.push.LeNetUtils;
import com.lenovo.browser.push.LeUnifyVersionSqlOperator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeMainPageOperateHttpNet extends NetworkTask implements NetworkTaskCallback {

    /*** 运营数据开始解析 start ***/
    protected LeMainPageOperateHttpNet() {
        super(null);
    }

    /**
     * command and unique_mark are required and throw when absent. Every other key is optional:
     * type defaults to 1, and both url fields are normalised by LeSQLiteUtils.
     */
    private LeMainPageOperateModel parseModel(JSONObject obj) throws JSONException {
        LeMainPageOperateModel model = new LeMainPageOperateModel();
        model.setCommand(obj.getInt("command"));
        model.setUniqueMark(obj.getInt("unique_mark"));
        model.setType(1);
        if (obj.has("type")) {
            model.setType(obj.getInt("type"));
        }
        if (obj.has("old_title")) {
            model.setOldTitle(obj.getString("old_title"));
        }
        if (obj.has("old_url")) {
            model.setOldUrl(LeSQLiteUtils.normalizeUrl(obj.getString("old_url")));
        }
        if (obj.has("title")) {
            model.setTitle(obj.getString("title"));
        }
        if (obj.has("url")) {
            model.setUrl(LeSQLiteUtils.normalizeUrl(obj.getString("url")));
        }
        if (obj.has("src")) {
            model.setSrc(obj.getString("src"));
        }
        if (obj.has("position")) {
            model.setPosition(obj.getInt("position"));
        }
        if (obj.has("color")) {
            // The server color is stored as the index returned by mapColorToIndex, not as the raw
            // number.
            model.setColor(LeMainPageDataSmriti.mapColorToIndex(obj.getInt("color")));
        }
        if (obj.has("color")) {
            model.setColor(LeMainPageDataSmriti.mapColorToIndex(obj.getInt("color")));
        }
        if (obj.has("giv_min")) {
            model.setGivMin(obj.getString("giv_min"));
        }
        if (obj.has("giv_max")) {
            model.setGivMax(obj.getString("giv_max"));
        }
        // Marking the flag lets later code tell a property sent as 0 from one that was not sent.
        if (obj.has("property")) {
            model.markPropertyFlag();
            model.setProperty(obj.getInt("property"));
        }
        if (obj.has("icon_id")) {
            model.setIconId(obj.getLong("icon_id"));
        }
        return model;
    }

    /**
     * Keeps server order; one malformed object throws, and no list is returned for the whole
     * batch.
     */
    private List parseModels(JSONArray jsonArray) throws JSONException {
        List list = new ArrayList();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            LeMainPageOperateModel model = parseModel(jsonArray.getJSONObject(i));
            list.add(model);
        }
        return list;
    }

    @Override
    public void onReceiveHeadSuccess() {

    }

    //请求成功
    @Override
    public void onReceiveSuccess(byte[] data) {
        try {
            Logger.log("dev", "运营 onReceiveSuccess");
            String stringData = new String(data);
            JSONObject jsonObject = LeNetUtils.parseResponse(stringData, getClass().getName());
            // result holds the array as text; an empty value ends processing with nothing applied.
            if (null != jsonObject && jsonObject.has("result")) {
                String resultData = jsonObject.getString("result");
                if (ChannelUtils.isEmpty(resultData)) {
                    return;
                }
                JSONArray jsonArray = new JSONArray(resultData);
                if (null != jsonArray) {
                    List operateModels = parseModels(jsonArray);
                    // The table update and refresh happen only when at least one command was
                    // parsed.
                    if (operateModels != null && operateModels.size() > 0) {
                        LeMainPageSqlOperator.getInstance().applyOperates(operateModels);
                        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                            @Override
                            public void runSafely() {
                                LeMainPageManager.getInstance().refreshDataSync();
                            }
                        });
                    }

                    // The version step runs even when no command was parsed; a reply without
                    // version throws here, after the commands were applied, and is only logged.
                    String oldVersion  = LeUnifyVersionSqlOperator.getInstance().getNewVersion("home_operation");
                    String newVersion  = jsonObject.getString("version");
                    // When the stored new version matches the reply's version, that version is
                    // saved as the old one for home_operation.
                    if (oldVersion.equals(newVersion)) {
                        LeUnifyVersionSqlOperator.getInstance().saveOldVersion("home_operation", newVersion);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    //请求失败
    @Override
    public void onRequestFail() {
        Logger.log("dev", "运营 onRequestFail");
    }
    /*** 运营数据解析 end ***/
}
