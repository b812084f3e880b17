/*
 * Fetches a list of key and version pairs from the uni_version address, sending the stored overall
 * version, and keeps each pair in UnifyVersionStore as a new version. A response with a non-empty
 * result also records its top-level version as the old version under "unify_version". Half a
 * second later, on the main looper, it asks DelayedTaskManager's bridger task to run an immediate
 * update. Failed requests and parse errors change nothing stored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ChannelUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UniVersionRequest extends NetworkTask implements NetworkTask.NetworkTaskCallback {

    public UniVersionRequest() {
        super(UrlConfig.getInstance().uniVersionUrl());
        setHeaderParam(getDefaultHeaderParam());
        setCallback(this);
    }

    /**
     * Any element missing "key" or "version" makes getString throw, so the whole list is dropped
     * and onReceiveSuccess logs the error before anything is saved.
     */
    private List<VersionEntry> parseVersions(JSONArray array) throws JSONException {
        List<VersionEntry> result = new ArrayList<>();
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            VersionEntry versionEntry = new VersionEntry();
            versionEntry.setKey(jsonObject.getString("key"));
            versionEntry.setVersion(jsonObject.getString("version"));
            result.add(versionEntry);
        }
        return result;
    }

    /**
     * A new main-looper Handler is made on each call; if no bridger task is registered when the
     * 500 ms delay ends, the update is skipped.
     */
    private void scheduleNotify() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                DelayedTask task = DelayedTaskManager.getInstance().getBridger();
                if (task != null) {
                    task.runImmediateUpdate();
                }
            }
        }, 500);
    }

    public void requestVersions() {
        // A key that was never stored reads as "0", so the first request sends "&version=0".
        String oldVersion = UnifyVersionStore.getInstance().getOldVersion("unify_version");
        request("&version=" + oldVersion, true, null);
    }

    public void refresh() {
        requestVersions();
    }

    @Override
    public void onRequestFail() {

    }

    @Override
    public void onReceiveSuccess(byte[] body) {
        try {
            JSONObject parsedObject = ResponseParser.parseResponse(new String(body), getClass().getName());
            if ((parsedObject != null) && parsedObject.has("result")) {
                String resultText = parsedObject.getString("result");
                if (!ChannelUtils.isEmpty(resultText)) {
                    JSONArray jsonArray = new JSONArray(resultText);
                    List<VersionEntry> versions = parseVersions(jsonArray);
                    UnifyVersionStore.getInstance().saveAll(versions);
                    // The version is written only after saveAll has run, so a response whose
                    // result fails to parse leaves the old version in place for the next request.
                    if (parsedObject.has("version")) {
                        String version = parsedObject.getString("version");
                        UnifyVersionStore.getInstance().setOldVersion("unify_version", version);
                    }
                    scheduleNotify();
                }
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    @Override
    public void onReceiveHeadSuccess() {

    }
}
