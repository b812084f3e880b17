/*
 * Requests one ad for a news channel: onPrepareRequest builds a JSON body describing the slot, app
 * and device, parseContent turns the first returned ad into a NewsItem tagged with the channel,
 * and the listener receives that item or an error text. Whether packageName contains "zui" decides
 * which id pair goes into the body. requestTimes and the listener must be set before the request
 * is prepared, since they are read then and on completion. adItem and errorMessage carry results
 * from parsing to the completion hooks.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.core.net.LeNetStatus;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.webkit.basic.UserAgentItem;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestTask extends LeHttpTask implements LeHttpTask.Callback2 {
    /**
     * Default app and slot ids; the zui pair below replaces them when packageName contains "zui",
     * and a null packageName keeps these.
     */
    private String appPid = "YOUR_APP_PID";
    private String positionId = "YOUR_POSITION_ID";
    private String zuiAppPid = "YOUR_ZUI_APP_PID";
    private String zuiPositionId = "YOUR_ZUI_POSITION_ID";
    private String channel;
    private String packageName;
    private AdRequestListener listener;
    /**
     * Set only by a successful parseContent; onRequestSuccess passes it on as is, so it is null if
     * parsing never reached the success branch.
     */
    private NewsItem adItem;
    private String errorMessage;
    /**
     * Sent as imp.req_times; it is 0 until setRequestTimes is called.
     */
    private int requestTimes;

    public interface AdRequestListener {
        void onAdLoaded(NewsItem adItem);
        void onAdFailed(String errorMessage);
    }

    public AdRequestTask(String channel, String packageName) {
        super("https://adx.example/adx/api", null, null);
        this.channel = channel;
        this.packageName = packageName;
        setCallback(this);
    }

    // 根据请求时间戳创建请求json串
    private String buildRequestBody(long time) {
        // Stays empty if any step throws, since the catch below swallows the exception;
        // onPrepareRequest then sends a zero-length body.
        String request = "";
        try{
            //获取屏幕的宽高
            int width = DeviceUtils.getScreenSize().get("width");
            int height= DeviceUtils.getScreenSize().get("height");
            JSONObject postObj = new JSONObject();
            // 请求ID
            postObj.put("id", String.valueOf(time));
            postObj.put("version", "1.0");
            // imp
            JSONObject impObj = new JSONObject();
            // 广告位ID
            if ((packageName != null && packageName.contains("zui"))){
                impObj.put("positionid", zuiPositionId);
            } else {
                impObj.put("positionid", positionId);
            }
            //广告类型
            impObj.put("adtype", "40");
            // The slot size is fixed at 1200 by 800, independent of the screen size sent as sw and
            // sh.
            impObj.put("w", 1200);
            impObj.put("h", 800);
            JSONArray ctype = new JSONArray();
            //素材返回的格式
            ctype.put("1");
            impObj.put("ctype", ctype);
            impObj.put("req_times", requestTimes);
            JSONArray imps = new JSONArray();
            imps.put(impObj);
            postObj.put("imp", imps);

            // app
            JSONObject appObj = new JSONObject();
            if ((packageName != null && packageName.contains("zui"))){
                appObj.put("pid", zuiAppPid);
            } else {
                appObj.put("pid", appPid);
            }
            //请求的id号，取当前的时间戳
            appObj.put("id", String.valueOf(time));
            // With a null packageName, org.json removes the key instead of storing null, so bundle
            // is left out of the body.
            appObj.put("bundle", packageName);
            appObj.put("name","greentea");
            String verstion = "8.6.0.0";
            appObj.put("appv" , verstion);
            //乐商店的包名和版本
            if (ApkUtils.isInstalled("com.lenovo.leos.appstore")) {
                int lestoreVersionCode = ApkUtils.getVersionCode("com.lenovo.leos.appstore");
                appObj.put("lestorepkg", "com.lenovo.leos.appstore");
                appObj.put("lestorevcode", lestoreVersionCode);
            }
            postObj.put("app", appObj);
            // device
            JSONObject deviceObj = new JSONObject();
            //终端类型
            deviceObj.put("type", "4");
            deviceObj.put("ua", UserAgentItem.getUserAgentManually());
            deviceObj.put("anid", DeviceUtils.getAndroidId());
            deviceObj.put("imei", DeviceUtils.getImei());
            deviceObj.put("mac", DeviceUtils.getMacAddress());
            deviceObj.put("imsi", DeviceUtils.getImsi());
            deviceObj.put("lang", Locale.getDefault().getLanguage());
            deviceObj.put("brand", DeviceUtils.getBrand());
            deviceObj.put("model", DeviceUtils.getModel());
            deviceObj.put("os", "1");
            deviceObj.put("osv", DeviceUtils.getOsVersion());
            //网络连接类型
            boolean isNetworkConnected = LeNetStatus.isNetworkAvailable();
            // Only two connection codes are produced: "1" when a network is available, "4"
            // otherwise.
            if (isNetworkConnected) {
                deviceObj.put("conntype", "1");
            } else {
                deviceObj.put("conntype", "4");
            }
            deviceObj.put("sw", width);
            deviceObj.put("sh", height);
            //设备的像素比
            deviceObj.put("den", DeviceUtils.getDensity());
            //设备的方向
            deviceObj.put("ori", 1);
            //设备是否越狱
            deviceObj.put("jb", 0);
            postObj.put("device", deviceObj);

            //请求的时间戳（毫秒）
            postObj.put("time", time);
            request = postObj.toString();
        } catch (Exception e){
        }

        return request;
    }

    /**
     * Renames the ad's link and tracking fields in place to new keys and returns the same object;
     * because the catch is empty, an exception partway leaves the object half converted. Images
     * become a list of URLs: three or more go to multi_image, fewer to single_image, so two images
     * yield single_image holding two URLs. interact 2 or 3 maps to target_type 1, any other value
     * to 2.
     */
    private JSONObject normalizeAd(JSONObject ad) {
        try {
            ad.put("type", "ad");
            ad.put("source", "广告");
            // Seconds, not milliseconds, unlike the request time field.
            ad.put("created_at", System.currentTimeMillis() / 1000);

            if (ad.has("images")) {
                // 三张及以上图片为多图样式，否则为单图样式
                JSONArray multiImage = new JSONArray();
                JSONArray imagesArray = ad.getJSONArray("images");
                int size = imagesArray.length();
                for (int index = 0; index < size; index++) {
                    JSONObject item = imagesArray.getJSONObject(index);
                    // Each image entry must carry a "url" string, or getString throws and the rest
                    // of the conversion is skipped.
                    multiImage.put(item.getString("url"));
                }
                if (size >= 3) {
                    ad.put("multi_image", multiImage);
                }else {
                    ad.put("single_image",multiImage);
                }
                ad.remove("images");

            }

            if (ad.has("curl")) {
                ad.put("url", ad.getString("curl"));
                ad.remove("curl");
            }

            if (ad.has("imp_tracks")) {
                ad.put("display_report", ad.getJSONArray("imp_tracks"));
                ad.remove("imp_tracks");
            }

            if (ad.has("click_tracks")) {
                ad.put("click_report", ad.getJSONArray("click_tracks"));
                ad.remove("click_tracks");
            }

            if (ad.has("dwst_tracks")) {
                ad.put("download_start_url", ad.getJSONArray("dwst_tracks"));
                ad.remove("dwst_tracks");
            }

            if (ad.has("dwcp_tracks")) {
                ad.put("download_end_url", ad.getJSONArray("dwcp_tracks"));
                ad.remove("dwcp_tracks");
            }

            if (ad.has("install_tracks")) {
                ad.put("install_url", ad.getJSONArray("install_tracks"));
                ad.remove("install_tracks");
            }

            if (ad.has("interact")) {
                int interact = ad.getInt("interact");
                if (interact == 2 || interact == 3) {
                    ad.put("target_type", 1);
                }else {
                    ad.put("target_type", 2);
                }
                ad.remove("interact");
            }

        } catch (Exception e) {
        }
        return ad;
    }

    /**
     * Passes no extra parameter; the request body is produced later in onPrepareRequest.
     */
    public void load2() {
        requestDirect(null, false, null);
    }

    public void setListener(AdRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRequestSuccess(NetworkRequest request) {
        if (listener != null) {
            listener.onAdLoaded(adItem);
        }
    }


    /**
     * Succeeds only when ret reads as "0" and ads holds at least one entry, and only the first ad
     * is used. A non-zero ret, a missing ret or ads, or malformed JSON records an errorMessage,
     * while an empty ads array returns false without changing it.
     */
    @Override
    protected boolean parseContent(NetworkRequest request, String content, boolean fromCache, boolean useDefault) {
        try {
            JSONObject json = new JSONObject(content);
            Log.i("AdInfo", "self ad request:" + content);
            // getString also yields "0" when ret is the number 0, so both forms pass the check
            // below.
            if (json.has("ret")) {
                String ret = json.getString("ret");
                if (ret.equals("0")) {
                    if (json.has("ads")) {
                        JSONArray ads = json.getJSONArray("ads");
                        if (ads.length() > 0) {
                            JSONObject item = normalizeAd(ads.getJSONObject(0));

                            adItem = new NewsItem(item);
                            adItem.setCategory(channel);
                            return true;
                        }
                    } else {
                        errorMessage = "JSONObject has no field of ads";
                    }
                } else {
                    errorMessage = "get Ad ret:" + ret;
                    Log.i("AdInfo", "ad request error:" + errorMessage);
                }
            } else {
                errorMessage = "JSONObject has no field of ret";
            }
        } catch (JSONException e) {
            errorMessage = "JSONException " + e.getMessage();
            Log.i("AdInfo", "ad exception:" + errorMessage);
        }
        return false;
    }

    /**
     * Sets method code 2, a 5000 timeout and JSON headers, then builds the body at send time so
     * its timestamp and req_times reflect the moment of sending.
     */
    @Override
    protected boolean onPrepareRequest(NetworkRequest task) {
        final String content_type = "Content-Type";
        final String applicationJson = "application/json";

        task.setMethod((byte) 2);
        task.setTimeout(5000);
        Map<String, String> map = new HashMap<>();
        map.put(content_type, applicationJson);
        map.put("User-Agent", UserAgentItem.getUserAgentManually());
        task.setHeaders(map);
        // This local holds the current time in milliseconds and shadows the field of the same
        // name; the field still reaches req_times inside buildRequestBody.
        long requestTimes = System.currentTimeMillis();
        String request = buildRequestBody(requestTimes);
        task.setBody(request.getBytes());
        // The length is taken from the encoded bytes, not the character count, so non-ASCII
        // characters are counted by their encoded size.
        task.setContentLength(request.getBytes().length);
        return true;
    }

    @Override
    public void onSuccess() {

    }

    /**
     * Takes effect only if called before onPrepareRequest builds the body.
     */
    public void setRequestTimes(int requestTimes) {
        this.requestTimes = requestTimes;
    }

    /**
     * Reports the last recorded errorMessage, or "unknown" when none was recorded.
     */
    @Override
    public void onRequestFailed(NetworkRequest request) {
        if (listener != null) {
            listener.onAdFailed(errorMessage == null? "unknown" : errorMessage);
        }
    }

    @Override
    public void onError() {

    }
}
