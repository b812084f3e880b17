/*
 * Merges a server bookmark tree, sent as JSON, into the locally stored tree and returns the local
 * tree as JSON. syncFromServer resets the per-sync state, then walks server and local sibling
 * lists in step. Along the way it collects server nodes to insert and matched nodes to update, and
 * hands both lists to BookmarkManager in one call. Folders match by title and links by URL, and
 * matched folders are merged recursively. A stored version gates the merge, which runs only when
 * the server version is newer.
 */
package com.lenovo.browser.favorite;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.StringHelper;

import unnamed.PrefValue;

public class BookmarkSyncer {

    /**
     * Version of the last applied server data, persisted across runs; it is 0 until the first
     * sync.
     */
    private static PrefValue versionPref = new PrefValue(LePrimitiveType.LONG, "sync_bookmark_version_new", 0L);

    private long serverVersion;
    private long localVersion;
    private List<Bookmark> insertList;
    private List<Bookmark> updateList;

    /**
     * 比较两个书签的URL/TITLE.
     *
     * @param src  服务器端书签
     * @param dest 本地书签
     * @return 0 表示相等；-1 表示服务器节点不在本地节点中，已加入待插入列表；1 表示跳过当前本地节点
     */
    private int compareNodes(Bookmark src, Bookmark dest) {
        // The result drives mergeChildren: 0 advances both lists, -1 advances the server list and
        // 1 advances the local list. Types other than 0 and 1 return -1 without being inserted, so
        // they are dropped.
        switch (src.getType()) {
            case 0:
                return mergeByTitle(src, dest);
            case 1:
                return mergeByUrl(src, dest);
            default:
                return -1;
        }
    }

    /**
     * Key names, including childern and postion, must match those written by toJsonObject. Folders
     * parse their children recursively and throw if the child array is missing, and setUrl also
     * starts an icon load for each parsed node.
     */
    private Bookmark parseNode(JSONObject object) throws JSONException {
        Bookmark bn = new Bookmark();
        bn.setType(object.getInt("type"));
        bn.setTitle(StringHelper.decode(object.getString("title")));
        bn.setUrl(StringHelper.decode(object.getString("url")));
        bn.setDeleted(object.getBoolean("deleted"));

        if (bn.getType() == 0) {
            JSONArray array = object.getJSONArray("childern");
            final int len = array.length();
            for (int i = 0; i < len; i++) {
                bn.addChild(parseNode(array.getJSONObject(i)));
            }
        }
        // Without a position key the node keeps -1.
        if (object.has("postion")) {
            bn.setPosition(object.getLong("postion"));
        }
        return bn;
    }

    private List<Bookmark> parseBookmarks(String json) {
        try {
            List<Bookmark> list = new ArrayList<Bookmark>();
            JSONObject response = new JSONObject(json);
            JSONArray array = response.getJSONArray("bookmark");
            final int len = array.length();
            for (int i = 0; i < len; i++) {
                list.add(parseNode(array.getJSONObject(i)));
            }
            return list;

        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    private JSONArray toJsonArraySafe(List<?> list) {
        try {
            // A null or empty list yields null rather than an empty array.
            if (list == null || list.size() == 0) {
                return null;
            }

            return toJsonArray(list);

        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    private JSONObject toJsonObject(Bookmark bn) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("type", bn.getType());
        object.put("title", StringHelper.encode(bn.getTitle()));
        object.put("url", StringHelper.encode(bn.getUrl()));
        object.put("deleted", bn.isDeleted());
        if (bn.getType() == 0) {
            object.put("childern", toJsonArray(bn.getChildren()));
        }
        object.put("postion", bn.getPosition());

        return object;
    }

    private void mergeChildren(List<?> srcChildren, List<?> destChildren, long updateTime) {
        // The sibling lists are walked like a sorted merge, which pairs nodes only when both lists
        // share the same title or URL order. Example by URL, server [a, c] against local [a, b]:
        // the two a nodes match and both lists advance. Then c sorts after b, so the local b is
        // skipped. The local list then ends, and c falls through to the tail loop.
        if (srcChildren == null) {
            return;
        }

        int i = 0;
        int m = srcChildren.size();

        if (destChildren != null) {
            int j = 0;
            int n = destChildren.size();

            while (i < m && j < n) {
                Bookmark src = (Bookmark) srcChildren.get(i);
                Bookmark dest = (Bookmark) destChildren.get(j);

                switch (compareNodes(src, dest)) {
                    case 0:
                        i++;
                        j++;
                        break;
                    case -1:
                        i++;
                        break;
                    case 1:
                        j++;
                        break;
                }
            }
        }

        // Server nodes left after the local list ends are inserted, or all of them when the local
        // list is null. Their lastModified is set to updateTime: 0 at the top level, and the local
        // folder id for nested lists.
        while (i < m) {
            Bookmark node = (Bookmark) srcChildren.get(i);
            node.setLastModified(updateTime);
            addInsert(node);

            i++;
        }
    }

    private JSONArray toJsonArray(List<?> list) throws JSONException {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (int i = 0, m = list.size(); i < m; i++) {
                Bookmark bn = (Bookmark) list.get(i);
                array.put(toJsonObject(bn));
            }
        }

        return array;
    }

    /**
     * Must run before any merge, because it creates fresh insert and update lists and reads the
     * stored version used by needUpdate.
     */
    private void initSync(long serverVersion) {
        this.serverVersion = serverVersion;
        localVersion = versionPref.getLong();
        insertList = new ArrayList<Bookmark>();
        updateList = new ArrayList<Bookmark>();
    }

    private void addInsert(Bookmark bookmark) {
        insertList.add(bookmark);
    }

    private boolean needUpdate(Bookmark src, Bookmark dest) {
        // A locally flagged node, or server data that is not newer than the local data, never
        // triggers an update.
        if (!dest.isFlagged() && serverVersion > localVersion) {
            // A deleted state that differs between the two sides, a changed title or a changed
            // position each require an update.
            if ((src.isDeleted() && !dest.isDeleted()) || (!src.isDeleted() && dest.isDeleted())) {
                return true;
            }
            if (!src.getTitle().equals(dest.getTitle())) {
                return true;
            }
            if (src.getPosition() != dest.getPosition()) {
                return true;
            }
        }
        return false;
    }

    private int mergeByUrl(Bookmark src, Bookmark dest) {
        String url = src.getUrl();
        if (ChannelUtils.isEmpty(url)) {
            // A link without a URL returns -1 without being inserted.
            return -1;
        }

        // A link is inserted before any local node that is not a link or whose URL sorts after it,
        // and takes that node's lastModified. A URL that sorts after the local one returns 1 to
        // skip the local node.
        if (dest.getType() == 1) {
            // 相同的URL
            int c = url.compareTo(dest.getUrl());
            if (c == 0) {
                if (needUpdate(src, dest)) {
                    // The server node takes the local id, so the update targets the existing row.
                    src.setId(dest.getId());
                    addUpdate(src);
                }
                return 0;
            } else if (c > 0) {
                return 1;
            }
        }

        src.setLastModified(dest.getLastModified());
        addInsert(src);

        return -1;
    }

    private void addUpdate(Bookmark bookmark) {
        updateList.add(bookmark);
    }

    private boolean needUpdateFlags(Bookmark src, Bookmark dest) {
        // Same rules as needUpdate without the title check, since matched folders already have
        // equal titles.
        if (!dest.isFlagged() && serverVersion > localVersion) {
            if ((src.isDeleted() && !dest.isDeleted()) || (!src.isDeleted() && dest.isDeleted())) {
                return true;
            }
            if (src.getPosition() != dest.getPosition()) {
                return true;
            }
        }

        return false;
    }

    private int mergeByTitle(Bookmark src, Bookmark dest) {
        String title = src.getTitle();
        if (ChannelUtils.isEmpty(title)) {
            return -1;
        }

        // Unlike mergeByUrl, a local node of another type is skipped with 1 rather than having the
        // server folder inserted before it.
        if (dest.getType() == 0) {
            // 相同的标题
            int c = title.compareTo(dest.getTitle());
            if (c < 0) {
                src.setLastModified(dest.getLastModified());
                addInsert(src);

                return -1;
            } else if (c == 0) {
                if (needUpdateFlags(src, dest)) {
                    src.setId(dest.getId());
                    addUpdate(src);
                }

                // Children of a matched folder merge recursively, and the folder id is passed as
                // the updateTime for inserted children.
                mergeChildren(src.getChildren(), dest.getChildren(), dest.getId());
                return 0;
            }
        }

        return 1;
    }

    public JSONArray buildLocalJson() {
        BookmarkManager bm = BookmarkManager.getInstance();
        Bookmark root = bm.loadRootTree();
        // Yields null when the local root has no children.
        return toJsonArraySafe(root.getChildren());
    }

    /**
     * Synchronized because the insert and update lists and both versions are instance fields
     * reused by every call; updateTime is treated as the server version.
     */
    public synchronized JSONArray syncFromServer(String json, long updateTime) {
        initSync(updateTime);

        Log.d("CM", "mServerVersion = " + serverVersion);
        Log.d("CM", "mLocalVersion = " + localVersion);

        if (serverVersion > localVersion) {
            BookmarkManager bm = BookmarkManager.getInstance();
            Bookmark root = bm.loadRootTree();
            List<Bookmark> srcChildren = parseBookmarks(json);
            if (srcChildren == null) {
                // Unreadable server data: keep the stored version so the merge is tried again.
                return buildLocalJson();
            }

            // Top-level inserts get a lastModified of 0.
            mergeChildren(srcChildren, root.getChildren(), 0);

            Log.d("CM", "mInsertModels.size | mUpdateModels.size = " + insertList.size() + " | " + updateList.size());
            // All collected inserts and updates are applied together after the whole tree has been
            // walked.
            bm.syncBookmarks(insertList, updateList);
        }

        JSONArray array = buildLocalJson();
        // When the server is not newer, the local tree is still exported and the stored version is
        // overwritten with updateTime.
        setLocalVersion(updateTime);

        return array;
    }

    public void setLocalVersion(long version) {
        versionPref.setValue(version);
    }

    public void resetVersion() {
        // Zeroing both the cached and the stored copy makes the next sync with any positive server
        // version run a full merge.
        localVersion = 0;
        if (versionPref != null) {
            versionPref.setValue(0L);
        }
    }

}
