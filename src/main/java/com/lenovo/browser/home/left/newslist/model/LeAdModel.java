/*
 * Holds one ad's tracking URLs and its progress flags. The JSON constructor merges URLs from array
 * keys and single-URL keys into report lists. It also derives extra download-start, download-end
 * and install entries from dwld_link by filling in __EVENT__. Callers mark progress through the
 * tracked, completed and handled flags and drop a URL once it is used with the remove methods. The
 * copy methods return separate lists that can change without touching the model, while the plain
 * getters return the live lists.
 */
package com.lenovo.browser.home.left.newslist.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad model holding the report URLs parsed from JSON.
 */
public class LeAdModel {
    private boolean handled;
    private boolean tracked;
    private boolean completed;
    private boolean reHandle;
    /**
     * Kept at 2 when the JSON has no target_type and when the no-argument constructor is used.
     */
    private int targetType = 2;
    private String appName;
    private String displayTag;
    private List<String> displayReports;
    private List<String> clickReports;
    private List<String> downloadStartUrls;
    private List<String> downloadEndUrls;
    private List<String> installUrls;
    private Long rowId;
    private int position = 0;
    /**
     * Only the JSON constructor creates these two lists, so after the other constructors they stay
     * null and their copy methods return empty lists.
     */
    private List<String> dpClickTracks;
    private List<String> dpUpTracks;
    // Extra ad info: deep link, download link, log_extra and ad id.
    private String deepLink;
    private String downloadLink;
    private String logExtra;
    private String adId;
    public LeAdModel() {
        super();
    }

    /**
     * Takes the lists as given and leaves handled false and the deep-link, download-link, log and
     * dp-track fields null.
     */
    public LeAdModel(Long id, boolean tracked, boolean completed,
                     int targetType, String appName, boolean reHandle,
                     String displayTag, int position,
                     List<String> displayReports, List<String> clickReports,
                     List<String> downloadStartUrls, List<String> downloadEndUrls,
                     List<String> installUrls) {
        rowId = id;
        this.tracked = tracked;
        this.completed = completed;
        this.targetType = targetType;
        this.appName = appName;
        this.reHandle = reHandle;
        this.displayTag = displayTag;
        this.position = position;
        this.displayReports = displayReports;
        this.clickReports = clickReports;
        this.downloadStartUrls = downloadStartUrls;
        this.downloadEndUrls = downloadEndUrls;
        this.installUrls = installUrls;

    }

    public LeAdModel(JSONObject ad) throws JSONException {
        // All seven lists start empty, so the appends below need no null checks and the remove
        // methods work on any parsed ad.
        displayReports = new ArrayList<String>();
        clickReports = new ArrayList<String>();
        downloadStartUrls = new ArrayList<String>();
        downloadEndUrls = new ArrayList<String>();
        installUrls = new ArrayList<String>();
        dpClickTracks = new ArrayList<String>();
        dpUpTracks = new ArrayList<String>();
        if (ad.has("target_type")) {
            targetType = ad.getInt("target_type");
        }
        if (ad.has("display_report")) {
            JSONArray array = ad.getJSONArray("display_report");
            for (int i = 0; i < array.length(); i++) {
                String url = array.getString(i);
                // Empty strings are skipped only for display_report and click_report; the other
                // arrays keep every element.
                if (url.length() > 0) {
                    displayReports.add(url);
                }
            }
        }
        if (ad.has("impression_url")) {
            String url = ad.getString("impression_url");
            // The single impression URL is appended after the array entries and is not checked for
            // being empty.
            displayReports.add(url);
        }
        if (ad.has("click_report")) {
            JSONArray array = ad.getJSONArray("click_report");
            for (int i = 0; i < array.length(); i++) {
                String url = array.getString(i);
                if (url.length() > 0) {
                    clickReports.add(url);
                }
            }
        }
        if (ad.has("click_url")) {
            String url = ad.getString("click_url");
            String pos = String.valueOf(1);
            // The pattern has no regex metacharacters, so it replaces literally: a click URL
            // ending in area=__AREA__ becomes area=1.
            String urlActual = url.replaceAll("__AREA__", pos);
            clickReports.add(urlActual);
        }

        if (ad.has("dwld_link")) {
            // Read before the three download lists because each of them appends a URL derived from
            // this link.
            downloadLink = ad.getString("dwld_link");
        }

        if (ad.has("download_start_url")) {
            JSONArray array = ad.getJSONArray("download_start_url");
            for (int i = 0; i < array.length(); i++) {
                downloadStartUrls.add(array.getString(i));
            }
        }

        if (!TextUtils.isEmpty(downloadLink)) {
            // One link yields three entries: a link ending in ev=__EVENT__ gives ev=1 here, ev=3
            // in downloadEndUrls and ev=2 in installUrls, each after the JSON array entries.
            String urlActual = downloadLink.replaceAll("__EVENT__", "1");
            downloadStartUrls.add(urlActual);
        }

        if (ad.has("download_end_url")) {
            JSONArray array = ad.getJSONArray("download_end_url");
            for (int i = 0; i < array.length(); i++) {
                downloadEndUrls.add(array.getString(i));
            }
        }

        if (!TextUtils.isEmpty(downloadLink)) {
            String urlActual = downloadLink.replaceAll("__EVENT__", "3");
            downloadEndUrls.add(urlActual);
        }

        if (ad.has("install_url")) {
            JSONArray array = ad.getJSONArray("install_url");
            for (int i = 0; i < array.length(); i++) {
                installUrls.add(array.getString(i));
            }
        }

        if (!TextUtils.isEmpty(downloadLink)) {
            String urlActual = downloadLink.replaceAll("__EVENT__", "2");
            installUrls.add(urlActual);
        }

        if (ad.has("deeplink")) {
            deepLink = ad.getString("deeplink");
        }
        if (ad.has("ad_id")) {
            adId = ad.getString("ad_id");
        }

        if (ad.has("log_extra")) {
            logExtra = ad.getString("log_extra");
        }

        // A freshly parsed ad always starts untracked, incomplete and unhandled.
        tracked = false;
        completed = false;
        handled = false;

        if (ad.has("rehandle")) {
            reHandle = ad.getInt("rehandle") == 1;
        }
        if (ad.has("gdt")) {
            // gdt is read after rehandle, so when both keys exist gdt decides; any value other
            // than 1 gives false.
            reHandle = ad.getInt("gdt") == 1;
        }
        if (ad.has("dp_click_tracks")) {
            JSONArray array = ad.getJSONArray("dp_click_tracks");

            for (int i = 0; i < array.length(); i++) {
                String url = array.getString(i);
                dpClickTracks.add(url);
            }
        }

        if (ad.has("dp_up_tracks")) {
            JSONArray array = ad.getJSONArray("dp_up_tracks");

            for (int i = 0; i < array.length(); i++) {
                String url = array.getString(i);
                dpUpTracks.add(url);
            }
        }


    }

    /**
     * Returns a new list that is empty for a null or empty source; the elements are the same
     * String objects.
     */
    private ArrayList<String> copyOf(List<String> list) {
        ArrayList<String> copy = new ArrayList<String>();
        if (!(null == list || list.size() <= 0)) {
            for (String url : list) {
                copy.add(url);
            }
        }
        return copy;
    }

    /**
     * The live list is returned, so changes made by the caller change this ad.
     */
    public List<String> getClickReports() {
        return clickReports;
    }

    public List<String> getDownloadStartUrls() {
        return downloadStartUrls;
    }

    public List<String> getDownloadEndUrls() {
        return downloadEndUrls;
    }

    public List<String> getInstallUrls() {
        return installUrls;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDisplayReports(List<String> displayReports) {
        this.displayReports = displayReports;
    }

    public void setTracked(boolean tracked) {
        this.tracked = tracked;
    }

    public boolean isTracked() {
        return tracked;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    /**
     * Only the first equal entry is removed. Because listedUrl.equals is used, a null element in the
     * list would throw.
     */
    public void removeDownloadStartUrl(String url) {
        // downloadStartUrls must be non-null; after the no-argument constructor it is null until
        // setDownloadStartUrls is called.
        Iterator<String> it = downloadStartUrls.iterator();
        while (it.hasNext()) {
            String listedUrl = it.next(); // must be called before you can call it.remove()
            if (listedUrl.equals(url)) {
                it.remove();
                break;
            }
        }
    }

    public void setClickReports(List<String> clickReports) {
        this.clickReports = clickReports;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setSortOrder(int order) {
        position = order;
    }

    /**
     * Same rule as removeDownloadStartUrl: only the first entry equal to url is removed, and
     * equals is called on the listed element.
     */
    public void removeDownloadEndUrl(String url) {
        Iterator<String> it = downloadEndUrls.iterator();
        while (it.hasNext()) {
            String listedUrl = it.next(); // must be called before you can call it.remove()
            if (listedUrl.equals(url)) {
                it.remove();
                break;
            }
        }
    }

    public void setDownloadStartUrls(List<String> downloadStartUrls) {
        this.downloadStartUrls = downloadStartUrls;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Same first-match removal, applied to installUrls.
     */
    public void removeInstallUrl(String url) {
        Iterator<String> it = installUrls.iterator();
        while (it.hasNext()) {
            String listedUrl = it.next(); // must be called before you can call it.remove()
            if (listedUrl.equals(url)) {
                it.remove();
                break;
            }
        }
    }

    public void setDownloadEndUrls(List<String> downloadEndUrls) {
        this.downloadEndUrls = downloadEndUrls;
    }

    /**
     * Writes the same field as setTracked.
     */
    public void setTrackedFlag(boolean show) {
        tracked = show;
    }

    public int getPosition() {
        return position;
    }

    /**
     * No constructor sets this; it stays null until setSourceUrl is called.
     */
    private String sourceUrl;

    public void setSourceUrl(String url) {
        sourceUrl = url;
    }

    public void setInstallUrls(List<String> installUrls) {
        this.installUrls = installUrls;
    }

    /**
     * Writes the same field as setCompleted.
     */
    public void setCompletedFlag(boolean completed) {
        this.completed = completed;
    }

    /**
     * Gives the caller a list that can be reported and emptied without changing displayReports.
     */
    public ArrayList<String> copyDisplayReports() {
        return copyOf(displayReports);
    }

    /**
     * Stores into appName, so getDataDescription and getAppName return the same value.
     */
    public void setDataDescription(String dataDescription) {
        appName = dataDescription;
    }

    public void setReHandle(boolean rehandle) {
        this.reHandle = rehandle;
    }

    public ArrayList<String> copyClickReports() {
        return copyOf(clickReports);
    }

    public void setDisplayTag(String displayTag) {
        this.displayTag = displayTag;
    }

    public ArrayList<String> copyDownloadStartUrls() {
        return copyOf(downloadStartUrls);
    }

    public ArrayList<String> copyDownloadEndUrls() {
        return copyOf(downloadEndUrls);
    }

    public ArrayList<String> copyInstallUrls() {
        return copyOf(installUrls);
    }

    public boolean isHandledState() {
        return handled;
    }

    public String getAdId() {
        return adId;
    }

    public String getLogExtra() {
        return logExtra;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public Long getRowId() {
        return rowId;
    }

    public ArrayList<String> copyDpClickTracks() {
        return copyOf(dpClickTracks);
    }

    public ArrayList<String> copyDpUpTracks() {
        return copyOf(dpUpTracks);
    }

    /**
     * Reads the same field as isTracked.
     */
    public boolean isTrackedState() {
        return tracked;
    }

    public boolean isCompletedState() {
        return completed;
    }

    /**
     * Returns the same value as getTargetType.
     */
    public int getTargetTypeCode() {
        return targetType;
    }

    public String getDataDescription() {
        return appName;
    }

    public boolean isReHandle() {
        return reHandle;
    }

    public String getDisplayTag() {
        return displayTag;
    }

    /**
     * Reads position, the same field set by setPosition and setSortOrder.
     */
    public int getSortOrder() {
        return position;
    }

    public List<String> getDisplayReports() {
        return displayReports;
    }
}
