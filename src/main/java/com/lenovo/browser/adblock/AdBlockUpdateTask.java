/*
 * Fetches the ad-block rule list as JSON and applies it. updateOrLoad either starts a local load
 * when the database holds no rules, or calls forceUpdate when the "adb_block" version has changed.
 * forceUpdate sends the stored old version as a parameter. parseContent gives the response version
 * to the model, then handles the "ad_block_item" array: a non-zero status deletes a host's rule,
 * and the other items are saved as a batch. It then handles the "ad_block_template" array: a zero
 * status starts an AdBlockFileTask download, and any other status deletes the template's file. The
 * model stores the version once the request succeeds.
 */
package com.lenovo.browser.adblock;

import android.util.Log;

import com.lenovo.browser.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdBlockDatabase;
import unnamed.AdBlockRule;
import unnamed.NetworkRequest;
import unnamed.LeHttpTask;
import unnamed.UnifyVersionStore;
import unnamed.UrlConfig;

public class AdBlockUpdateTask extends LeHttpTask {
    private AdBlockModel model;

    public void forceUpdate() {
        // For a stored version "7" the parameter string is "&version=7". A null version is
        // appended as the text "null".
        StringBuilder params = new StringBuilder();
        String version = UnifyVersionStore.getInstance().getOldVersion("adb_block");
        params.append("&version=").append(version);
        Log.d("LeAdBlockNetTask/mercury", "forceStartUpdate: param=" + params);
        requestDirect(params.toString(), true, null);
    }

    public void updateOrLoad(boolean loadLocal) {
        Log.d("LeAdBlockNetTask/mercury", "update: loadLocal=" + loadLocal);
        if (loadLocal) {
            // The local load runs only when the database is empty, so rules already present are
            // not loaded again.
            if (AdBlockDatabase.getInstance().getRuleCount() == 0) {
                startLoad(-10);
            }
        } else {
            // The network is contacted only when the stored version says it changed. Otherwise
            // this call does nothing.
            boolean isNeedUpdate = UnifyVersionStore.getInstance().isVersionChanged("adb_block");
            Log.d("LeAdBlockNetTask/mercury", "update: isNeedUpdate=" + isNeedUpdate);
            if (isNeedUpdate) {
                forceUpdate();
            }
        }
    }

    /**
     * Returns true only when a file inside the data directory existed and was deleted. A null
     * name, a path that escapes the directory, or a missing file all give false, which
     * parseContent logs.
     */
    private boolean deleteRuleFile(String templateName) {
        if (templateName != null) {
            String dirPath = StoragePaths.getDataPath();
            String filePath = dirPath + "/" + templateName + ".dat";
            File file = new File(filePath);
            if (!isInsideDir(new File(dirPath + "/"), file)) {
                return false;
            }
            if (file.isFile()) {
                return file.delete();
            }
        }
        return false;
    }

    /**
     * Same containment check as in AdBlockFileTask: compares canonical paths, with a trailing
     * separator on the base.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected boolean parseContent(NetworkRequest request, String data, boolean downloaded, boolean success) {
        List<AdBlockRule> itemDatas = new ArrayList<>();
        Log.d("LeAdBlockNetTask/mercury", "onParse: data=" + data);
        if (data != null && data.length() > 0) {
            try {
                JSONObject jObject = new JSONObject(data);
                String errorCode = jObject.getString("err_no");
                String version = jObject.getString("version");
                Log.d("LeAdBlockNetTask/mercury", "onParse: errorCode=" + errorCode + " version=" + version);
                JSONObject results = jObject.getJSONObject("result");
                // Set before the arrays are processed, so the version is in the model by the time
                // the request reports success.
                model.setVersion(version);
                JSONArray items = null;
                try {
                    // Deletes happen at once for each item, but updates are saved only after the
                    // loop. If a later item lacks "host", the JSONException ends the loop, and the
                    // items collected before it are not saved. For example, with [A valid, B
                    // without host], A is never saved.
                    items = results.getJSONArray("ad_block_item");
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject itemObject = items.getJSONObject(j);
                        String host = itemObject.getString("host");
                        // A missing status counts as 0, which means the rule is updated.
                        int status = 0;
                        try {
                            status = itemObject.getInt("status");
                        } catch (JSONException e) {
                            Log.d("LeAdBlockNetTask/mercury", "onParse: itemObject.getInt error", e);
                        }
                        if (status != 0) {
                            // 广告规则将被删除
                            AdBlockDatabase.getInstance().deleteRule(host);
                        } else {
                            // 广告规组需要更新
                            AdBlockRule itemData = new AdBlockRule();
                            itemData.setHost(host);
                            try {
                                // A missing code or template is left unset. getAdBlockContent
                                // returns null without code, and loadTemplate uses
                                // "ad_block_template" when there is no template name.
                                itemData.setCode(itemObject.getString("code"));
                            } catch (JSONException e) {
                                Log.d("LeAdBlockNetTask/mercury", "onParse: itemData.setCode error", e);
                            }
                            try {
                                itemData.setTemplate(itemObject.getString("template"));
                            } catch (JSONException e) {
                                Log.d("LeAdBlockNetTask/mercury", "onParse: itemData.setTemplate error", e);
                            }
                            itemDatas.add(itemData);
                        }
                    }
                    if (itemDatas.size() > 0) {
                        AdBlockDatabase.getInstance().saveRules(itemDatas);
                    }
                } catch (JSONException je) {
                    Log.d("LeAdBlockNetTask/mercury", "onParse: parse result error", je);
                }

                try {
                    // Parsed on its own, so a failure in the rule items does not stop template
                    // handling.
                    items = results.getJSONArray("ad_block_template");
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject itemObject = items.getJSONObject(j);
                        String templateName = itemObject.getString("template");
                        int status = 0;
                        try {
                            status = itemObject.getInt("status");
                        } catch (JSONException e) {
                            Log.d("LeAdBlockNetTask/mercury", "onParse: itemObject.getInt error", e);
                        }
                        if (status == 0) {
                            String templateUrl = itemObject.getString("url");
                            // Each template gets its own AdBlockFileTask. Setting the name starts
                            // the download to name.dat in the data directory.
                            AdBlockFileTask fileTask = new AdBlockFileTask(templateUrl, model);
                            fileTask.setFileName(templateName);
                        } else {
                            // Any non-zero status removes the downloaded template file.
                            if (!deleteRuleFile(templateName)) {
                                Log.d("LeAdBlockNetTask/mercury", "onParse: deleteTemplateFile(templateName=" + templateName + ") fail!");
                            }
                        }
                    }
                } catch (JSONException je) {
                    Log.d("LeAdBlockNetTask/mercury", "onParse: parse template error", je);
                }
                Log.d("LeAdBlockNetTask/mercury", "onParse: success, return true!");
                return true;
            } catch (JSONException e) {
                Log.d("LeAdBlockNetTask/mercury", "onParse: parse data error", e);
            }
        }
        return false;
    }

    public AdBlockUpdateTask(AdBlockModel model) {
        super(UrlConfig.getInstance().adBlockUrl(), baseDir, "ad_block" + ".dat", false, null);
        this.model = model;
    }

    /**
     * Static, so it is initialised before the constructor passes it to LeHttpTask as the directory
     * for "ad_block.dat".
     */
    private static final String baseDir = StoragePaths.getAdBlockPath();
}
