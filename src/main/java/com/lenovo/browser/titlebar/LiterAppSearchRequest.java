/*
 * Sends an autocomplete query for the typed text and turns the first app in the JSON reply into a
 * LiterAppInfo. search builds the query string and hands it to the inherited NetworkTask request.
 * The reply later arrives in parseResponse, which refills the shared results list and passes it,
 * with the query saved by search, to the listener.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.appstore.LeStoreManager;
import com.lenovo.browser.appstore.RegisterRequest;
import com.lenovo.browser.core.utils.ChannelUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkRequest;
import unnamed.NetworkTask;

public class LiterAppSearchRequest extends NetworkTask {

    private final String dataKey = "data";
    private final String quicksKey = "quicks";
    private final String appNameKey = "appname";
    private final String pkgNameKey = "rpkPn";
    private final String versionCodeKey = "rpkVc";
    private final String iconKey = "icon";

    /**
     * Reused across responses. parseResponse clears it rather than replacing it, so a listener
     * holding this list sees it emptied by the next parse.
     */
    private List<LiterAppInfo> results;

    interface LiterAppListener {
        void onParseLiterAppSuccess(String query, List<LiterAppInfo> results);
    }

    class LiterAppInfo {
        String appName;
        String subtitle;
        String packageName;
        String versionCode;
        String iconUrl;
    }

    private LiterAppListener listener;
    private String query;

    public LiterAppSearchRequest(LiterAppListener listener) {
        super("https://appsearch.example/search/api/autocompletev2?");
        this.listener = listener;
        results = new ArrayList<>();
    }

    /**
     * Falls back to "01" when there is no registration info or it gives no client id. Any id
     * ending in "01", the fallback included, also starts a registration through LeStoreManager
     * before the id is returned.
     */
    public String getClientId() {
        // clientId
        String clientId;
        if (RegisterRequest.registerInfo != null) {
            clientId = RegisterRequest.registerInfo.getClientId();
        } else {
            clientId = null;
        }
        if (clientId == null) {
            clientId = "01";
        }

        if (clientId.endsWith("01")) {
            LeStoreManager.getInstance().register();
        }

        return clientId;
    }

    public boolean search(String query, Context context) {
        boolean ret = false;
        String qkpf = ChannelUtils.getChannel(context);
        this.query = query;
        try {
            // With no registration info and an empty channel, query "a b" yields
            // "k=a+b&c=1&clientid=01&channelid=17419&qkpf=1000", because URLEncoder turns the
            // space into "+". An exception here or from request is logged, and false is returned.
            String params = "k=" + URLEncoder.encode(query, "utf-8") + "&c=1&clientid=" + getClientId() + "&channelid=17419";
            params += TextUtils.isEmpty(qkpf) ? ("&qkpf=1000") : ("&qkpf=" + qkpf);
            super.request(params, false, null);
            ret = true;
        } catch (Exception e) {
            Log.i("NewTest", " Qapp e:" + e.toString());
        }
        return ret;
    }

    @Override
    protected boolean parseResponse(byte[] data, NetworkRequest request) {
        if (results != null) {
            results.clear();
        } else {
            results = new ArrayList<>();
        }

        // Decoded with the platform default charset.
        String jsonString = new String(data);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);

                if (json.has(dataKey)) {
                    // Only the first element of the data array is read, so at most one app is
                    // reported per response. A quicks object without appname, rpkPn or rpkVc makes
                    // getString throw, and the listener is not called.
                    JSONArray dataArr = json.getJSONArray(dataKey);
                    if (dataArr.length() > 0) {
                        JSONObject app = dataArr.getJSONObject(0);
                        if (app.has(quicksKey)) {
                            JSONObject quicks = app.getJSONObject(quicksKey);
                            LiterAppInfo info = new LiterAppInfo();
                            info.appName = quicks.getString(appNameKey);
                            info.packageName = quicks.getString(pkgNameKey);
                            info.versionCode = quicks.getString(versionCodeKey);
                            info.subtitle = "";

                            if (app.has(iconKey)) {
                                info.iconUrl = app.getString(iconKey);
                            }
                            results.add(info);
                            if (listener != null) {
                                listener.onParseLiterAppSuccess(query, results);
                            }
                        }
                        // Reached whenever the data array is non-empty, even when its first
                        // element has no quicks object and nothing was added.
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return false;
    }
}
