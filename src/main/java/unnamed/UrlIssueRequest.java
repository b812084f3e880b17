/*
 * Downloads link entries from the url_issue address, where the response's "result" field holds
 * JSON text mapping each group name to an array of entries, and saves them through UrlIssueStore.
 * After a successful save the response's version is stored under "url_issue". refresh sends that
 * stored version back, while start always sends 0 and registers the callbacks. loadBundledIssues
 * applies the same format from the url_issue.dat asset only when its version is newer than the
 * stored one. Each response handled without an exception also runs the success callback and starts
 * UrlConfig.preloadAll with a fresh ConfigReadyCallback listener.
 */
package unnamed;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.userid.UserIdNet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlIssueRequest extends NetworkTask implements NetworkTask.NetworkTaskCallback {
    private SafeRunnable failCallback;
    private SafeRunnable successCallback;

    public UrlIssueRequest() {
        super(UrlConfig.getInstance().urlIssueUrl());
        setHeaderParam(getDefaultHeaderParam());
        setCallback(this);
    }

    /**
     * id and link are required, since getString throws when either is missing; value stays null
     * when absent.
     */
    private IssueItem parseIssue(JSONObject json) throws JSONException {
        IssueItem issueItem = new IssueItem();
        issueItem.setId(json.getString("id"));
        issueItem.setLink(json.getString("link"));
        if (json.has("value")) {
            issueItem.setValue(json.getString("value"));
        }
        return issueItem;
    }

    private List<IssueItem> parseIssues(JSONObject json) {
        // Any exception, including one malformed entry, yields null, so saveIssues stores nothing
        // from that response.
        try {
            Iterator iterator = json.keys();
            List<IssueItem> result = new ArrayList<>();
            while (iterator.hasNext()) {
                String group = iterator.next().toString();
                // The group's value is read as text and parsed again, which accepts an array
                // stored directly under the key.
                JSONArray array = new JSONArray(json.getString(group));
                int size = array.length();
                for (int i = 0; i < size; i++) {
                    IssueItem item = parseIssue(array.getJSONObject(i));
                    if (item != null) {
                        item.setGroup(group);
                        // Every entry in group "2" clears UserIdNet.LAST_NOTE_TOKEN before being
                        // added.
                        if (group.equals("2")) {
                            Logger.debug("dev sync model update");
                            UserIdNet.LAST_NOTE_TOKEN.setValue("");
                        }
                        result.add(item);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    private boolean saveIssues(JSONObject json) {
        // Returns true whenever parsing succeeded, even for an empty list.
        List<IssueItem> issues = parseIssues(json);
        if (issues != null) {
            UrlIssueStore.getInstance().saveAll(issues);
            return true;
        }
        return false;
    }

    private boolean applyResult(JSONObject json) {
        boolean result = false;
        try {
            if (json.has("result")) {
                String item = json.getString("result");
                if (!ChannelUtils.isEmpty(item)) {
                    if (saveIssues(new JSONObject(item))) {
                        result = true;
                        // The version is recorded only after a successful save, so a rejected
                        // result leaves the stored version unchanged for the next refresh.
                        if (json.has("version")) {
                            item = json.getString("version");
                            UnifyVersionStore.getInstance().setOldVersion("url_issue", item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }

    public void loadBundledIssues() {
        try {
            InputStream fis = LeBasicContainer.sContext.getAssets().open("url_issue.dat");
            if (fis == null) {
                return;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // The whole asset is copied in chunks of up to 1024 bytes before being decoded as
            // UTF-8.
            byte[] data = new byte[1024];
            while (true) {
                int temp = fis.read(data);
                if (temp == -1) {
                    break;
                }
                dos.write(data, 0, temp);
            }
            JSONObject json = ResponseParser.parseResponse(new String(baos.toByteArray(), "utf-8"), getClass().getName());
            if (json != null && json.has("version")) {
                int version = 0;
                int oldVersion = 0;
                try {
                    version = Integer.parseInt(json.getString("version"));
                    oldVersion = Integer.parseInt(UnifyVersionStore.getInstance().getOldVersion("url_issue"));
                } catch (Exception e) {
                    // Versions that fail to parse keep the values reached so far.
                }
                // With nothing stored, oldVersion is 0, so an asset version of 5 is applied; a
                // non-numeric asset version leaves both at 0 and nothing is applied.
                if (oldVersion < version) {
                    applyResult(json);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void start(SafeRunnable successCallback, SafeRunnable failCallback) {
        this.successCallback = successCallback;
        this.failCallback = failCallback;
        // Sends version 0 whatever is stored, unlike refresh, which sends the stored "url_issue"
        // version.
        request("&version=0", true, null);
    }

    public void refresh() {
        request("&version=" + UnifyVersionStore.getInstance().getOldVersion("url_issue"), true, null);
    }

    @Override
    public void onRequestFail() {
        if (failCallback != null) {
            failCallback.runSafely();
        }
    }

    @Override
    public void onReceiveSuccess(byte[] body) {
        try {
            JSONObject response = ResponseParser.parseResponse(new String(body), getClass().getName());
            if (response != null) {
                applyResult(response);
            }
            // This runs even when the response was null or applyResult failed; only an exception
            // in this block runs the fail callback instead.
            if (successCallback != null) {
                successCallback.runSafely();
            }
            // Each response replaces UrlConfig's listener and starts another background resolve of
            // all its entries.
            UrlConfig.getInstance().setListener(new ConfigReadyCallback());
            UrlConfig.getInstance().preloadAll();
        } catch (Exception e) {
            if (failCallback != null) {
                failCallback.runSafely();
            }
            Logger.error(e);
        }
    }

    @Override
    public void onReceiveHeadSuccess() {
    }
}
