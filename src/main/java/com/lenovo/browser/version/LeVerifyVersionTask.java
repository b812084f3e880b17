/*
 * Asks the server's update URL whether a newer version exists and records the download path in the
 * shared update manager. verifyIfNetworkReady refreshes the network type and sends the request
 * only over an available Wi-Fi connection. The reply comes back through parseResponse, which turns
 * the bytes into JSON and hands it to parseResult. parseResult writes into
 * updateManager.mUpdateInfo and creates that object first if it is null.
 */
package com.lenovo.browser.version;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.Logger;
import unnamed.NetworkTask;
import com.lenovo.browser.core.net.LeNetStatus;
import unnamed.NetworkRequest;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.push.LeUrlPublicPath;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 检查服务器是否有新的版本情况分布.
 */
public class LeVerifyVersionTask extends NetworkTask {

    private LeUpdateManager updateManager;

    public LeVerifyVersionTask(LeUpdateManager updateManager) {
        // The request URL is fixed when the task is built, from the public path singleton.
        super(LeUrlPublicPath.getInstance().getForceUpdateUrl());
        this.updateManager = updateManager;
    }

    /**
     * Returns true only when a request was actually sent. On mobile data or with no network
     * nothing is sent and it returns false.
     */
    public boolean verifyIfNetworkReady() {
        boolean isNetworkReady = false;
        LeNetStatus.updateNetType(LeBasicContainer.sContext);// 更新一下网络类型
        if (LeNetStatus.isNetworkAvailable() && LeNetStatus.isWifi()) {
            Logger.log("LeVerifyVersionTask net ok, wifi state or need to update");
            isNetworkReady = true;
            request(null, true, null);
        }
        return isNetworkReady;
    }

    /**
     * Success needs "err_no" to be 0 and a "result" key to be present. An empty result string
     * still counts as success but leaves the update info untouched. If "sign" or "version" is
     * missing, the thrown JSONException ends parsing after mDownloadUrl has already been written.
     * Both values are only logged.
     */
    private boolean parseResult(JSONObject objResult) throws JSONException {
        boolean isSuccess = false;
        int nCode = objResult.getInt("err_no");
        if (nCode == 0 &&
                objResult.has("result")) {
            String strResult = objResult.getString("result");
            if (!ChannelUtils.isEmpty(strResult)) {
                JSONObject appInfoJsonObject = new JSONObject(strResult);
                if (updateManager.mUpdateInfo == null) {
                    updateManager.mUpdateInfo = new LeUpdateManager.LeUpdateInfo();
                }
                // 设置最新版的下载url
                updateManager.mUpdateInfo.mDownloadUrl
                        = appInfoJsonObject.
                        getString("path");
                // 取得最新版的签名
                String sign = appInfoJsonObject.getString(
                        "sign");
                // 取得最新版号
                String version = appInfoJsonObject.getString(
                        "version");
                Logger.log("LeVerifyVersionTask mDownloadUrl: " + updateManager.mUpdateInfo.mDownloadUrl);
                Logger.log("LeVerifyVersionTask sign: " + sign);
                Logger.log("LeVerifyVersionTask version: " + version);
            }
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    protected boolean parseResponse(byte[] data, NetworkRequest task) {
        boolean bValid = false;
        // Decodes the bytes with the platform default charset. Any failure, such as invalid JSON
        // or a missing "err_no", is logged and returns false.
        String stringData = new String(data);
        Logger.log("LeVerifyVersionTask onParse stringData: " + stringData);
        try {
            JSONObject objResult = new JSONObject(stringData);
            bValid = parseResult(objResult);
        } catch (Exception e) {
            Logger.error(e);
        }
        return bValid;
    }
}
