/*
 * Fetches the hot words list and parses it into HotWordsModel. For a network update, update
 * requests only when the stored "nav_hotword" version has changed, and it sends the old version as
 * a parameter. parseContent turns the response text into JSON. parseResponse then stores the
 * version and the name/link items in the model.
 */
package com.lenovo.browser.hotwords;

import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.ChannelUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkRequest;
import unnamed.LeHttpTask;
import unnamed.ResponseParser;
import unnamed.UnifyVersionStore;
import unnamed.UrlConfig;

public class HotWordsHttpTask extends LeHttpTask {

    private HotWordsModel model;

    private static final String baseUrl = StoragePaths.getNavHotwordsPath();


    public HotWordsHttpTask(HotWordsModel hotWordsModel) {
        super(UrlConfig.getInstance().navHotwordUrl(), baseUrl, "", false, null);
        model = hotWordsModel;
    }

    /**
     * Returns false only when the response has no "result" key. A missing "version", "name" or
     * "link" throws, and parseContent turns that into false. An empty result returns true after
     * storing the version, but leaves the list unchanged.
     */
    private boolean parseResponse(JSONObject json) throws JSONException {
        if (json.has("result")) {
            String version = json.getString("version");
            model.setVersion(version);
            String result = json.getString("result");
            if (!ChannelUtils.isEmpty(result)) {
                JSONArray arr = new JSONArray(result);
                final List<HotWordItem> hotWordItems = new ArrayList<HotWordItem>();
                for (int i = 0; i < arr.length(); i++) {
                    // Each element is parsed again from its string form, so every entry must
                    // itself be a JSON object.
                    JSONObject item = new JSONObject(arr.get(i).toString());
                    String itemName = item.getString("name");
                    String itemLink = item.getString("link");
                    hotWordItems.add(new HotWordItem(itemName, itemLink));
                }
                model.setHotWords(hotWordItems);
                // Clearing here is harmless because setHotWords copies the items before it
                // returns.
                hotWordItems.clear();

            } else {
                return true;
            }
        } else {
            return false;
        }
        return true;
    }

    public void forceUpdate() {
        // Sends the version that HotWordsModel.onRequestSuccess last saved for "nav_hotword".
        String in_param = "&version=" + UnifyVersionStore.getInstance().getOldVersion("nav_hotword");
        Logger.debug("LeNavHotwordsHttpTask forceStartUpdate in param: " + in_param);
        requestDirect(in_param, true, null);
    }

    @Override
    protected boolean onReceiveData(NetworkRequest handle, byte[] body) {
        return super.onReceiveData(handle, body);
    }

    public void update(boolean loadLocal) {
        Logger.debug("LeNavHotwordsHttpTask update loadLocal: " + loadLocal);
        if (loadLocal) {
            startLoad(10);
        } else {
            // With loadLocal false, nothing is requested unless the stored "nav_hotword" version
            // has changed.
            if (UnifyVersionStore.getInstance().isVersionChanged("nav_hotword")) {
                forceUpdate();
            }
        }
    }

    @Override
    protected boolean parseContent(NetworkRequest handle, String sbForResponse, boolean isCache, boolean isForceInvalid) {

        try {
            JSONObject json = ResponseParser.parseResponse(sbForResponse, this.getClass().getName());
            // A null parse result also counts as failure.
            if (json != null) {
                return parseResponse(json);
            }
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }

        return false;
    }
}
