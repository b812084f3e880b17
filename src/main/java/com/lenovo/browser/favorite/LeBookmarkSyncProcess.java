/*
 * Merges a server bookmark tree, sent as JSON under "server_data", into the local bookmark tree,
 * then exports the local tree as JSON in the same shape. sync calls reset to load the version
 * numbers and fresh insert and update lists. Only when the given version is higher than the stored
 * one does it parse the server data and walk server and local children in step through mergeLists
 * and the compare methods. That walk fills insertList and updateList, which are sorted and passed
 * to applyChanges. The merge methods use this per-run instance state, so reset must run before
 * them.
 */
package com.lenovo.browser.favorite;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import unnamed.PrefValue;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.core.utils.ChannelUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeBookmarkSyncProcess {

    /**
     * Holds server entries with no local match; each is given a parent id before it is added.
     */
    private List insertList;
    private List updateList;

    /**
     * newVersion is the version passed to sync, and localVersion is the stored one; the change
     * checks report nothing unless newVersion is greater.
     */
    private long newVersion;
    private long localVersion;

    /**
     * Static, so every instance shares it; the default of 0 means a first sync with any positive
     * version performs a merge.
     */
    private static final PrefValue versionPref = new PrefValue(LePrimitiveType.LONG,"sync_bookmark_version",0L);

    public LeBookmarkSyncProcess() {
    }

    /* Returns -1 to advance the server entry, 0 to advance both, 1 to advance the local entry. */
    private int compareByType(LeBookmarkSqlModel b0, LeBookmarkSqlModel b1) {
        // Type 0 is compared by title and type 1 by URL; any other type returns -1, so that server
        // entry is skipped by the walk and never inserted.
        int type = b0.getType();
        int result = -1;
        switch (type) {
            case 0: {
                result = compareByTitle(b0, b1);
                break;
            }
            case 1: {
                result = compareByUrl(b0, b1);
                break;
            }
        }
        return result;
    }

    /**
     * Works like one step of a merge join, so pairs only match if both lists are ordered the same
     * way. Server folder "B" against local folder "C": "B".compareTo("C") < 0, so B is inserted
     * under C's parent and the server side advances. An empty title returns -1 without inserting.
     */
    private int compareByTitle(LeBookmarkSqlModel server, LeBookmarkSqlModel local) {
        String cTitle = server.getTitle();
        if (ChannelUtils.isEmpty(cTitle)) {
            return -1;
        }
        if (local.getType()== 0) {
            int ret = cTitle.compareTo(local.getTitle());
            if (ret <0) {
                server.setParentId(local.getParentId());
                addToInsert(server);
                return -1;
            }
            if (ret == 0) {
                if (isMetaChanged(server, local)) {
                    // Takes the local id so the update targets the existing local row.
                    server.setId(local.getId());
                    addToUpdate(server);
                }

                // Recurses with the local folder's id, so unmatched server children are inserted
                // inside the matching local folder.
                mergeLists(server.getChildren(), local.getChildren(),local.getId());
                return 0;
            }
        }
        // Reached when the server title sorts after the local one, or when the local entry is not
        // a folder; only the local side advances.
        return 1;
    }

    private int compareByUrl(LeBookmarkSqlModel server, LeBookmarkSqlModel local) {
        String cUrl = server.getUrl();
        if (ChannelUtils.isEmpty(cUrl)) {
            return -1;
        }
        if (local.getType() == 1) {
            int ret = cUrl.compareTo(local.getUrl());
            if (ret <0) {
                server.setParentId(local.getParentId());
                addToInsert(server);
                return -1;

            }
            if (ret == 0) {
                if (isContentChanged(server, local)) {
                    server.setId(local.getId());
                    addToUpdate(server);
                }

                return 0;
            }
            return 1;
        }
        // Against a local folder, a server URL entry is inserted at once under that folder's
        // parent, and the same folder is compared with the next server entry.
        server.setParentId(local.getParentId());
        addToInsert(server);
        return -1;
    }

    /* Walks both lists in step; server entries left over are inserted under the given parent. */
    private void mergeLists(List serverList, List localList, long pid){
        // A null server list does nothing, and a null local list skips the walk so every server
        // entry is inserted under pid.
        int sCount = 0;
        int sSize = 0;
        if (serverList != null) {
            sSize = serverList.size();
            int lSize = 0;
            if (localList != null) {
                lSize = localList.size();

                int lPoint = 0;
                int ret = 0;
                // For URL entries, server [A, C, D] against local [B, C]: A < B inserts A, C > B
                // advances local, C == C advances both, and the loop ends with D left.
                while(sCount < sSize && lPoint < lSize) {
                    ret = compareByType((LeBookmarkSqlModel) serverList.get(sCount), (LeBookmarkSqlModel) localList.get(lPoint));
                    switch (ret) {
                        case -1: {
                            sCount ++;
                            continue;
                        }
                        case 0: {
                            sCount ++;
                            lPoint ++;
                            continue;
                        }
                        case 1: {
                            lPoint ++;
                            continue;
                        }
                    }
                }
            }
            // Server entries left after the walk have no local counterpart and are inserted under
            // pid.
            for(;sCount < sSize;sCount++) {
                LeBookmarkSqlModel n = ((LeBookmarkSqlModel)serverList.get(sCount));
                n.setParentId(pid);
                addToInsert(n);
            }
        }
    }

    /**
     * Local edits win, so a locally changed entry is never updated; title is left out because
     * folders are matched by title.
     */
    private boolean isMetaChanged(LeBookmarkSqlModel server, LeBookmarkSqlModel local) {
        if (local.isChangedLocally()) {
            return false;
        }
        if (newVersion > localVersion ) {
            return server.isDeleted() != local.isDeleted()
                    || server.getPosition() != local.getPosition();
        }
        return false;
    }

    /**
     * Unlike the folder check, this also compares titles, since URL entries are matched by URL.
     */
    private boolean isContentChanged(LeBookmarkSqlModel server, LeBookmarkSqlModel local) {
        if (local.isChangedLocally()) {
            return false;
        }
        if (newVersion > localVersion ) {
            return server.isDeleted() != local.isDeleted()
                    || !server.getTitle().equals(local.getTitle())
                    || server.getPosition() != local.getPosition();
        }
        return false;
    }

    /**
     * Children are read only for folders, and a folder without "childern" throws; "postion" is
     * optional. toJson writes the same keys, so exported data parses back.
     */
    private LeBookmarkSqlModel parseBookmark(JSONObject object) throws JSONException {
        LeBookmarkSqlModel ret = new LeBookmarkSqlModel();
        ret.setType(object.getInt("type"));
        ret.setTitle(StringHelper.decode(object.getString("title")));
        ret.setUrl(StringHelper.decode(object.getString("url")));
        ret.setDeleted(object.getBoolean("deleted"));
        if (ret.getType() == 0) {
            JSONArray arr = object.getJSONArray("childern");
            int size = arr.length();
            for(int i=0;i<size;i++) {
                JSONObject c = arr.getJSONObject(i);
                ret.addChild(parseBookmark(c));
            }
        }
        if (object.has("postion")) {
            ret.setPosition(object.getLong("postion"));
        }
        return ret;
    }

    /**
     * Encodes title and URL with StringHelper.encode, matching the decode done in parseBookmark.
     */
    private JSONObject toJson(LeBookmarkSqlModel bookmark) throws JSONException {
        JSONObject ret = new JSONObject();
        ret.put("type", bookmark.getType());
        ret.put("title", StringHelper.encode(bookmark.getTitle()));
        ret.put("url", StringHelper.encode(bookmark.getUrl()));
        ret.put("deleted", bookmark.isDeleted());
        if (bookmark.getType() == 0) {
            ret.put("childern", toJsonArray(bookmark.getChildren()));
        }
        ret.put("postion", bookmark.getPosition());
        return ret;
    }
    
    private JSONArray toJsonArray(List bookmarks) throws JSONException {
        JSONArray ret = new JSONArray();
        if (bookmarks != null) {
            int size = bookmarks.size();
            for(int i=0;i<size;i++) {
                ret.put(toJson((LeBookmarkSqlModel) bookmarks.get(i)));
            }
        }
        return ret;
    }

    /**
     * Any failure, including one bad entry, discards the whole list and returns null, which sync
     * treats as unreadable data.
     */
    private List parseServerData(String jsonStr ) {
        List ret = null;
        try {
            ret = new ArrayList();
            JSONObject object = new JSONObject(jsonStr);
            JSONArray array = object.getJSONArray("server_data");
            int size = array.length();
            for(int i=0;i<size;i++) {
                ret.add(parseBookmark(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            Logger.error(e);
            if (ret != null) {
                ret = null;
            }
        }
        return ret;
    }

    private void addToInsert(LeBookmarkSqlModel bookmark) {
        insertList.add(bookmark);
    }

    private void addToUpdate(LeBookmarkSqlModel bookmark) {
        updateList.add(bookmark);
    }
    
    /**
     * Returns null when the root folder has no children.
     */
    public JSONObject exportLocal() {
        return toServerJson(LeBookmarkSqlOperator.getInstance().getRootFolder().getChildren());
    }

    private JSONObject toServerJson(List data) {
        JSONObject ret = null;
        try {
            // An empty or null list gives null rather than an object holding an empty array.
            if (data == null || data.size() == 0) {
                return ret;
            }
            JSONArray array = toJsonArray(data);
            ret = new JSONObject();
            ret.put("server_data", array);
        } catch(Exception e) {
            Logger.error(e);
            ret = null;
        }
        return ret;
    }

    /**
     * Fresh lists keep entries from an earlier run from being applied again.
     */
    private void reset(long version) {
        newVersion = version;
        localVersion = versionPref.getLong();
        insertList = new ArrayList();
        updateList = new ArrayList();
    }

    public JSONObject sync(String jsonStr, long version){
        reset(version);
        // When the given version is not higher, no merge runs, and the local tree is exported
        // unchanged.
        if (newVersion > localVersion) {
            List serverList = parseServerData(jsonStr);
            if (serverList == null) {
                // Unreadable server data: keep the stored version so the merge is tried again.
                return exportLocal();
            }
            mergeLists(serverList, LeBookmarkSqlOperator.getInstance().getRootFolder().getChildren(),0L);
            // Both lists are sorted with the model's ContentComparator before they are applied.
            LeBookmarkSqlModel.ContentComparator cmp = new LeBookmarkSqlModel.ContentComparator();
            Collections.sort(insertList,cmp);
            Collections.sort(updateList,cmp);
            LeBookmarkSqlOperator.getInstance().applyChanges(insertList, updateList);
        }
        JSONObject ret = exportLocal();
        // The version is saved even when the server version is not newer, so a version lower than the stored one
        // moves the stored value down.
        saveVersion(version);
        return ret;
    }
    
    /**
     * Public, so callers can also store a version without running a merge.
     */
    public void saveVersion(long newVersion) {
        versionPref.setValue(Long.valueOf(newVersion));
    }

}
