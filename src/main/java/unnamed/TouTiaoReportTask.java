/*
 * Reports one user action on a news item or ad, named by label, as a JSON body sent to a fixed
 * report URL. The body is built at send time in onPrepareRequest and uses the access token that
 * AccessTokenTask stores in shared preferences. parseContent returns true for a reply whose err_no
 * reads as "0", and only success reaches the TouTiaoReportCallback, since onRequestFailed is
 * empty.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.home.left.newslist.model.LeAdModel;
import com.lenovo.browser.home.left.newslist.model.NewsItem;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class TouTiaoReportTask extends LeHttpTask implements LeHttpTask.Callback2
{
    private static final String serverUrl = UrlConfig.getInstance().newsToutiaoReportUrl();
    private TouTiaoReportCallback callback;
    private String label;
    private String category;
    private String accessToken;
    private String adId;
    private String logExtra;
    private NewsItem adItem;

    public TouTiaoReportTask(NewsItem adItem, String label, TouTiaoReportCallback cb) {
        super(serverUrl, null,null);
        this.adItem = adItem;
        this.label = label;
        callback = cb;
        setCallback(this);
    }

    private String buildReportBody() {
        // A token missing from preferences falls back to the "" default, so the request is still
        // sent with an empty access_token.
        accessToken = LeSharedPrefManager.getFactory().createStore().readString(LeMainActivity.currentActivity, "access_token", "");
        if (accessToken.isEmpty()) {
            accessToken = "";
        }
        String showTime = "";
        // show_time is the item's age in seconds; a publish time ahead of the clock gets a random
        // value instead: nextInt(1200) gives 0..1199, % 1101 folds 1101..1199 down to 0..98, and
        // +500 yields 500..1600. An item published 300 seconds ago gets 300.
        if (System.currentTimeMillis() / 1000 < adItem.getPublishTimeValue()) {
            showTime = String.valueOf(((new Random().nextInt(1200)) % 1101) + 500);
        }else {
            showTime = String.valueOf(System.currentTimeMillis() / 1000 - adItem.getPublishTimeValue());
        }
        JSONObject body = new JSONObject();
        try {
            body.put("access_token", accessToken);
            //这里传入recordId
            body.put("group_id", adItem.getRecordIdValue());
            body.put("type", adItem.getTypeValue());
            body.put("client_at", System.currentTimeMillis() / 1000);
            // The network type is always sent as 0 here, unlike the report built in
            // PlayedUrlTracker.
            body.put("nt", 0);
            //曝光时长（秒）
            body.put("show_time", Long.parseLong(showTime));
            body.put("client_ip", DeviceUtils.getIpAddress());
            //先假设点位的值为0
            body.put("dx", 0);
            body.put("dy", 0);
            body.put("ux", 0);
            body.put("uy", 0);
            //用于标识当前调用是哪种类型的行为
            body.put("label", label);

            //type为news时传category，为ad时传ad_id和log_extra
            if (adItem.getTypeValue().equals("news")) {
                category = adItem.getCategoryValue();
                body.put("category", category);
            } else if (adItem.getTypeValue().equals("ad")){
                if (adItem != null && adItem.getVideoCard() != null) {
                    LeAdModel item = adItem.getVideoCard();
                    adId = item.getAdId();
                    logExtra = item.getLogExtra();
                    // An empty ad id leaves ad_id out; a non-numeric one throws inside the try,
                    // and the whole body becomes "" instead.
                    if (!adId.isEmpty()) {
                        body.put("ad_id", Long.parseLong(adId));
                    }
                    body.put("log_extra", logExtra);
                }
            }

            body.put("device_type", "android");
            body.put("pdid", DeviceUtils.getAndroidId());
            return body.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void execute() {
        requestDirect(null, false, null);
    }

    public void onRequestSuccess(NetworkRequest request) {
        if(callback == null)
            return;
        callback.onReported();
    }

    /**
     * err_no is compared as text, so a numeric 0 also passes through getString's conversion to
     * "0"; a missing err_no or malformed JSON returns false.
     */
    @Override
    protected boolean parseContent(NetworkRequest request, String content, boolean fromCache, boolean useDefault) {
        boolean parse_result = false;
        try {
            JSONObject result = new JSONObject(content);
            Log.i("LeTouTiaoReportTask", label + ":" + result);
            String err_no = "";
            if (result.has("err_no")) {
                err_no = result.getString("err_no");
                if (err_no.equals("0")) {
                    parse_result = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i("LeTouTiaoReportTask", "异常:" + e.getMessage());
        }
        return parse_result;
    }

    @Override
    protected boolean onPrepareRequest(NetworkRequest httpRequest) {
        final String content_type = "Content-Type";
        final String applicationJson = "application/json";

        httpRequest.setMethod((byte) 2);

        Map<String, String> map = new HashMap<>();
        map.put(content_type, applicationJson);

        httpRequest.setHeaders(map);
        // Building the body here means show_time and client_at reflect the moment of sending, not
        // task creation.
        byte[] reportBody = buildReportBody().getBytes();
        httpRequest.setBody(reportBody);
        httpRequest.setContentLength(reportBody.length);
        return true;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onRequestFailed(NetworkRequest request) {

    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface TouTiaoReportCallback
    {
        void onReported();
    }

}
