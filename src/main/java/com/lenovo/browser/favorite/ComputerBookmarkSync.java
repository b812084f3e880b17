/*
 * Turns a desktop bookmark JSON reply into a tree of Bookmark nodes and replaces the
 * computer_bookmark table with it when the remote version is newer than the stored one. Version
 * and last sync time live in two static preferences shared by all instances. syncBookmarks saves
 * both after every call, and isSyncDue reads the time to say when another sync should run. Parsing
 * starts at data.data.roots.bookmark_bar.children and recurses, giving each node its parent's
 * parsed id as lastModified.
 */
package com.lenovo.browser.favorite;

import android.text.TextUtils;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.statistics.LeStatisticsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PrefValue;

public class ComputerBookmarkSync {
    private static PrefValue versionPref = new PrefValue(LePrimitiveType.LONG, "sync_computer_bookmark_version", 0L);
    private static PrefValue timePref = new PrefValue(LePrimitiveType.LONG, "sync_computer_bookmark_time", 0L);
    private long localVersion;
    private long remoteVersion;
    private List<Bookmark> bookmarks;

    public ComputerBookmarkSync() {
    }

    /**
     * A missing type or any value other than "folder" means bookmark. The name is required because
     * getString throws without it, while the url is optional. An id that is not a number is
     * ignored, and the node's children then get whatever id Bookmark starts with as their parent.
     */
    private Bookmark parseNode(JSONObject stems, long parentId) throws JSONException {
        Bookmark foo = new Bookmark();
        int type;
        String typeString = stems.optString("type");
        // 0 = folder, 1 = bookmark
        type = TextUtils.isEmpty(typeString) ? 1 : ("folder".equals(typeString) ? 0 : 1);
        foo.setType(type);
        foo.setTitle(StringHelper.unescape(stems.getString("name")));
        foo.setUrl(StringHelper.unescape(stems.optString("url")));
        if (stems.has("id")) {
            String id = stems.optString("id");
            try {
                foo.setId(Long.valueOf(id));
            } catch (Exception e) {
            }
        }
        foo.setLastModified(parentId);

        if (foo.getType() == 0) {
            // A folder without a children array throws, which aborts the whole parse in
            // parseBookmarks and yields null.
            JSONArray children = stems.getJSONArray("children");
            int count = children.length();
            long id = foo.getId();
            for (int i = 0; i < count; i++) {
                foo.addChild(parseNode(children.getJSONObject(i), id));
            }
        }
        if (stems.has("postion")) {
            foo.setPosition(stems.getLong("postion"));
        }
        return foo;
    }

    /**
     * Returns null when any level of the path is missing or parsing fails, and an empty list when
     * bookmark_bar has an empty children array; top-level nodes get parent 0.
     */
    private List<Bookmark> parseBookmarks(String json) {
        List<Bookmark> root;
        try {
            root = new ArrayList<>();
            JSONObject response = new JSONObject(json);
            if (response.has("data")) {
                JSONObject data = response.getJSONObject("data");
                if (data.has("data")) {
                    JSONObject innerData = data.getJSONObject("data");
                    if (innerData.has("roots")) {
                        JSONObject roots = innerData.getJSONObject("roots");
                        if (roots.has("bookmark_bar")) {
                            JSONObject bookmarkBar = roots.getJSONObject("bookmark_bar");
                            if (bookmarkBar.has("children")) {
                                JSONArray children = bookmarkBar.getJSONArray("children");
                                int count = children.length();
                                for (int i = 0; i < count; i++) {
                                    JSONObject stems = children.getJSONObject(i);
                                    root.add(parseNode(stems, 0));
                                }
                                return root;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    private void saveSyncState(long version) {
        versionPref.setValue(version);
        timePref.setValue(System.currentTimeMillis());
    }

    private void prepareSync(long remoteVersion) {
        this.remoteVersion = remoteVersion;
        localVersion = versionPref.getLong();
        if (bookmarks != null) {
            bookmarks.clear();
            bookmarks = null;
        }
        bookmarks = new ArrayList<>();
    }

    /**
     * When the remote version is not newer, the table is left alone and null is returned. A newer
     * version with a non-empty parse replaces the table, and an empty or failed parse clears it
     * and logs a nodata event. Both paths save the remote version, so local 5 and remote 6 imports
     * once and a repeat of version 6 returns null.
     */
    public synchronized List<Bookmark> syncBookmarks(String bookmarkData, long remoteVersion) {
        prepareSync(remoteVersion);
        if (this.remoteVersion > localVersion) {
            List<Bookmark> bookmark = parseBookmarks(bookmarkData);
            if (bookmark != null && bookmark.size() > 0) {
                if (bookmarks != null) bookmarks.clear();
                // The clear and the write run as two separate transactions.
                ComputerBookmarkDb.getInstance().removeNode(0);
                ComputerBookmarkDb.getInstance().updateNodes(bookmark);
            } else {
                ComputerBookmarkDb.getInstance().removeNode(0);
                LeStatisticsManager.trackEvent("nodata",
                        "computer_bookmark", null, 0);
            }
            saveSyncState(remoteVersion);
            return bookmark;
        }
        saveSyncState(remoteVersion);
        return null;
    }

    /**
     * Version 0 lets any positive remote version import again, and time 0 makes isSyncDue return
     * true.
     */
    public void clearSyncState() {
        if (null != versionPref)
            versionPref.setValue(0L);
        if (null != timePref)
            timePref.setValue(0L);
    }

    public boolean isSyncDue() {
        if (null != timePref) {
            long lastTime = timePref.getLong();
            long now = System.currentTimeMillis();

            // Example: a sync 10 minutes ago gives 600,000 ms, so the sync is not due; after 25
            // minutes it gives 1,500,000 ms, so it is due.
            long deltaTime = now - lastTime;
            // due after 20 minutes, or when the clock went backwards
            return (deltaTime > 1200000L || deltaTime < 0);
        }
        return true;
    }
}
