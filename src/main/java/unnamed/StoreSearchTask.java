/*
 * Requests a store search page from a fixed endpoint and turns the JSON reply into category and
 * detail entries on a StoreModel. requestPage signs the client id, page type and a timestamp and
 * sends them through requestDirect. The saveData override stamps a copy of the reply with an
 * expireTime 90 minutes ahead before handing it to the base class. parseContent accepts cached
 * JSON only while that stamp is still in the future and passes fresh replies straight on.
 * parseCategories fills the model.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.appstore.LeStoreManager;
import com.lenovo.browser.appstore.RegisterRequest;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.titlebar.strore.model.StoreItem;
import com.lenovo.browser.titlebar.strore.model.StoreModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreSearchTask extends LeHttpTask {

    /**
     * Receives the parsed detail list and category list.
     */
    private StoreModel resultCallback;

    public StoreSearchTask(StoreModel storeModel, String url) {
        super("https://www.appstore.example/w3g/api/browserSearchPageRender", url, null);
        this.resultCallback = storeModel;
    }

    /**
     * Returns false only when the categoryList key is absent; otherwise it returns true even if
     * both arrays are null. Details are stored before categories. A non-object array element makes
     * optJSONObject return null, so the following has call throws, and parseContent turns that
     * into false.
     */
    private boolean parseCategories(JSONObject root) throws Exception {
        if (!root.has("categoryList"))
            return false;
        JSONArray array = root.optJSONArray("categoryList");
            if (root.has("targetUrlList")) {

                JSONArray detailArray = root.optJSONArray("targetUrlList");
                if(detailArray != null) {
                    List<StoreItem.StoreItemDetail> details = new ArrayList<>();
                    for(int i = 0; i < detailArray.length(); i++) {
                        JSONObject newObject = detailArray.optJSONObject(i);
                        StoreItem.StoreItemDetail detail = new StoreItem.StoreItemDetail();
                        if(newObject.has("targetUrl")) {
                            // The targetUrl value goes into the url and urlType into the name.
                            String name = newObject.optString("targetUrl");
                            if(name != null) {
                                detail.setUrl(name);
                            }
                        }
                        if(newObject.has("urlType")) {
                            String url = newObject.optString("urlType");
                            if(url != null) {
                                detail.setName(url);
                            }
                        }
                        details.add(detail);
                    }
                    this.resultCallback.setDetailItems(details);
                    details.clear();
                }
            }
            if (array != null) {
                // Each category becomes a StoreItem, with categoryName as its name and
                // categoryTargetUrl as its url, each set only when present.
                List<StoreItem> items = new ArrayList<>();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject categoryJson = array.optJSONObject(i);
                    StoreItem item = new StoreItem();
                    if (categoryJson.has("categoryName"))
                        item.setName(categoryJson.optString("categoryName"));

                    if (categoryJson.has("categoryTargetUrl"))
                        item.setUrl(categoryJson.optString("categoryTargetUrl"));

                    items.add(item);

                }
                this.resultCallback.setItems(items);
                items.clear();
            }
        return true;
    }


    /**
     * Falls back to "01" when no stored id exists, so the result is never null. Any id ending in
     * "01", including that fallback, triggers register and is still returned. A single requestPage
     * call invokes this method three times, so the preference read and register check repeat each
     * time.
     */
    public String getClientId() {
        String clientId = null;
        if (RegisterRequest.lastClientIdPref != null)
            clientId = RegisterRequest.lastClientIdPref.getString();

        if (clientId == null)
            clientId = "01";

        if (clientId.endsWith("01")) {
            LeStoreManager.getInstance().register();
        }
        return clientId;
    }

    /**
     * The string that gets signed is the full endpoint URL, including an SK parameter that
     * requestPage does not send. StringHelper.digest turns it into the sign value. Because
     * getClientId never returns null, the digest branch is always taken.
     */
    public String buildSignedUrl(String pageType, long timeStamp) {
        String signUrl = "";
        if (getClientId() != null) {
            signUrl = "https://www.appstore.example/w3g/api/browserSearchPageRender?AK=foo&SK=bar&clientid=" + getClientId() + "&pageType=" + pageType + "&timestamp=" + timeStamp;
            signUrl = StringHelper.digest(signUrl);
        }

        return signUrl;
    }


    public void requestPage(String pageType) {
        if (TextUtils.isEmpty(pageType))
            return;
        // One timestamp feeds both the digest and the sent parameters, so the receiver can rebuild
        // the same signed string.
        long timestamp = System.currentTimeMillis();

        String sign = buildSignedUrl(pageType, timestamp);

        // For example, pageType "home" at time t gives
        // "&AK=...&clientid=01&pageType=home&timestamp=t&sign=<digest>", where the digest covers
        // the same values.
        String params = "&AK=" + "foo" + "&clientid=" + getClientId() + "&pageType=" + pageType + "&timestamp=" + timestamp + "&sign=" + sign;

        requestDirect(params, true, null);
    }

    /**
     * Adds expireTime = now + 90 * 60 * 1000 = 5,400,000 ms before handing the bytes to the base
     * class. If the reply is not valid JSON, the JSONException is printed and nothing is saved.
     */
    @Override
    protected void saveData(NetworkRequest request, byte[] data) {
        try {
            String jsonStr = new String(data);
            JSONObject dataObj = new JSONObject(jsonStr);
            dataObj.put("expireTime",
                    System.currentTimeMillis() + 90 * 60 * 1000);

            byte[] saveData = dataObj.toString().getBytes();

            super.saveData(request, saveData);

            Log.i("LeGameOrAppHttpTask", "SaveCatch---" + new String(saveData));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats the url argument as the page type for a new request.
     */
    public void onPageResult(boolean success, String url) {
        requestPage(url);
    }

    /**
     * A cached reply saved at time T is parsed when read at T+60 minutes, but at T+91 minutes, or
     * without an expireTime, it returns false. A fresh reply is always parsed. Any exception,
     * including malformed JSON, yields false.
     */
    @Override
    protected boolean parseContent(NetworkRequest request, String result, boolean isFromCatch, boolean hasNoCache) {
        try {
            JSONObject json = new JSONObject(result);
            if (isFromCatch) {
                if (json.has("expireTime")) {
                    long expireTime = json.optLong("expireTime");
                    if (System.currentTimeMillis() < expireTime) {
                        Logger.debug("LeGameOrAppHttpTask---onParseCache", json.toString());
                        return parseCategories(json);
                    }
                }
            } else {
                Logger.debug("LeGameOrAppHttpTask---onParse", json.toString());
                return parseCategories(json);
            }
            return false;
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }
}
