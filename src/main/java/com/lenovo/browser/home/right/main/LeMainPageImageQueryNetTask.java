/*
 * Asks the server for icon image addresses of home grid items that have no timestamp yet, and
 * writes the answers into the item table. The task is its own callback. prepareRequest builds a
 * JSON body from the items list, and parseResponse turns the reply into url/image pairs held in
 * pairs. onReceiveSuccess writes those pairs through LeMainPageSqlOperator and schedules a data
 * refresh, while onRequestFail instead rewrites added-app icons to server item addresses built
 * from their numeric suffix.
 */
package com.lenovo.browser.home.right.main;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.LeThreadCore;
import unnamed.NetworkTask;
import unnamed.NetworkTask.NetworkTaskCallback;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeUrlPublicPath;
import com.lenovo.browser.version.LeVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeMainPageImageQueryNetTask extends NetworkTask implements NetworkTaskCallback {
    /**
     * Items given at construction; read both to build the request and to rewrite icons on failure.
     */
    private List items;
    /**
     * Url/image pairs filled by parseResponse and consumed by onReceiveSuccess; created on the
     * first result entry, so it stays null for an empty result.
     */
    private List pairs;
    /*** 查询首页的icon配置数据 start ***/
    public LeMainPageImageQueryNetTask(List items, String servlet) {
        super(servlet);
        this.items = items;
        setCallback(this);
    }

    /**
     * One answer entry: the item page url and the icon address that should replace its src.
     */
    class ImagePair {
        private String url;
        private String imageUrl;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    @Override
    protected void prepareRequest(NetworkRequest pNetTask) {
        // With no items the request is left without a body.
        if(this.items == null || this.items.isEmpty()){
            return;
        }
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for(LeMainPageItemModel item : (List<LeMainPageItemModel>)items){
            // Only items whose timestamp is still 0 are asked about; the body looks like
            // {"urls":["a","b"]}.
            if(item.getTimestamp() == 0){
                jsonArray.put(item.getUrl());
            }
        }

        try {
            json.put("urls", jsonArray);
        } catch (JSONException e) {
            Logger.error(e);
        }
        String s = json.toString();
        pNetTask.setMethod((byte) 2);
        Map headerMap = new HashMap();
        headerMap.put("Content-Type", "application/x-www-form-urlencoded");
        pNetTask.setHeaders(headerMap);
        byte[] body = s.getBytes();
        if (body != null) {
            pNetTask.setBody(body);
            pNetTask.setContentLength(body.length);
        }
    }

    @Override
    protected boolean parseResponse(byte[] pData, NetworkRequest pTask) {
        boolean result = false;
        // Bytes are decoded with the platform default charset.
        String stringData = new String(pData);
        Logger.debug("LeMainPageImageQueryNetTask stringData: " + stringData);
        // A reply without err_no counts as success.
        int err_no = 0;
        // Base for relative image paths: the lite-app page address with index.html removed, e.g.
        // X/index.html becomes X/.
        String newUrl = LeUrlPublicPath.getInstance().getLiteappUrl();
        if (newUrl != null) {
            newUrl = newUrl.replaceAll("index.html", "");
        }
        try {
            JSONObject json = new JSONObject(stringData);
            if (json.has("err_no")) {
                err_no = json.getInt("err_no");
            }
            if (err_no == 0) {
                JSONArray resultArray = json.getJSONArray("result");
                for (int i = 0; i < resultArray.length(); i++) {
                    if(pairs == null){
                        pairs = new ArrayList();
                    }
                    JSONObject pair = new JSONObject(resultArray.get(i).toString());
                    ImagePair imagePair = new ImagePair();
                    String imageUrl = pair.getString("img");
                    if(imageUrl != null && !imageUrl.isEmpty()){
                        // Relative image paths get the base prepended, so img a.png becomes
                        // X/a.png; entries with an empty img are skipped.
                        if (!LeMainPageManager.isRemoteIcon(imageUrl)) {
                            imageUrl = newUrl + imageUrl;
                        }
                        imagePair.setUrl(pair.getString("url"));
                        imagePair.setImageUrl(imageUrl);
                        pairs.add(imagePair);
                    }
                }
                // Reached only when the whole array parsed; a missing url or img key throws,
                // leaves result false and keeps any pairs already added.
                result = true;
            }

        } catch (JSONException e) {
            Logger.error(e);
        }
        return result;
    }

    @Override
    public void onReceiveHeadSuccess() {

    }

    //请求成功
    @Override
    public void onReceiveSuccess(byte[] data) {
        Logger.debug("LeMainPageImageQueryNetTask onReceiveSuccess");
        // The sync flag is reset whether or not any pair arrived.
        LeMainPageManager.sSyncHomeIconPair.setValue(false);
        // pairs is only filled by parseResponse, so without a parsed result nothing is written or
        // refreshed.
        if(pairs != null && pairs.size() > 0){
            for(ImagePair pair : (List<ImagePair>)pairs){
                if(pair.getUrl() != null && pair.getImageUrl() != null)
                    LeMainPageSqlOperator.getInstance().updateSrcByUrl(pair.getUrl(), pair.getImageUrl());
            }
            // The refresh is posted with no delay rather than run inline, after all rows have been
            // updated.
            LeThreadCore.getInstance().postDelayed(new SafeRunnable(){

                @Override
                public void runSafely() {
                    LeMainPageManager.getInstance().refreshDataSync();
                }

            }, 0);
        }
    }

    //请求失败
    @Override
    public void onRequestFail() {
        Logger.debug("LeMainPageImageQueryNetTask onRequestFail");
        boolean hasChanged = false;
        // On failure, each added-app icon is pointed at the server item address built from the
        // text after its last underscore.
        for(LeMainPageItemModel item : (List<LeMainPageItemModel>)items){
            String src = item.getIconUrl();
            if(LeMainPageManager.isAddedAppIcon(src)){
                // Example: an icon ending in _42 gives newSrc SERVER_URL + liteapp/item/42; with
                // no underscore index is 0 and the whole string is used; a trailing underscore
                // makes index equal the length, so the item is skipped.
                int index = src.lastIndexOf("_") + 1;
                if(index < src.length()) {
                    String number = src.substring(index);
                    String newSrc = LeVersion.SERVER_URL + "liteapp/item/" + number;
                    LeMainPageSqlOperator.getInstance().updateSrcByUrl(item.getUrl(), newSrc);
                    hasChanged = true;
                }
            }
        }
        // The flag reset and the refresh happen only when at least one row was rewritten.
        if(hasChanged){
            LeMainPageManager.sSyncHomeIconPair.setValue(false);
            LeThreadCore.getInstance().postDelayed(new SafeRunnable(){
                @Override
                public void runSafely() {
                    LeMainPageManager.getInstance().refreshDataSync();
                }
            }, 0);
        }
    }

}
/*** 查询首页的icon配置数据 end ***/
