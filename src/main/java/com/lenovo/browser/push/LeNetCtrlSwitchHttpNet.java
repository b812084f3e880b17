/*
 * Fetches feature switches from the server and applies them. The "thunder" switch goes to the
 * download manager, and the two traffic-saving switches go to LeTrafficCenterManager. The names of
 * other entries are added to the video URL keyword set. The request sends the last saved switches
 * version, and the reply's version is stored for the next request.
 */
package com.lenovo.browser.push;

import com.lenovo.browser.core.Logger;
import unnamed.NetworkTask;
import unnamed.NetworkTask.NetworkTaskCallback;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.explornic.LeWebBridgerAndChrome;
import com.lenovo.browser.global.LeGlobalSettings;
import com.lenovo.browser.settinglite.LeTrafficCenterManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能开关
 */
public class LeNetCtrlSwitchHttpNet extends NetworkTask implements NetworkTask.NetworkTaskCallback {

    /**
     * Read once when the class loads; LePathLoadSuccessCallback replaces it with setUrl on each
     * new task.
     */
    private static final String URL = LeUrlPublicPath.getInstance().getNetSwitchesUrl();
    private String version;

    public LeNetCtrlSwitchHttpNet() {
        super(URL);
        setHeaderParam(getDefaultHeaderParam());
        setCallback(this);
    }

    private boolean parseFromServer(JSONObject jo) {
        try {
            // Kept for onReceiveSuccess to save; if the key is missing, the exception abandons the
            // whole parse.
            version = jo.getString("version");
            Logger.debug("LeNetCtrlSwitchHttpNet parseFromServer mversion: " + version);

            JSONArray joArray = jo.getJSONArray("result");
            if (joArray != null) {
                int length = joArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = (JSONObject) joArray.get(i);
                    String key = item.getString("name");
                    String status = item.getString("status");
                    // A changed thunder status is stored and skips the rest of the loop body,
                    // including the traffic status refresh.
                    if (key.equals("thunder") && !LeGlobalSettings.xunleiDownload.getString().equals(status)) {
                        LeDownloadManager.setUseXLDownload(status);
                        continue;
                    }
                    if (key.equals("traffic_save_wifi")) {
                        // Integer.valueOf throws on a non-numeric status, which drops the
                        // remaining items through the catch below.
                        LeTrafficCenterManager.getInstance().setTrafficSaveInWifi(Integer.valueOf(status));
                    } else if (key.equals("traffic_save_cell")) {
                        LeTrafficCenterManager.getInstance().setTrafficSaveInCell(Integer.valueOf(status));
                    } else {
                        LeWebBridgerAndChrome.videoUrlKeywords.add(key);
                    }
                    // Runs after each item, so the traffic state reflects the switches applied so
                    // far.
                    LeTrafficCenterManager.getInstance().updateStatusByNetwork();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return false;
    }

    public void requestSwitches() {
        String param;
        // The version saved under "function_switches" is sent as the version query parameter.
        String currentVersion = LeUnifyVersionSqlOperator.getInstance().getOldVersion("function_switches");
        param = "&version=" + currentVersion;
        request(param, true, null);
    }

    @Override
    public void onReceiveHeadSuccess() {

    }

    @Override
    public void onReceiveSuccess(byte[] data) {
        try {
            String response = new String(data);

            JSONObject jsObject = LeNetUtils.parseResponse(response, this.getClass().getName());
            if (jsObject != null) {
                parseFromServer(jsObject);
                // Saved even if parseFromServer stopped partway, because it reports nothing back
                // to the caller.
                LeUnifyVersionSqlOperator.getInstance().saveOldVersion("function_switches", version);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void onRequestFail() {

    }
}
