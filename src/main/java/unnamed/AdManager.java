/*
 * Tracks ad-driven APK downloads and sends tracking URLs at each stage. A click report sends a URL
 * with offset placeholders filled in. If the JSON reply carries a "dstlink", the ad model is
 * stored in downloadItems under that URL and a download is posted; startDownload does the same for
 * a URL the caller already has. When the download is enqueued, reportDownloadStart runs. Event 104
 * leads to reportDownloadComplete and records the saved path, and event 106 matches that path to
 * report the install and drop the entry. Every tracking URL goes through replaceParams, with
 * placeholders seeded by fillDefaultParams.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.LeSystemManager;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Reached through getInstance, though the constructor is public as well; release tears the manager
 * down and clears the stored instance.
 */
public class AdManager {

    /**
     * Set by getInstance and reset to null by release, so the first getInstance after a release
     * builds and registers a new manager.
     */
    private static AdManager instance;
    /**
     * Created in init on the calling thread, so it posts to that thread's Looper; the download
     * that follows a click reply is posted through it.
     */
    private Handler handler;

    // K:downloadUrl,V:SplashAdModel
    private HashMap<String, SplashAdModel> downloadItems = new HashMap<String, SplashAdModel>();

    /**
     * Construction calls init at once, so each instance built registers the event observer for
     * itself.
     */
    public AdManager(){
        init();
    }

    /**
     * Double-checked lazy creation under the AdManager.class monitor, the same lock the code takes
     * around changes to downloadItems.
     */
    public static AdManager getInstance() {
        if (instance != null){
            return instance;
        }else if(instance == null){
            synchronized (AdManager.class){
                if (instance == null){
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces every occurrence of each placeholder key found in the link with its mapped value
     * through replaceAll, and skips keys the link lacks. For example, with the replaceEvent map, a
     * fragment "e=__EVENT__&x=__OFFSET_X__" becomes "e=1&x=-999". The link is returned unchanged
     * when no key matches, and it must not be null because contains is called on it.
     */
    private String replaceParams(String orignLink, Map<String, String> paramsMap){
        String result = orignLink;

        Set<String> keySet =  paramsMap.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()){
            String key = it.next();
            if (result.contains(key)){
                result = result.replaceAll(key, paramsMap.get(key));
            }
        }

        return result;
    }

    /**
     * Builds the start-of-download list in three parts: the model's own start tracks, then the
     * download link with __EVENT__ set to "1", then the conversion link with action id "5" and the
     * cache key as click id. The conversion link is added only when both values are non-empty.
     * Each URL is sent as its own request, and a local statistics event is logged afterwards. A
     * null adInfo does nothing.
     */
    private void reportDownloadStart(SplashAdModel adInfo){
        if (adInfo != null) {
            ArrayList<String> trackList = new ArrayList<String>();

            // Copied into a new list so that appending the derived links does not add entries to
            // the model's own track list.
            if (adInfo.getDwstTracks() != null){
                ArrayList<String> oriList = adInfo.getDwstTracks();
                for (int i = 0 ; i < oriList.size() ; i ++){
                    trackList.add(oriList.get(i));
                }
            }

            if (adInfo.getDwldLink() != null){
                trackList.add(replaceEvent(adInfo.getDwldLink(), "1"));
            }

            // gdt link
            if (adInfo.getConversionLink() != null && !TextUtils.isEmpty(adInfo.getConversionLink())) {
                // The cache key holds the click id that ClickReportTask writes from the server
                // reply; without it the conversion link is left out.
                String clickID = adInfo.getCacheKey();
                if (!TextUtils.isEmpty(clickID)) {
                    trackList.add(replaceActionIds(adInfo.getConversionLink(), "5", clickID));
                }
            }

            int trackListSize = trackList.size();
            if (trackListSize > 0){
                for (int i = 0 ; i < trackListSize ; i ++){
                    String curTrackUrl = trackList.get(i);
                    // One request per URL, and replies are only logged, so one tracker failing
                    // does not stop the rest from being sent.
                    new ReportDownloadTask(curTrackUrl).requestDirect(null, false, null);
                }
            }

            LeStatisticsManager.trackEvent("splash_down_start", "splash", null, 0, new ParamMap());
        }
    }

    /**
     * HTTP task for tracking pings: the constructor registers the task as its own callback,
     * parseContent only logs the body and returns true, and the four callbacks do nothing.
     */
    private class ReportDownloadTask extends LeHttpTask implements LeHttpTask.Callback2 {

        private ReportDownloadTask(String url) {
            super(url, null, null);
            Log.i("NewTest", "ReportDowloadTask url:"+url);
            setCallback(this);
        }

        @Override
        protected boolean parseContent(NetworkRequest request, String result, boolean staled,boolean error) {
            Log.i("NewTest", " ReportDowloadTask result:"+result);
            return true;
        }

        @Override
        public void onRequestSuccess(NetworkRequest httpRequest) {

        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onRequestFailed(NetworkRequest httpRequest) {

        }

        @Override
        public void onError() {

        }
    }

    /**
     * Finds the stored model whose recorded local path equals the installed path, reports it as
     * installed and removes it, so a later event for the same path finds nothing. Models without a
     * local path, meaning their completion event has not arrived, are never matched. Empty input
     * returns at once.
     */
    private void onAdInstalled(String localPath){
        if (TextUtils.isEmpty(localPath)){
            return;
        }

        int size = downloadItems.size();
        Log.i("AdTest","dlItemMap size:"+size);
        if (size > 0){
            Iterator<Map.Entry<String, SplashAdModel>> it =  downloadItems.entrySet().iterator();
            while (it.hasNext()){
                SplashAdModel model = it.next().getValue();
                String apkPath = model.getLocalPath();
                if (!TextUtils.isEmpty(apkPath)) {
                    if (localPath.equals(apkPath)) {
                        reportInstalled(model);
                        // Removal goes through the iterator, which is how an entry can be deleted
                        // during this loop without a ConcurrentModificationException.
                        synchronized (AdManager.class) {
                            it.remove();
                        }
                        // Stops at the first match, so only one model is reported per install
                        // event.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Seeds every placeholder the replace methods know, so each one in a link gets a value.
     * Offsets default to "-999" and the video fields to "0". The event, action id and click id
     * default to empty text, which removes those placeholders. Callers then overwrite only the
     * keys they need.
     */
    private void fillDefaultParams(Map<String, String> paramsMap){
        paramsMap.put("__DEVICE_ID__", DeviceUtils.getDeviceId());
        // Milliseconds since the epoch, read on each call, so each tracking URL carries the time
        // it was built.
        paramsMap.put("__EVENT_TIME__", String.valueOf(System.currentTimeMillis()));
        paramsMap.put("__OFFSET_X__", "-999");
        paramsMap.put("__OFFSET_Y__", "-999");

        paramsMap.put("__VIDEO_DURATION__", "0");
        paramsMap.put("__START_TIME__", "0");
        paramsMap.put("__PROGRESS__", "0");
        paramsMap.put("__EVENT__", "");
        paramsMap.put("__ACTION_ID__", "");
        paramsMap.put("__CLICK_ID__", "");
    }

    /**
     * Same shape as reportDownloadStart, but uses the completion tracks, event "3" and action id
     * "7".
     */
    private void reportDownloadComplete(SplashAdModel adInfo) {
        if (adInfo != null) {
            ArrayList<String> trackList = new ArrayList<String>();

            if (adInfo.getDwcpTracks() != null){
                ArrayList<String> oriList = adInfo.getDwcpTracks();
                for (int i = 0 ; i < oriList.size() ; i ++){
                    trackList.add(oriList.get(i));
                }
            }

            if (adInfo.getDwldLink() != null){
                trackList.add(replaceEvent(adInfo.getDwldLink(), "3"));
            }

            // gdt link
            if (adInfo.getConversionLink() != null && !TextUtils.isEmpty(adInfo.getConversionLink())) {
                String clickID = adInfo.getCacheKey();
                if (!TextUtils.isEmpty(clickID)) {
                    trackList.add(replaceActionIds(adInfo.getConversionLink(), "7", clickID));
                }
            }

            int trackListSize = trackList.size();
            if (trackListSize > 0){
                for (int i = 0 ; i < trackListSize ; i ++){
                    String curTrackUrl = trackList.get(i);
                    new ReportDownloadTask(curTrackUrl).requestDirect(null, false, null);
                }
            }
            LeStatisticsManager.trackEvent("splash_down_complete",
                    "splash", null, 0, new ParamMap());
        }
    }

    /**
     * Looks up the model by the URL it was stored under; a URL that was not started through this
     * manager is ignored. Recording savePath here is what lets onAdInstalled match the later
     * install event.
     */
    private void onAdDownloadComplete(String url, String savePath){
        if (TextUtils.isEmpty(url)){
            return;
        }

        SplashAdModel model = downloadItems.get(url);
        if (model != null){
            reportDownloadComplete(model);
            model.setLocalPath(savePath);
        }
    }

    /**
     * Reports the install at most once per model: the shown flag is checked and set first, so a
     * repeated call returns before sending anything. Uses the install tracks, event "2" and action
     * id "6", then logs a statistics event that carries the local path and the getGdt value.
     */
    private void reportInstalled(SplashAdModel adInfo) {
        if (adInfo != null) {
            if (adInfo.isShown()){
                return;
            }else {
                adInfo.setShown(true);
            }

            ArrayList<String> trackList = new ArrayList<String>();

            if (adInfo.getInstallTracks() != null){
                ArrayList<String> oriList = adInfo.getInstallTracks();
                for (int i = 0 ; i < oriList.size() ; i ++){
                    trackList.add(oriList.get(i));
                }
            }

            if (adInfo.getDwldLink() != null){
                trackList.add(replaceEvent(adInfo.getDwldLink(), "2"));
            }

            // gdt link
            if (adInfo.getConversionLink() != null && !TextUtils.isEmpty(adInfo.getConversionLink())) {
                String clickID = adInfo.getCacheKey();
                if (!TextUtils.isEmpty(clickID)) {
                    trackList.add(replaceActionIds(adInfo.getConversionLink(), "6", clickID));
                }
            }

            int trackListSize = trackList.size();
            if (trackListSize > 0){
                for (int i = 0 ; i < trackListSize ; i ++){
                    String curTrackUrl = trackList.get(i);
                    new ReportDownloadTask(curTrackUrl).requestDirect(null, false, null);
                }
            }

            // Slots 1 and 2 carry the local path and the getGdt value as text.
            ParamMap params = new ParamMap();
            params.put(1, "pkg", adInfo.getLocalPath());
            params.put(2, "adType,", String.valueOf(adInfo.getGdt()));
            LeStatisticsManager.trackEvent("splash_installed", "splash", adInfo.getLocalPath(), 0, params);
        }
    }

    /**
     * Fills in the defaults, then replaces only the two offset placeholders with the tap position.
     * For example, offsets 120 and 45 turn "__OFFSET_X__" into "120" and "__OFFSET_Y__" into "45",
     * while __EVENT__ becomes empty.
     */
    public String replaceOffsets(String orignLink, int offsetX, int offsetY){
        String result = null;
        Map<String , String> paramsMap = new HashMap<String , String>();
        fillDefaultParams(paramsMap);
        paramsMap.put("__OFFSET_X__", String.valueOf(offsetX));
        paramsMap.put("__OFFSET_Y__", String.valueOf(offsetY));
        result = replaceParams(orignLink, paramsMap);
        return result;
    }

    /**
     * Defaults plus __EVENT__; the report methods pass "1" for start, "3" for complete and "2" for
     * installed.
     */
    public String replaceEvent(String orignLink, String event){
        String result = null;
        Map<String , String> paramsMap = new HashMap<String , String>();
        fillDefaultParams(paramsMap);
        paramsMap.put("__EVENT__", event);
        result = replaceParams(orignLink, paramsMap);
        return result;
    }

    /**
     * Defaults plus __ACTION_ID__ and __CLICK_ID__; the report methods pass "5", "7" and "6", with
     * the click id taken from the model's cache key.
     */
    public String replaceActionIds(String orignLink, String actionID, String clickID){
        String result = null;
        Map<String , String> paramsMap = new HashMap<String , String>();
        fillDefaultParams(paramsMap);
        paramsMap.put("__ACTION_ID__", actionID);
        paramsMap.put("__CLICK_ID__", clickID);
        result = replaceParams(orignLink, paramsMap);
        return result;
    }

    /**
     * Stores a new SplashAdModel built from adInfo under this URL, replacing any earlier entry,
     * then enqueues an APK download named after the encoded current time. The start report is sent
     * from onEnqueued with that same model, so it runs once the download is queued, not when this
     * method returns.
     */
    public void startDownload(String downloadUrl, final SplashAdModel adInfo){
        synchronized (AdManager.class){
            SplashAdModel temp = downloadItems.get(downloadUrl);

            if (temp != null){
                downloadItems.remove(downloadUrl);
            }

            final SplashAdModel copy = new SplashAdModel(adInfo);
            downloadItems.put(downloadUrl, copy);

            String dlFileName = StringHelper.encode(String.valueOf(System.currentTimeMillis()));
            LeDownloadManager.getInstance().download(downloadUrl, dlFileName, "", "", "application/vnd.android.package-archive", -1, "", false, true, new LeDownloadManager.DownloadIdListener() {
                @Override
                public void onEnqueued(long id) {
                    reportDownloadStart(copy);
                }
            });
        }
    }

    /**
     * Sends the click URL with the tap offsets filled in, using a new model built from adInfo;
     * ClickReportTask then reads the reply and may start the download itself.
     */
    public void reportClick(String orignLink, SplashAdModel adInfo, int offsetX, int offsetY){
        SplashAdModel copyModel = new SplashAdModel(adInfo);
        String result = replaceOffsets(orignLink, offsetX, offsetY);
        new ClickReportTask(result, copyModel, offsetX, offsetY).requestDirect(null, false, null);
    }

    /**
     * Carries one click's ad model and tap offsets; only parseContent does any work, and the
     * callbacks are empty.
     */
    private class ClickReportTask extends LeHttpTask implements LeHttpTask.Callback2 {

        private int offsetX;
        private int offsetY;
        private SplashAdModel adInfo;

        private ClickReportTask(String url, SplashAdModel adInfo, int offX, int offY) {
            super(url, null, null);
            this.offsetX = offX;
            this.offsetY = offY;
            this.adInfo = adInfo;
            setCallback(this);
        }

        @Override
        protected boolean parseContent(NetworkRequest request, String result, boolean staled,boolean error) {
            // Acts only when the reply is JSON whose "ret" is 0 and which has a "data" object. Any
            // parse or type error lands in the catch and is logged, and the method returns true
            // either way.
            if (result != null){
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("ret")) {
                        int ret = json.getInt("ret");
                        if (ret == 0) {
                            if(json.has("data")){
                                JSONObject dataObject = json.getJSONObject("data");
                                if (dataObject != null) {
                                    String downloadUrl = "";
                                    if (dataObject.has("dstlink")) {
                                        downloadUrl = dataObject.getString("dstlink");
                                    }
                                    String clickID = "";
                                    if (dataObject.has("clickid")) {
                                        clickID = dataObject.getString("clickid");
                                    }
                                    // The click id is stored even when it is missing, as empty
                                    // text; the report methods then leave out the conversion link.
                                    adInfo.setCacheKey(clickID);
                                    // Without a "dstlink", nothing is downloaded and the model is
                                    // not stored.
                                    if (!TextUtils.isEmpty(downloadUrl)) {
                                        // Stores the model under the URL the server supplied, so
                                        // the completion event that carries that URL can find it.
                                        synchronized (AdManager.class){
                                            SplashAdModel temp = AdManager.this.downloadItems.get(downloadUrl);

                                            if (temp != null){
                                                AdManager.this.downloadItems.remove(downloadUrl);
                                            }

                                            AdManager.this.downloadItems.put(downloadUrl, adInfo);
                                        }
                                        Log.i("AdTest","gdt real download");
                                        final String tempDownloadUrl = downloadUrl;
                                        final String dlFileName = StringHelper.encode(String.valueOf(System.currentTimeMillis()));
                                        // Runs 100 ms later on the handler's thread instead of
                                        // inside the reply parsing; handler must already have been
                                        // set by init.
                                        AdManager.this.handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.i("Mtest"," start sync download");
                                                LeDownloadManager.getInstance().download(tempDownloadUrl, dlFileName, "", "", "application/vnd.android.package-archive", -1, "", false, true, new LeDownloadManager.DownloadIdListener() {
                                                    @Override
                                                    public void onEnqueued(long id) {
                                                        synchronized (AdManager.class){
                                                            Log.i("Mtest"," report download");
                                                            // Reports the start with the click model, which now
                                                            // carries the click id needed for the conversion
                                                            // link.
                                                            reportDownloadStart(adInfo);
                                                        }
                                                    }
                                                });
                                            }
                                        }, 100);
                                    }
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    Log.i("AdTest","GDT url error:"+e.toString());
                }
            }
            return true;
        }

        @Override
        public void onRequestSuccess(NetworkRequest httpRequest) {

        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onRequestFailed(NetworkRequest httpRequest) {

        }

        @Override
        public void onError() {

        }
    }

    /**
     * Sends event 106, an installed APK path as a String, to onAdInstalled. Sends event 104, an
     * InstallInfo, to onAdDownloadComplete. Any other id, or data of the wrong type, is ignored.
     */
    private LeEventCenter.EventListener eventObserver = new LeEventCenter.EventListener() {
        @Override
        public void onEventRecieved(int eventID, Object data) {
            switch (eventID) {
                case 106:
                    if (data != null && data instanceof String) {
                        // 已安装
                        Log.i("AdTest","ad installed:"+data);
                        String apkpath =(String)data;
                        onAdInstalled(apkpath);
                    }
                    break;
                case 104:
                    if (data != null && data instanceof LeSystemManager.InstallInfo) {
                        // The InstallInfo fields are reused here: versionName carries the download
                        // URL used as the map key, and packageName carries the saved file path.
                        LeSystemManager.InstallInfo info = (LeSystemManager.InstallInfo)data;
                        // 下载的apk
                        String url = info.versionName;
                        String savePath = info.packageName;
                        Log.i("AdTest","ad complete:"+savePath);
                        onAdDownloadComplete(url, savePath);
                    }
                    break;
            }
        }
    };

    /**
     * Must run on a thread with a Looper, because new Handler() binds to the calling thread's
     * Looper; it also registers the observer for ids 104, 106 and 110.
     */
    public void init() {
        handler = new Handler();
        LeEventCenter.getInstance().registerObserver(eventObserver, 104);
        LeEventCenter.getInstance().registerObserver(eventObserver,  106);
        LeEventCenter.getInstance().registerObserver(eventObserver,  110);
    }

    /**
     * Reverses init: unregisters the three ids, clears the download map under the shared lock, and
     * drops the handler and the stored instance so that getInstance builds a new manager.
     * Downloads still in progress then go unreported, because their URLs are no longer in the map.
     */
    public void release() {
        LeEventCenter.getInstance().unregisterObserver(eventObserver, 104);
        LeEventCenter.getInstance().unregisterObserver(eventObserver,  106);
        LeEventCenter.getInstance().unregisterObserver(eventObserver,  110);
        eventObserver = null;

        synchronized (AdManager.class){
            if (downloadItems != null){
                downloadItems.clear();
            }
        }

        if (handler != null){
            handler = null;
        }

        instance = null;
    }
}
