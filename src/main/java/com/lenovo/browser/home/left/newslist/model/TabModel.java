/*
 * Keeps the news channel tabs in three lists (selected, unselected and removed) and reconciles
 * them with the channel list the CDN SDK returns. fetchChannels asks the SDK for the channels;
 * parseChannels turns the JSON into ChannelItems keyed by site id, and mergeChannels folds them
 * into the three lists while keeping the user's choices where it can. moveTab, selectTab and
 * unselectTab edit the lists in place, marking touched items modified and renumbering positions so
 * each item's position equals its index. initDefaults or restoreFromStore gives the lists their
 * values, and the edit methods use the lists without null checks. save writes the whole model to
 * the store on a background thread.
 */
package com.lenovo.browser.home.left.newslist.model;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lenovo.browser.R;
import com.lenovo.cdnsdk.CdnSdk;
import com.lenovo.cdnsdk.listener.FeedsChannelListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NewsTabDataManager;
import unnamed.Providers;

public class TabModel implements NewsTabDataManager.TabDataSource {
    /**
     * Identity used by the store; it is set only through the constructor and setId.
     */
    private Long modelId;
    private List<ChannelItem> selectedTabs;
    private List<ChannelItem> unselectedTabs;
    /**
     * Channels the server dropped or marked stopped; the merge can bring them back when the server
     * lists them again as active.
     */
    private List<ChannelItem> removedTabs;

    public TabModel() {
    }

    public TabModel(Long id, List<ChannelItem> list, List<ChannelItem> newsList, List<ChannelItem> removed) {
        this.modelId = id;
        this.selectedTabs = list;
        this.unselectedTabs = newsList;
        this.removedTabs = removed;
    }

    // Merges the channels from the server into the selected, unselected and removed tab lists
    private boolean mergeChannels(HashMap<String, ChannelItem> incomingMap) {
        // Returns false only for an empty map, leaving the lists untouched; every other call
        // rebuilds the lists and returns true. Entries are removed from incomingMap as they are
        // matched, so whatever is left after the three loops is a channel new to this model.
        if (incomingMap.isEmpty()) {
            return false;
        }

        ArrayList<ChannelItem> tempSelected = new ArrayList<>();
        ArrayList<ChannelItem> tempUnselected = new ArrayList<>();
        ArrayList<ChannelItem> tempRemoved = new ArrayList<>();

        if (this.removedTabs != null) {
            tempRemoved.addAll(this.removedTabs);
            this.removedTabs.clear();
        } else {
            this.removedTabs = new ArrayList<>();
        }

        if (this.selectedTabs != null && this.selectedTabs.size() > 0) {
            tempSelected.addAll(this.selectedTabs);
            this.selectedTabs.clear();
        }
        // The selected list is refilled with one null per old tab, so server positions index into
        // a list of the old length; the nulls are stripped at the end. With three old tabs, one
        // placed at server position 1 gives [null, item, null, null] and finally [item].
        for (int i = 0; i < tempSelected.size(); i++) {
            this.selectedTabs.add(null);
        }

        String channelId;
        ChannelItem incoming;
        ChannelItem item;
        Iterator<ChannelItem> itSel = tempSelected.iterator();
        while (itSel.hasNext()) {
            item = itSel.next();
            channelId = item.getChannelId();
            incoming = incomingMap.get(channelId);
            if (incoming != null) {
                item.setName(incoming.getName());
                item.setStopped(incoming.getStopped());
                incomingMap.remove(channelId);

                // A stopped value of 0 sends the tab to the removed list; any other value keeps it
                // selected, with the server's fixed flag.
                if (item.getStopped() != 0) {
                    if (item.isFixed() != incoming.isFixed()) {
                        item.setFixed(incoming.isFixed());
                    }

                    // Fixed tabs go to the front; when several are fixed, the last one processed
                    // ends up first.
                    if (item.isFixed()) {
                        this.selectedTabs.add(0, item);
                    } else {
                        int size = this.selectedTabs.size();
                        // A tab the user moved or selected is appended rather than inserted at the
                        // server position, as is one whose server position is out of range.
                        if (item.isModified() || incoming.getPosition() < 0 || incoming.getPosition() >= size) {
                            this.selectedTabs.add(item);
                        } else {
                            this.selectedTabs.add(incoming.getPosition(), item);
                        }
                    }
                } else if (this.removedTabs != null) {
                    this.removedTabs.add(item);
                }
            } else {
                // A selected tab the server no longer lists is moved to the removed list.
                if (this.removedTabs != null) {
                    this.removedTabs.add(item);
                }
                itSel.remove();
            }
        }

        if (this.unselectedTabs != null && this.unselectedTabs.size() > 0) {
            tempUnselected.addAll(this.unselectedTabs);
            this.unselectedTabs.clear();
        }

        Iterator<ChannelItem> itUnsel = tempUnselected.iterator();
        while (itUnsel.hasNext()) {
            item = itUnsel.next();
            channelId = item.getChannelId();
            incoming = incomingMap.get(channelId);
            if (incoming != null) {
                incomingMap.remove(channelId);
                item.setName(incoming.getName());
                item.setStopped(incoming.getStopped());
                // An unselected tab the server now marks fixed is promoted to the front of the
                // selected list.
                if (item.isFixed() != incoming.isFixed()) {
                    boolean fixed = incoming.isFixed();
                    if (fixed) {
                        item.setFixed(fixed);
                        if (this.selectedTabs != null) {
                            this.selectedTabs.add(0, item);
                        }
                        itUnsel.remove();
                    } else if (item.getStopped() == 0) {
                        if (this.removedTabs != null) {
                            this.removedTabs.add(item);
                        }
                    } else if (this.unselectedTabs != null) {
                        this.unselectedTabs.add(item);
                    }
                } else if (item.getStopped() == 0) {
                    if (this.removedTabs != null) {
                        this.removedTabs.add(item);
                    }
                } else if (this.unselectedTabs != null) {
                    this.unselectedTabs.add(item);
                }
            } else {
                itUnsel.remove();
                if (this.removedTabs != null) {
                    this.removedTabs.add(item);
                }
            }
        }

        tempSelected.clear();
        tempUnselected.clear();

        // Previously removed tabs return to the list matching their own selected flag once the
        // server lists them as active. Removed tabs the server omits are dropped from all three
        // lists, since removedTabs was cleared above.
        Iterator<ChannelItem> itRemoved = tempRemoved.iterator();
        while (itRemoved.hasNext()) {
            item = itRemoved.next();
            channelId = item.getChannelId();
            incoming = incomingMap.get(channelId);
            if (incoming != null) {
                item.setName(incoming.getName());
                item.setStopped(incoming.getStopped());
                boolean selected = item.isSelected();
                int stopped = incoming.getStopped();
                incomingMap.remove(channelId);
                if (stopped != 0) {
                    if (selected) {
                        this.selectedTabs.add(item);
                    } else {
                        this.unselectedTabs.add(item);
                    }
                } else {
                    this.removedTabs.add(item);
                }
            } else {
                itRemoved.remove();
            }
        }

        // Channels left in the map are new: each goes into the selected or unselected list by its
        // default flag, at its server position when that lies within the list, else at the end.
        // For example, a new selected channel with position 2 in a five-item list lands at index
        // 2, while one with position -1 is appended.
        Iterator<Map.Entry<String, ChannelItem>> itMap = incomingMap.entrySet().iterator();
        while (true) {
            if (!itMap.hasNext()) {
                break;
            }
            ChannelItem next = itMap.next().getValue();
            if (next != null) {
                int pos = next.getPosition();
                boolean selected = next.isSelected();
                next.setSelected(selected);
                if (selected) {
                    if (pos < this.selectedTabs.size() && pos >= 0) {
                        this.selectedTabs.add(pos, next);
                    } else if (this.selectedTabs != null) {
                        this.selectedTabs.add(next);
                    }
                } else if (pos < this.unselectedTabs.size() && pos >= 0) {
                    this.unselectedTabs.add(pos, next);
                } else if (this.unselectedTabs != null) {
                    this.unselectedTabs.add(next);
                }
            }
        }

        incomingMap.clear();
        // Strips the null placeholders, then renumbers both lists so each position equals its
        // index.
        Iterator<ChannelItem> itFinal = this.selectedTabs.iterator();
        while (itFinal.hasNext()) {
            if (itFinal.next() == null) {
                itFinal.remove();
            }
        }

        for (int i = 0; i < this.selectedTabs.size(); i++) {
            this.selectedTabs.get(i).setPosition(i);
        }
        for (int i = 0; i < this.unselectedTabs.size(); i++) {
            this.unselectedTabs.get(i).setPosition(i);
        }

        return true;
    }

    private boolean parseChannels(String json) {
        // Only a root with code 100 and a data array is merged, and an entry lacking show_name,
        // lock, site or sort is skipped. Any other code, a missing data key, or a JSON or number
        // error returns false without touching the lists.
        HashMap<String, ChannelItem> targetMap = new HashMap<>();
        try {
            targetMap.clear();
            JSONObject rootObj = new JSONObject(json);
            if (rootObj.has("code")) {
                int code = rootObj.getInt("code");
                if (code == 100 && rootObj.has("data")) {
                    JSONArray dataArray = rootObj.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject item = dataArray.getJSONObject(i);
                        if (item.has("show_name") && item.has("lock") && item.has("site") && item.has("sort")) {
                            String name = item.getString("show_name");
                            int sort = item.getInt("sort");
                            // Every negative sort becomes -1, which the merge treats as out of
                            // range and so appends.
                            if (sort < 0) {
                                sort = -1;
                            }
                            // lock 0 means fixed and any other value means not fixed; a missing
                            // status defaults to 0, which the merge treats as stopped.
                            boolean fixed = item.getInt("lock") == 0;
                            String siteId = String.valueOf(item.getInt("site"));
                            int stopped = item.has("status") ? item.getInt("status") : 0;

                            ChannelItem channel = new ChannelItem();
                            channel.setName(name);
                            channel.setPosition(sort);
                            channel.setFixed(fixed);
                            channel.setChannelId(siteId);
                            channel.setStopped(stopped);
                            // A default value above 0 marks the channel selected; when it is
                            // absent or not positive, the channel is unselected.
                            int defaultVal = item.has("default") ? item.getInt("default") : 0;
                            if (defaultVal <= 0) {
                                channel.setSelected(false);
                            } else {
                                channel.setSelected(true);
                            }
                            // Entries with the same site id overwrite each other, so the last one
                            // in the array wins.
                            targetMap.put(siteId, channel);
                        }
                    }
                    return mergeChannels(targetMap);
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Built fresh on each call; only the first tab is fixed, and positions run 0 to 7 in list
     * order.
     */
    private List<ChannelItem> defaultSelectedTabs() {
        List<ChannelItem> selected = new ArrayList<>();
        selected.add(new ChannelItem("推荐", 0, true, true, "1"));
        selected.add(new ChannelItem("视频", 1, true, false, "2"));
        selected.add(new ChannelItem("热点", 2, true, false, "3"));
        selected.add(new ChannelItem("娱乐", 3, true, false, "6"));
        selected.add(new ChannelItem("游戏", 4, false, false, "7"));
        selected.add(new ChannelItem("科技", 5, false, false, "5"));
        selected.add(new ChannelItem("体育", 6, true, false, "8"));
        selected.add(new ChannelItem("图片", 7, true, false, "4"));
        return selected;
    }

    /**
     * Fresh list of eleven unfixed, unselected tabs with positions 0 to 10.
     */
    private List<ChannelItem> defaultUnselectedTabs() {
        List<ChannelItem> unselected = new ArrayList<>();
        unselected.add(new ChannelItem("军事", 0, false, false, "12"));
        unselected.add(new ChannelItem("国际", 1, false, false, "13"));
        unselected.add(new ChannelItem("旅游", 2, false, false, "15"));
        unselected.add(new ChannelItem("汽车", 3, false, false, "9"));
        unselected.add(new ChannelItem("财经", 4, false, false, "10"));
        unselected.add(new ChannelItem("育儿", 5, false, false, "17"));
        unselected.add(new ChannelItem("美食", 6, false, false, "21"));
        unselected.add(new ChannelItem("健康", 7, false, false, "24"));
        unselected.add(new ChannelItem("星座", 8, false, false, "34"));
        unselected.add(new ChannelItem("音乐", 9, false, false, "36"));
        unselected.add(new ChannelItem("健身", 10, false, false, "44"));
        return unselected;
    }

    @Override
    public List<ChannelItem> selectedTabs() {
        return getSelectedTabs();
    }

    @Override
    public void fetchChannels(Context context, final NewsTabDataManager.Callback listener) {
        String appId = context.getString(R.string.cdnsdk_id);
        CdnSdk.INIT.getFeedsChannel(appId, new FeedsChannelListener() {
            @Override
            public void onError(int errorCode) {
                // Errors reach only the SDK listener's own handler; the callback is not told.
                super.onError(errorCode);
            }

            @Override
            public void onSuccess(String json) {
                // An empty reply is ignored, and onLoaded fires only when parsing and merging
                // succeed.
                if (!TextUtils.isEmpty(json)) {
                    boolean success = parseChannels(json);
                    if (listener != null && success) {
                        listener.onLoaded();
                    }
                }
            }
        });
    }

    public void setId(Long id) {
        this.modelId = id;
    }

    public void setSelectedTabs(List<ChannelItem> list) {
        this.selectedTabs = list;
    }

    @Override
    public boolean moveTab(int from, int to) {
        // Both indexes must lie within the selected list; otherwise nothing changes and false is
        // returned.
        if (from < 0 || from >= this.selectedTabs.size() || to < 0 || to >= this.selectedTabs.size()) {
            return false;
        }
        // Only the moved tab is marked modified, so the next merge appends it instead of using the
        // server position.
        this.selectedTabs.get(from).setModified(true);

        // Adjacent swaps carry the tab to its target while the tabs between shift one step; moving
        // from 3 to 1 turns [a, b, c, d] into [a, d, b, c]. Equal indexes leave the order
        // unchanged.
        if (from > to) {
            int current = from;
            while (current > to) {
                Collections.swap(this.selectedTabs, current, current - 1);
                current--;
            }
        } else if (from <= to) {
            int current = from;
            while (current < to) {
                Collections.swap(this.selectedTabs, current, current + 1);
                current++;
            }
        }

        for (int i = 0; i < this.selectedTabs.size(); i++) {
            this.selectedTabs.get(i).setPosition(i);
        }
        return true;
    }

    @Override
    public boolean selectTab(String channelId) {
        if (channelId == null || channelId.isEmpty()) {
            return false;
        }
        boolean found = false;
        // The argument is compared with each tab's name, not its channel id; the first match moves
        // to the end of the selected list and is marked selected and modified.
        Iterator<ChannelItem> it = this.unselectedTabs.iterator();
        while (true) {
            if (it.hasNext()) {
                ChannelItem item = it.next();
                if (item.getName().equals(channelId)) {
                    it.remove();
                    item.setPosition(this.selectedTabs.size());
                    item.setSelected(true);
                    item.setModified(true);
                    this.selectedTabs.add(item);
                    found = true;
                    break;
                }
            } else {
                break;
            }
        }
        if (found) {
            // Closes the gap left in the unselected list; the selected list needs no renumbering,
            // since the tab was appended with a position equal to the old size.
            for (int i = 0; i < this.unselectedTabs.size(); i++) {
                this.unselectedTabs.get(i).setPosition(i);
            }
            return true;
        }
        return false;
    }

    @Override
    public List<ChannelItem> unselectedTabs() {
        return getUnselectedTabs();
    }

    public void setUnselectedTabs(List<ChannelItem> list) {
        this.unselectedTabs = list;
    }

    @Override
    public boolean unselectTab(String channelId) {
        if (channelId == null || channelId.isEmpty()) {
            return false;
        }
        boolean deselected = false;
        // Mirror of selectTab: the first tab whose name matches moves to the end of the unselected
        // list, and the selected list is then renumbered.
        Iterator<ChannelItem> it = this.selectedTabs.iterator();
        while (true) {
            if (it.hasNext()) {
                ChannelItem item = it.next();
                if (item.getName().equals(channelId)) {
                    it.remove();
                    item.setPosition(this.unselectedTabs.size());
                    item.setSelected(false);
                    item.setModified(true);
                    this.unselectedTabs.add(item);
                    deselected = true;
                    break;
                }
            } else {
                break;
            }
        }
        if (deselected) {
            for (int i = 0; i < this.selectedTabs.size(); i++) {
                this.selectedTabs.get(i).setPosition(i);
            }
            return true;
        }
        return false;
    }

    @Override
    public void save() {
        // Returns at once; the write happens on a background thread, with no callback.
        new SaveTask().execute(new Void[0]);
    }

    public void setRemovedTabs(List<ChannelItem> list) {
        this.removedTabs = list;
    }

    public void initDefaults() {
        // Replaces all three lists with new ones, discarding any current contents, and leaves
        // removed tabs empty.
        this.selectedTabs = new ArrayList<>();
        this.unselectedTabs = new ArrayList<>();
        this.removedTabs = new ArrayList<>();
        this.selectedTabs.addAll(defaultSelectedTabs());
        this.unselectedTabs.addAll(defaultUnselectedTabs());
    }

    public void restoreFromStore() {
        // Does nothing when the store has no model. Otherwise the selected and unselected lists
        // become the stored model's own list objects, while the removed list is refilled in place
        // with the stored removed tabs.
        TabModel model = Providers.getModelStore().getTab();
        if (model != null) {
            if (this.selectedTabs != null) {
                this.selectedTabs.clear();
                this.selectedTabs = null;
            }
            if (this.unselectedTabs != null) {
                this.unselectedTabs.clear();
                this.unselectedTabs = null;
            }
            this.selectedTabs = new ArrayList<>();
            this.unselectedTabs = new ArrayList<>();
            this.selectedTabs = model.selectedTabs();
            this.unselectedTabs = model.unselectedTabs();
            if (this.removedTabs != null) {
                this.removedTabs.clear();
            } else {
                this.removedTabs = new ArrayList<>();
            }
            if (model.getRemovedTabs() != null) {
                this.removedTabs.addAll(model.getRemovedTabs());
            }
        }
    }

    public Long getId() {
        return modelId;
    }

    public List<ChannelItem> getSelectedTabs() {
        return this.selectedTabs;
    }

    public List<ChannelItem> getUnselectedTabs() {
        return this.unselectedTabs;
    }

    public List<ChannelItem> getRemovedTabs() {
        return this.removedTabs;
    }

    @Override
    public String toString() {
        // Removed tabs are not included.
        return "LeTabModel{id=" + this.modelId + ", mSelectedTabList=" + this.selectedTabs + ", mUnselectedTabList=" + this.unselectedTabs + '}';
    }

    private class SaveTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // The store keeps one model: it is written only once the stored one is cleared.
            if (Providers.getModelStore().clearTabs()) {
                Providers.getModelStore().saveTab(TabModel.this);
            }
            return null;
        }
    }
}
