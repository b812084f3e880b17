/*
 * Runs an app search against the configured search URL and parses the JSON reply into AppInfo
 * objects. search builds the query from the keyword, the page index and a client id, then passes
 * it to the NetworkTask base. parseResponse later replaces appList with the results and, when at
 * least one was parsed, passes the keyword to the SearchCallback. Callers then read getAppList,
 * which returns the live list that the next reply clears. getClientId reads the stored client id
 * and can start a store registration along the way.
 */
package com.lenovo.browser.appstore;

import android.text.TextUtils;

import com.lenovo.browser.core.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkRequest;
import unnamed.NetworkTask;
import unnamed.UrlConfig;

public class AppSearchRequest extends NetworkTask implements NetworkTask.NetworkTaskCallback {

    private List<AppInfo> appList;
    /**
     * Sent as the c parameter; it starts at 1 and nothing here changes it.
     */
    private int pageIndex = 1;
    private SearchCallback callback;
    private String keyword;

    public AppSearchRequest(SearchCallback callback) {
        super(UrlConfig.getInstance().appSearchUrl());
        appList = new ArrayList<>();
        // Registers itself as the NetworkTask callback, but its three callback methods are empty,
        // so results reach callers only through SearchCallback.
        setCallback(this);
        this.callback = callback;
    }

    public List<AppInfo> getAppList() {
        return appList;
    }

    public void search(String keyword) {
        this.keyword = keyword;
        try {
            // The keyword is saved first so parseResponse can report it. Only the keyword is
            // URL-encoded; for example, "a b" becomes k=a+b.
            String url = "?&k=" + URLEncoder.encode(keyword, "utf-8") + "&c=" + pageIndex + "&clientid=" + getClientId();
            super.request(url, false, null);
        } catch (UnsupportedEncodingException e) {
            Logger.error(e);
        }

    }

    @Override
    protected void prepareRequest(NetworkRequest httpRequest) {
        httpRequest.setMethod((byte) 1);
    }

    @Override
    protected boolean parseResponse(byte[] bytes, NetworkRequest httpRequest) {
        // Cleared first so the list holds only this reply. If an element fails to parse, the items
        // before it stay in the list.
        appList.clear();
        // Decodes the bytes with the platform default charset.
        String result = new String(bytes);
        JSONObject object;
        if (!TextUtils.isEmpty(result)) {

            try {
                object = new JSONObject(result);
                JSONArray array = object.getJSONArray("result");
                // Every element must have all twelve keys. A missing key or wrong type throws,
                // which ends the loop and skips the callback.
                for (int i = 0; i < array.length(); i++) {
                    AppInfo appInfo = new AppInfo();
                    JSONObject jsonObject = (JSONObject) array.get(i);
                    appInfo.setKey(jsonObject.getString("k"));
                    appInfo.setDescription(jsonObject.getString("d"));
                    appInfo.setSize(jsonObject.getLong("s"));
                    appInfo.setHqType(jsonObject.getInt("hqt"));
                    appInfo.setPackageName(jsonObject.getString("pn"));
                    appInfo.setIconUrl(jsonObject.getString("icon"));
                    appInfo.setType(jsonObject.getInt("t"));
                    appInfo.setScheme(jsonObject.getString("sch"));
                    appInfo.setVersionCode(jsonObject.getString("vc"));
                    appInfo.setDetailUrl(jsonObject.getString("detailUrl"));
                    appInfo.setDownloadUrl(jsonObject.getString("downloadUrl"));
                    appInfo.setBizInfo(jsonObject.getString("bizinfo"));

                    appList.add(appInfo);
                }
                // The callback fires only when at least one result was parsed; an empty or failed
                // reply produces no call.
                if (appList.size() != 0) {
                    callback.onParseSuccess(keyword);
                }
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
        // Returns true whether or not parsing succeeded.
        return true;
    }

    @Override
    public void onReceiveHeadSuccess() {

    }

    @Override
    public void onReceiveSuccess(byte[] result) {
    }

    @Override
    public void onRequestFail() {

    }

    /**
     * Uses the saved client id when RegisterRequest has created its pref, otherwise "01". Any id
     * ending in "01", including that fallback, also calls LeStoreManager.register() before the id
     * is returned.
     */
    public String getClientId() {
        String clientId = null;
        if(RegisterRequest.lastClientIdPref != null) {
            clientId = RegisterRequest.lastClientIdPref.getString();
        }
        if (clientId == null) {
            clientId = "01";
        }

        if (clientId.endsWith("01")) {
            LeStoreManager.getInstance().register();
        }
        return clientId;
    }

    public interface SearchCallback {
        void onParseSuccess(String keyword);
    }
}
