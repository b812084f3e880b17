/*
 * Turns news-feed ad lifecycle events (display, click, download start and finish, install) into
 * tracking requests and statistics events for the LeAdModel attached to a NewsItem. Each listener
 * method first reads the item's ad model and copies the matching list of report URLs. It fills
 * placeholder macros such as the device id and event times, then sends each URL through an
 * AdDownloadTask. Flags on the model (tracked, completed, handled) limit display, click and
 * install reports to one round per model, while download report URLs are removed from the model as
 * their requests succeed. Clicks also open a deep link, a landing page or a download through the
 * caller's callback.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.home.left.newslist.model.LeAdModel;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.basic.UserAgentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class NewsAdController implements NewsAdContract.AdListener {

    /**
     * Builds the macro table for a report or target URL. __EVENT_TIME__ is moved back by stayTime
     * milliseconds and __EVENT_TIME_END__ is the current time, so with stayTime 62 and a clock
     * near 10000 the two values are about 9938 and 10000. The offset macros are added only when a
     * touch point is given; otherwise they stay in the URL as written.
     */
    private String fillMacros(String url, Pair<Float, Float> point, int stayTime) {
        Map<String, String> replacements = new HashMap<>();
        if (point != null) {
            // Coordinates are truncated to whole pixels, so 120.7 becomes 120.
            int x = point.first.intValue();
            int y = point.second.intValue();
            replacements.put("__OFFSET_X__", String.valueOf(x));
            replacements.put("__OFFSET_Y__", String.valueOf(y));
        }
        String deviceId = DeviceUtils.getDeviceId();
        replacements.put("__DEVICE_ID__", deviceId);
        long down = System.currentTimeMillis() - stayTime;
        replacements.put("__EVENT_TIME__", String.valueOf(down));
        replacements.put("__EVENT_TIME_END__", String.valueOf(System.currentTimeMillis()));
        
        String result = replaceMacros(url, replacements);
        return result;
    }

    /**
     * Replaces every occurrence of each key in turn. replaceAll treats the key as a regular
     * expression, which matches literally here because the keys contain only letters and
     * underscores. The map's iteration order does not change the result for these keys:
     * __EVENT_TIME__ is not a substring of __EVENT_TIME_END__, because the latter has only one
     * underscore after TIME.
     */
    private String replaceMacros(String input, Map<String, String> macros) {
        String result = input;
        for (String key : macros.keySet()) {
            if (result.contains(key)) {
                result = result.replaceAll(key, macros.get(key));
            }
        }
        return result;
    }

    /**
     * Sends one report request with no completion callback, so nothing is removed from the ad
     * model when it succeeds. Macros are filled first only when needFill is set.
     */
    private void reportAdUrl(String url, Pair<Float, Float> point, int stayTime, boolean needFill) {
        if (needFill) {
            url = fillMacros(url, point, stayTime);
        }
        Log.i("AdInfo", "This ad report url  " + url);
        AdDownloadTask task = new AdDownloadTask(url, null);
        task.requestDirect(null, false, null);
    }

    /**
     * Records a statistics event in category "ad" with the ad source and the app package as
     * ordered parameters.
     */
    private void trackAdEvent(String adSource, String packageName, String eventName) {
        ParamMap params = new ParamMap();
        params.put(1, "ad_source", adSource);
        params.put(2, "package", packageName);
        LeStatisticsManager.trackEvent(eventName, "ad", null, 0, params);
    }

    private void trackFlowEvent(String category, String eventName, String key, String value) {
        ParamMap params = new ParamMap();
        params.put(1, key, value);
        LeStatisticsManager.trackEvent(eventName, category, null, 0, params);
    }

    /**
     * Single-macro form of replaceMacros, used to put the device id into download and install
     * report URLs.
     */
    private String replaceMacro(String url, String key, String value) {
        Map<String, String> macros = new HashMap<>();
        macros.put(key, value);
        return replaceMacros(url, macros);
    }

    @Override
    public void onAdDisplayed(NewsItem item) {
        if (item == null || item.getVideoCard() == null) {
            return;
        }
        LeAdModel adModel = item.getVideoCard();
        // The tracked flag keeps display reports to one round per ad model, even if the item is
        // shown again.
        if (adModel.isTracked()) {
            return;
        }
        adModel.setTracked(true);
        ArrayList<String> displayUrls = adModel.copyDisplayReports();
        for (String url : displayUrls) {
            Logger.log("This ad is Displayed  " + url);
            // There is no touch point and the stay time is zero, so the offset macros remain as
            // written and both event-time macros get roughly the current time.
            reportAdUrl(url, null, 0, true);
        }
        // The extra display report is sent only when the source value matches; a null source is
        // skipped here.
        if ("头条广告".equals(item.getSourceValue())) {
            Log.i("NewTest", "extra toutiao display");
            TouTiaoReportTask reportTask = new TouTiaoReportTask(item, "show", null);
            reportTask.execute();
        }
        // The flow statistic goes to category "ad_video" for items in the video category and to
        // "ad" for all others. Items without a source value are not counted.
        if (item.getSourceValue() != null) {
            String category = item.getCategoryValue();
            String eventName = "ad";
            if (!TextUtils.isEmpty(category) && category.equals("视频")) {
                eventName = "ad_video";
            }
            trackFlowEvent(eventName, "ad_show", "ad_source", item.getSourceValue());
        }
    }

    @Override
    public void onAdClicked(NewsItem item, Pair<Float, Float> point, NewsAdContract.AdListener.ClickCallback callback) {
        if (item == null || item.getVideoCard() == null) {
            return;
        }
        LeAdModel adModel = item.getVideoCard();

        // point must be non-null here, unlike in fillMacros. The delay is seeded by the touch y
        // coordinate, so the same y always gives the same value. nextInt(100) yields 0 to 99, and
        // values up to 30 are raised by 50 (12 becomes 62), which leaves a range of 31 to 99. That
        // value is then used as the stay time in the event-time macros.
        Random random = new Random(point.second.intValue());
        int baseDelay = random.nextInt(100);
        if (baseDelay <= 30) {
            baseDelay = 50 + baseDelay;
        }

        // Click reports and the extra click task run only on the first click for this ad model;
        // later clicks still navigate.
        if (!adModel.isCompleted()) {
            ArrayList<String> clickUrls = adModel.copyClickReports();
            for (String url : clickUrls) {
                reportAdUrl(url, point, baseDelay, true);
            }
            if ("头条广告".equals(item.getSourceValue())) {
                TouTiaoReportTask reportTask = new TouTiaoReportTask(item, "click", null);
                reportTask.execute();
            }
            adModel.setCompleted(true);
        }

        // Target type 2 opens content: the deep link when there is one, with the filled URL passed
        // alongside it, and the landing page otherwise. Target type 1 starts a download. In both
        // cases the filled URL is stored as the model's source URL, which
        // NewsListLoader.findItemByUrl matches against. Other types only send reports.
        int targetType = adModel.getTargetType();
        if (targetType == 2) {
            String targetUrl = fillMacros(item.getUrlValue(), point, baseDelay);
            adModel.setSourceUrl(targetUrl);
            String deeplink = adModel.getDeepLink();
            if (callback != null) {
                if (!TextUtils.isEmpty(deeplink)) {
                    callback.openDeepLink(deeplink, targetUrl);
                } else {
                    callback.openLandingPage(targetUrl);
                }
            }
        } else if (targetType == 1) {
            String targetUrl = fillMacros(item.getUrlValue(), point, baseDelay);
            adModel.setSourceUrl(targetUrl);
            callback.startDownload(targetUrl);
        }
    }

    @Override
    public void onDownloadStart(NewsItem item) {
        if (item != null && item.getVideoCard() != null) {
            final LeAdModel adModel = item.getVideoCard();
            // Position 2 marks the ad as downloading. NewsListLoader.findItemByUrl accepts a
            // partial URL match only for items in this state.
            adModel.setPosition(2);
            String deviceId = DeviceUtils.getDeviceId();
            ArrayList<String> downloadUrls = adModel.copyDownloadStartUrls();
            ArrayList<AdDownloadTask> tasks = new ArrayList<>();
            // Each task removes its original, unfilled URL from the model when its request
            // succeeds, so URLs whose requests failed stay in the model for a later call.
            for (final String url : downloadUrls) {
                String finalUrl = replaceMacro(url, "__DEVICE_ID__", deviceId);
                Log.i("AdInfo", "onItemStartDownload");
                AdDownloadTask task = new AdDownloadTask(finalUrl, new AdDownloadTask.DoneCallback() {
                    @Override
                    public void run() {
                        adModel.removeDownloadStartUrl(url);
                    }
                });
                tasks.add(task);
            }
            // The remaining count is read before any request is sent, so this call's own
            // successful reports cannot suppress the statistic. It is skipped only when the model
            // has no start URLs left.
            int urlCount = adModel.copyDownloadStartUrls().size();
            if (urlCount > 0) {
                LeStatisticsManager.trackEvent("flow_download_start", "ad", null, 0, new ParamMap());
            }
            for (AdDownloadTask task : tasks) {
                task.requestDirect(null, false, null);
            }
        }
    }

    @Override
    public void onDownloadFinish(NewsItem item) {
        if (item == null || item.getVideoCard() == null) {
            return;
        }

        final LeAdModel adModel = item.getVideoCard();
        // Position 1 marks the download as finished, which ends the partial-URL matching that
        // onDownloadStart enabled.
        adModel.setPosition(1);
        String deviceId = DeviceUtils.getDeviceId();
        ArrayList<String> downloadUrls = adModel.copyDownloadEndUrls();
        ArrayList<AdDownloadTask> tasks = new ArrayList<>();

        for (final String url : downloadUrls) {
            String finalUrl = replaceMacro(url, "__DEVICE_ID__", deviceId);
            Log.i("AdInfo", "onItemFinishDownload");
            AdDownloadTask task = new AdDownloadTask(finalUrl, new AdDownloadTask.DoneCallback() {
                @Override
                public void run() {
                    adModel.removeDownloadEndUrl(url);
                }
            });
            tasks.add(task);
        }

        // As in onDownloadStart, the count is read before the requests are sent. Here the item's
        // type value is reported as the ad source, whereas onInstall reports the source value.
        int urlCount = adModel.copyDownloadEndUrls().size();
        if (urlCount > 0) {
            trackAdEvent(item.getTypeValue(), adModel.getAppName(), "flow_download_complete");
        }

        for (AdDownloadTask task : tasks) {
            task.requestDirect(null, false, null);
        }
    }

    @Override
    public void onInstall(NewsItem item) {
        if (item == null || item.getVideoCard() == null) {
            return;
        }

        final LeAdModel adModel = item.getVideoCard();
        // The handled flag limits install reporting to one pass per ad model.
        if (adModel.isHandledState()) {
            return;
        }
        adModel.setHandled(true);

        ArrayList<String> installUrls = adModel.copyInstallUrls();
        ArrayList<AdDownloadTask> tasks = new ArrayList<>();

        for (final String url : installUrls) {
            String finalUrl = replaceMacro(url, "__DEVICE_ID__", DeviceUtils.getDeviceId());
            Log.i("AdInfo", "onItemInstallPackage:" + adModel.getAppName());
            AdDownloadTask task = new AdDownloadTask(finalUrl, new AdDownloadTask.DoneCallback() {
                @Override
                public void run() {
                    adModel.removeInstallUrl(url);
                }
            });
            tasks.add(task);
        }

        int urlCount = adModel.copyInstallUrls().size();
        if (urlCount > 0) {
            trackAdEvent(item.getSourceValue(), adModel.getAppName(), "flow_download_install");
        }

        for (AdDownloadTask task : tasks) {
            task.requestDirect(null, false, null);
        }
    }

    /**
     * Sends a single request for one report URL, with the browser's user agent set in
     * onPrepareRequest. Only onRequestSuccess runs the optional DoneCallback, which the download
     * and install handlers use to remove a URL from the model. Failures are only logged.
     */
    private static class AdDownloadTask extends LeHttpTask implements LeHttpTask.Callback2 {
        private DoneCallback callback;

        private interface DoneCallback {
            void run();
        }

        private AdDownloadTask(String url, DoneCallback doneCallback) {
            super(url, null, null);
            callback = doneCallback;
            setCallback(this);
        }

        @Override
        public void onSuccess() {
        }

        @Override
        protected boolean parseContent(NetworkRequest request, String response, boolean res, boolean update) {
            Log.i("AdInfo", "success return:" + response);
            return true;
        }

        @Override
        public void onError() {
        }

        @Override
        public void onRequestFailed(NetworkRequest request) {
            Log.i("AdInfo", "Fail return:");
        }

        @Override
        protected boolean onPrepareRequest(NetworkRequest request) {
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", UserAgentItem.getUserAgentManually());
            request.setHeaders(headers);
            return true;
        }

        @Override
        public void onRequestSuccess(NetworkRequest request) {
            if (callback != null) {
                callback.run();
            }
        }
    }
}
