/*
 * Fetches the RSS channel list from the news URL and parses it into channels. On the async path it
 * also stores the channel tables and hands a filtered, reordered list to the model. parseContent
 * reads the JSON reply and parseChannels builds the channel objects. arrangeChannels then rewrites
 * matching titles to fixed names and keeps only channels whose titles are among nine resource
 * names, in a fixed order.
 */
package com.lenovo.browser.rss;

import android.content.Context;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import unnamed.LeHttpTask;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeUrlPublicPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeRssHttpTask extends LeHttpTask {
    /**
     * Resolved once when the class loads; the constructor appends the channel cache file name to
     * it.
     */
    private static final String cacheDir = LeFileManager.getCacheDirPath();
    private LeRssModel model;

    public LeRssHttpTask(LeRssModel model) {
        // The request URL is taken from the public path settings when the task is built.
        super(getUrlPath(), cacheDir + "/rss_channel.dat", "rss_channel.dat");
        this.model = model;
    }

    public static long getLastUpdateTime() {
        return LeHttpTask.getLastRequestTime(getUrlPath());
    }

    /**
     * Two passes: titles are normalized and indexed by title first, then channels are picked out
     * by name in display order.
     */
    private ArrayList arrangeChannels(List channelList) {
        Map<String, LeRssChannel> channelMap = new HashMap<String, LeRssChannel>();
        normalizeChannelTitles(channelList, channelMap);
        return collectChannels(channelList, channelMap);
    }

    private ArrayList collectChannels(List channelList, Map<String, LeRssChannel> channelMap) {
        ArrayList newChannelList = new ArrayList();
        // A live view of the map's keys, so contains here is a key lookup.
        Set<String> uselessSet = channelMap.keySet();
        Context context = LeBasicContainer.sContext;

        // The order of these calls sets the order of the result; a channel whose title matches
        // none of the nine names is dropped, and a null input gives an empty list.
        addChannelIfPresent(context.getString(R.string.rss_channel_hot), uselessSet, channelMap, newChannelList);
        addChannelIfPresent(context.getString(R.string.rss_channel_joke), uselessSet, channelMap, newChannelList);
        addChannelIfPresent(context.getString(R.string.rss_channel_tech), uselessSet, channelMap, newChannelList);
        addChannelIfPresent(context.getString(R.string.rss_channel_story), uselessSet, channelMap, newChannelList);
        addChannelIfPresent(context.getString(R.string.rss_channel_opposite), uselessSet, channelMap, newChannelList);
        addChannelIfPresent(context.getString(R.string.rss_channel_photo), uselessSet, channelMap, newChannelList);
        addChannelIfPresent(context.getString(R.string.rss_channel_emotion), uselessSet, channelMap, newChannelList);
        addChannelIfPresent(context.getString(R.string.rss_channel_humor), uselessSet, channelMap, newChannelList);
        addChannelIfPresent(context.getString(R.string.rss_channel_animal), uselessSet, channelMap, newChannelList);

        return newChannelList;
    }

    private void addChannelIfPresent(String name, Set<String> uselessSet, Map<String, LeRssChannel> channelMap, List newChannels) {
        if (uselessSet.contains(name)) {
            LeRssChannel channel = channelMap.get(name);
            if (channel != null) newChannels.add(channel);
        }
    }

    private void normalizeChannelTitles(List channelList, Map<String, LeRssChannel> channelMap) {
        if (channelList != null) {
            Context context = LeBasicContainer.sContext;
            String ignoreTitle = context.getString(R.string.rss_ignore_ack);
            String hotChannel = context.getString(R.string.rss_channel_hot);
            String jokeChannel = context.getString(R.string.rss_channel_joke);
            String humorChannel = context.getString(R.string.rss_channel_humor);
            String animalChannel = context.getString(R.string.rss_channel_animal);
            for (Object item : channelList) {
                LeRssChannel channel = (LeRssChannel) item;
                String title = channel.getTitle();
                if (title != null) {

                    // Checks run in this order and stop at the first match, e.g. a title
                    // containing both the ignore text and the joke name becomes the hot channel
                    // name.
                    if (title.contains(ignoreTitle)) {
                        channel.setTitle(hotChannel);
                    } else if (title.contains(jokeChannel)) {
                        channel.setTitle(jokeChannel);
                    } else if (title.contains(humorChannel)) {
                        channel.setTitle(humorChannel);
                    } else if (title.contains(animalChannel)) {
                        channel.setTitle(animalChannel);
                    }
                    // Keyed by the final title, so if two channels end up with the same title the
                    // later one replaces the earlier; channels with a null title are left out.
                    channelMap.put(channel.getTitle(), channel);
                }
            }
        }
    }

    public static void markUpdated() {
        // Stamps the current wall-clock time through the base task's request-time store.
        LeHttpTask.setLastRequestTime(System.currentTimeMillis());
    }

    private static String getUrlPath() {
        return LeUrlPublicPath.getInstance().getNewsTopUrl();
    }

    ArrayList parseChannels(JSONArray listArray) {
        ArrayList channels = new ArrayList();
        for (int i = 0; i < listArray.length(); i++) {
            try {
                // Each entry needs pk, title and api_url; an entry missing one is logged and
                // skipped, and the rest are still parsed.
                JSONObject itemObj = listArray.getJSONObject(i);
                String pk = itemObj.getString("pk");
                String title = itemObj.getString("title");
                String apiUrl = itemObj.getString("api_url");
                LeRssChannel channel = new LeRssChannel(pk, title, apiUrl);
                channels.add(channel);
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
        return channels;
    }

    @Override
    protected boolean parseContent(NetworkRequest task, String result, boolean async, boolean ok) {
        try {
            ArrayList channels = null;
            JSONObject jsonObj = new JSONObject(result);
            // A missing stat field throws and lands in the catch, so it returns false like any
            // other malformed reply.
            int stat = jsonObj.getInt("stat");
            if (stat == 1) {
                // If data or list is missing, channels stays null and the reply still counts as a
                // success.
                if (jsonObj.has("data")) {
                    jsonObj = jsonObj.getJSONObject("data");
                    if (jsonObj.has("list")) {
                        JSONArray listArray = jsonObj.getJSONArray("list");
                        channels = parseChannels(listArray);
                    }
                }
                // Only the async path saves tables and updates the model; otherwise the reply is
                // just checked.
                if (async) {
                    //save data
                    LeRssItemSqlOperator.getInstance().createChannelTables(channels);
                    ArrayList channelList = arrangeChannels(channels);
                    model.addChannels(channelList);
                }
            } else {
                Logger.error("xjy rss error");
                // Reading msg throws if the field is absent, which still ends with false through
                // the catch.
                Logger.error("xjy" + jsonObj.getString("msg"));
                return false;
            }
        } catch (JSONException e) {
            Logger.error(e);
            return false;
        }
        return true;
    }

    public void fetchChannels() {
        request(null, false, null);
    }
}
