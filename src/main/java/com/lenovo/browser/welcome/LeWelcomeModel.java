/*
 * Fetches launch-page metadata. needsUpdate asks the unified version store whether "launch_page"
 * has changed and, if so, sends the stored old version through a lazily built LeHttpTask. The
 * task's parseContent passes the body to parseResponse. That method records the server version,
 * builds a LeWelcomeInfo from the "result" object, names its file after a digest of the image URL
 * and starts the download. Only a successful parse writes the new version, so a failed parse
 * leaves the stored version untouched.
 */
package com.lenovo.browser.welcome;

import android.content.Context;

import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.core.Logger;
import unnamed.LeHttpTask;
import unnamed.NetworkRequest;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.push.LeUnifyVersionSqlOperator;
import com.lenovo.browser.push.LeUrlPublicPath;

import org.json.JSONObject;

public class LeWelcomeModel {


    /**
     * Set by parseResponse before the "result" check, so the failure log also shows the version
     * from the latest response.
     */
    int version;

    private LeHttpTask request;
    private Context context;

    public LeWelcomeModel(Context context) {
        this.context = context;
    }

    private void requestWelcome(String oldVersion) {
        String url = LeUrlPublicPath.getInstance().getLaunchPageUrl();

        // Built once, so the URL read on the first request is the one used afterwards.
        if (request == null) {
            createRequest(url);
        }

        // Sends the last stored version so the server can compare. Nothing loads this task's cache,
        // so the request goes out directly.
        String query = "version=" + oldVersion;
        request.requestDirect(query, true, null);


    }

    private void createRequest(String url) {
        request = new LeHttpTask(url, LeFileManager.getNetCachePath(), null) {
            @Override
            protected boolean parseContent(NetworkRequest netTask, String content, boolean isFromCacheFile, boolean useDefault) {
                Logger.debug("xyz welcom json " + content);
                boolean parsed = parseResponse(content);
                if (parsed) {
                    Logger.debug("xyz parse success version = " + version);
                    // Stored as a string; version 12 is saved as "12".
                    LeUnifyVersionSqlOperator.getInstance().saveOldVersion("launch_page", "" + version);
                } else {
                    Logger.debug("xyz parse fail version = " + version);
                }
                return parsed;
            }
        };

    }

    final boolean parseResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int error = jsonObject.optInt("err_no");
            // optInt yields 0 when the field is missing.
            version = jsonObject.optInt("version");

            // A body without "result" counts as a failure: nothing downloads and the version is
            // not saved.
            if (!jsonObject.has("result")) {
                return false;
            }

            JSONObject resultJsonObject = jsonObject.getJSONObject("result");
            LeWelcomeManager.LeWelcomeInfo info = new LeWelcomeManager.LeWelcomeInfo();
            info.imageUrl = resultJsonObject.optString("img");
            info.status = resultJsonObject.optString("status");
            info.onlineTime = resultJsonObject.optLong("online_time");
            info.offlineTime = resultJsonObject.optLong("offline_time");
            // The same URL always maps to the same file name.
            String fileName = StringHelper.digest(info.imageUrl) + ".png";
            info.fileName = fileName;
            // The download runs on its own; returning true means the parse succeeded, not that the
            // image has arrived.
            info.download(context);
            return true;

        } catch (Exception e) {
            Logger.debug("xyz parse exception!");
            Logger.error(e);
        }
        return false;

    }


    /**
     * Returns whether a request was sent.
     */
    public boolean needsUpdate() {
        boolean needsUpdate = LeUnifyVersionSqlOperator.getInstance().isVersionChanged
                ("launch_page");
        if (needsUpdate) {
            String oldVersion = LeUnifyVersionSqlOperator.getInstance().getOldVersion
                    ("launch_page");
            Logger.debug("xyz need update welcome! oldVersion : " + oldVersion);
            requestWelcome(oldVersion);
        }
        return needsUpdate;
    }
}
