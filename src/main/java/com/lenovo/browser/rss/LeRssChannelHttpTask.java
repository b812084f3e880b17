/*
 * Fetches and stores the items of one RSS channel. loadLatest requests the channel's latest page
 * with no tag. loadNextPage requests a paging URL and tags the request with a list that holds one
 * load callback, and that tag is how the other methods tell the two cases apart. parseContent
 * sends cached responses to parseOpenAppResponse, which reads only open_app_url. Network responses
 * go to parseChannelData, which builds item models and merges them into the channel, appended for
 * paging and placed ahead otherwise. The merged list is left in the items field; onReceiveData
 * saves it to the item database and, for a latest-page load, first clears the channel's old rows.
 * loadFromCache fills the channel from that database.
 */
package com.lenovo.browser.rss;

import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.core.Logger;
import unnamed.LeHttpTask;
import unnamed.NetworkRequest;
import com.lenovo.browser.core.utils.LeDateUtils;
import com.lenovo.browser.core.utils.ChannelUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeRssChannelHttpTask extends LeHttpTask{

    /**
     * Owner of the merged item lists. Its pk names both the cache file and the database rows.
     */
    private LeRssChannel channel;
    /**
     * Merged list left by parseChannelData and written to the database by onReceiveData.
     */
    private List items;
    /** The last request has not (yet) brought data that parsed: it failed, timed out or still runs. */
    private boolean failed;

    public LeRssChannelHttpTask(String urlId, LeRssChannel channel){
        // The cache path already ends with the cache file name, so both arguments end with the
        // same per-channel name.
        super(urlId, buildCachePath(channel), buildCacheFileName(channel));
        this.channel = channel;
    }

    private static String buildCachePath(LeRssChannel channel){
        // For example, pk 7 gives <cache dir>/rss_channel_data_7.dat.
        return LeFileManager.getCacheDirPath() + "/" + buildCacheFileName(channel);
    }

    /**
     * Only stat 1 counts as success. Any other stat logs msg and returns false, yet the merge
     * below still runs with whatever items already holds. items also keeps its previous value when
     * data has no list. aheadCount is not read here.
     */
    private boolean parseChannelData(NetworkRequest netTask, String response, boolean appendMore, int aheadCount){
        boolean success = true;

        try{
            JSONObject JO = new JSONObject(response);
            JSONObject data;

            int state = JO.getInt("stat");

            String openAppUrl = null;

            if (state == 1){
                if (JO.has("data")){

                    data = JO.getJSONObject("data");
                    String nextUrl = null;

                    if (data.has("next_url")){
                        nextUrl = data.getString("next_url");
                    }

                    if (data.has("list")){
                        // Every item of the page carries the page's next_url, so paging can
                        // continue from any item.
                        items = parseItems(data.getJSONArray("list"), nextUrl);
                    }

                    if (data.has("open_app_url")){
                        openAppUrl = data.getString("open_app_url");
                    }


                }
            }else{
                Logger.error("ab rss error");
                Logger.error("ab" + JO.getString("msg"));
                success = false;
            }
            // Paging responses are appended, and the request's callback is handed to the channel.
            // Latest-page responses are placed ahead of the existing items with the flag true.
            if (appendMore){
                items = channel.appendDataList(items, getListener(netTask));
            }else{
                items = channel.aheadDataList(items, true);
            }

            // open_app_url is set only when the merged list is non-empty. A page that lacks the
            // field then sets null.
            if (!ChannelUtils.isEmpty(items)){
                channel.setOpenAppUrl(openAppUrl);
            }

        }catch(JSONException e){
            // A missing stat, msg or malformed field ends parsing and makes the result false.
            Logger.error(e);
            success = false;
        }

        return success;
    }

    /**
     * Used for cached responses. It only refreshes the channel's open_app_url, and it sets null
     * when the field, data or a stat of 1 is missing. A bad stat is logged but still returns true;
     * only a JSON error returns false.
     */
    private boolean parseOpenAppResponse(String response){
        boolean success = true;

        try{
            JSONObject JO = new JSONObject(response);
            JSONObject data;

            int state = JO.getInt("stat");

            String openAppUrl = null;

            if (state == 1){
                if (JO.has("data")){

                    data = JO.getJSONObject("data");

                    if (data.has("open_app_url")){
                        openAppUrl = data.getString("open_app_url");
                    }

                }
            }else{
                Logger.error("ab rss error");
                Logger.error("ab" + JO.getString("msg"));
            }

            channel.setOpenAppUrl(openAppUrl);

        }catch(JSONException e){
            Logger.error(e);
            success = false;
        }

        return success;

    }

    private static String buildCacheFileName(LeRssChannel channel){
        return "rss_channel_data_" + channel.getPk() + ".dat";
    }

    /**
     * pk and url are required, so a missing one logs the error and returns null. title, date,
     * category, author_name and thumbnail_pic are read only when present.
     */
    LeRssItemModel parseItem(JSONObject json, String nextUrl) {
        LeRssItemModel item = null;

        try{
            item = new LeRssItemModel();
            item.setNextUrl(nextUrl);
            item.setChannelPk(channel.getPk());
            item.setPk(json.getString("pk"));
            item.setUrl(json.getString("url"));

            if (json.has("title")){
                item.setTitle(json.getString("title"));
            }

            if (json.has("date")){
                // The date text is converted to a timestamp by LeDateUtils.parseDate.
                item.setTimestamp(LeDateUtils.parseDate(json.getString("date")));

            }

            if (json.has("category")){
                item.setCategory(json.getString("category"));
            }

            if (json.has("author_name")){
                item.setAuthor(json.getString("author_name"));
            }

            if (json.has("thumbnail_pic")){
                item.setImageUrl(json.getString("thumbnail_pic"));
            }
        }catch(JSONException e){
            Logger.error(e);
            item = null;
        }

        return item;
    }

    /**
     * A null returned by parseItem is still added to the list. An entry that is not a JSON object
     * is logged and skipped.
     */
    ArrayList parseItems(JSONArray list, String nextUrl){
        ArrayList items = new ArrayList();

        for (int i = 0, N = list.length(); i < N; i++){
            try{
                items.add(parseItem(list.getJSONObject(i), nextUrl));
            }catch(JSONException e){
                Logger.error(e);
            }
        }

        return items;
    }

    public  List queryItems(LeRssItemModel pivot){
        // Loads at most 40 stored items of this channel, starting from pivot. loadFromCache passes
        // null.
        return LeRssItemSqlOperator.getInstance().loadMoreItems(channel.getPk(), pivot, 40);
    }
    @Override
    protected boolean onReceiveData(NetworkRequest netTask, byte[] bytes) {
        // super decides whether the bytes are accepted. failed mirrors that result for isFailed.
        boolean accepted = super.onReceiveData(netTask, bytes);
        failed = !accepted;
        if (!accepted){
            return accepted;
        }
        // A request without listeners is a latest-page load, so its stored rows replace the
        // channel's old ones. A paging load adds to them.
        boolean cacheFile = !hasListeners(netTask);
        if (cacheFile){
            LeRssItemSqlOperator.getInstance().clearChannel(channel.getPk());
        }
        LeRssItemSqlOperator.getInstance().saveItems(channel.getPk(), items);
        return accepted;
    }

    /**
     * Returns false without requesting while another request runs. failed stays true until
     * onReceiveData accepts data.
     */
    public boolean loadLatest(){
        if (isRunning()){
            return false;
        }
        setUrl(latestUrl());
        failed = true;
        request(null, false, null);
        return true;
    }

    private String latestUrl() {
        // Builds the same URL for the request and for the last-request lookup, so
        // getLastUpdateTime matches what loadLatest fetched.
        return channel.getApiUrl()+ "&m=API_KEY_PLACEHOLDER&for=CLIENT_ID_PLACEHOLDER";
    }

    /** When the channel's latest page was last requested; 0 if never. */
    public long getLastUpdateTime() {
        return getLastRequestTime(latestUrl());
    }

    @Override
    protected boolean parseContent(NetworkRequest netTask, String response, boolean fromCache, boolean appendMore) {
        boolean success;

        if (fromCache) {
            success = parseOpenAppResponse(response);
        } else {
            String nextUrl = null;
            boolean loadMore = false;
            // A paging request is parsed only if the channel accepts its URL as the valid next
            // page. Otherwise false is returned before any parsing.
            nextUrl = netTask.getUrl();
            if (hasListeners(netTask)) {
                loadMore = true;

                if (!channel.isNextValid(nextUrl)) {
                    return false;
                }

            }

            // Passes -1 for aheadCount.
            success = parseChannelData(netTask, response, loadMore, -1);
        }

        return success;
    }

    public boolean loadNextPage(String nextUrl, LeRssChannel.LoadCallback listener){

        if (isRunning()){
            return false;
        }

        // The single-element list becomes the request tag. hasListeners detects it and getListener
        // returns its first element.
        List listeners = new ArrayList();
        listeners.add(listener);

        setUrl(nextUrl);
        failed = true;
        request(null, false, listeners);

        Logger.debug("cd rss fetch next:" + nextUrl);

        return true;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean hasListeners(NetworkRequest netTask){
        Object listener = netTask.getTag();
        return listener != null && listener instanceof List;
    }

    /**
     * Returns the first tag element when it is a LoadCallback. A missing tag, an empty list or
     * another type gives null.
     */
    public LeRssChannel.LoadCallback getListener(NetworkRequest netTask){
        Object tag = netTask.getTag();

        if (tag!= null && tag instanceof  List){
            List curListeners = (List)tag;
            if (curListeners.size() > 0){
                Object listener = curListeners.get(0);
                if (listener instanceof LeRssChannel.LoadCallback){
                    return ((LeRssChannel.LoadCallback)listener);
                }
            }
        }

        return null;
    }

    /**
     * super.load() runs first, then up to 40 stored items are placed ahead in the channel with the
     * flag false. Returns whether the database held any items.
     */
    public boolean loadFromCache(){
        super.load();
        List items = queryItems(null);
        if (!ChannelUtils.isEmpty(items)){
            channel.aheadDataList(items, false);
        }

        return !ChannelUtils.isEmpty(items);
    }
}
