/*
 * Holds one bookmark or folder node. Unset fields carry sentinel values, and children form a tree
 * built through addChild. Setting a URL starts a background thread that loads a cached icon for
 * that URL's host. getIcon stays null until that thread finishes, and stays null if no non-empty
 * cached file exists.
 */
package com.lenovo.browser.favorite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.explornic.ExploreWebClient;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class Bookmark {

    private long id;

    private int type;
    private String title;
    private String url;
    private String note;
    private String alias;
    private int source;
    private int order;
    private long lastModified;
    private long position;
    private long syncVersion;
    private boolean deleted;
    private boolean flagged;
    private long updateTime;
    private Bitmap icon;

    private int iconSize;

    private List<Bookmark> children;

    /**
     * Unset numeric fields start at -1 so callers can tell them apart from real ids, orders,
     * positions and times; deleted and flagged start false and source starts at 0.
     */
    public Bookmark() {
        id = -1L;
        type = -1;
        title = null;
        url = null;
        note = null;
        alias = null;
        source = 0;
        order = -1;
        lastModified = -1L;
        position = -1L;
        syncVersion = -1L;
        updateTime = -1L;
        icon = null;
    }

    /**
     * Each call starts a new thread, so repeated setUrl calls start repeated loads; the work
     * inside is skipped once an icon is set. Any failure while reading or decoding is printed and
     * leaves icon unchanged.
     */
    private void loadIcon(String pageUrl) {
        if (pageUrl == null) {
            return;
        }
        final Uri uri = Uri.parse(pageUrl);

        iconSize = 84;

        Thread thread = new Thread(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (icon == null) {
                    try {
                        String host = uri.getHost();
                        // The cache file is named by the host alone, so all pages of one site
                        // share one icon file.
                        String filePath = ExploreWebClient.getHistoryIconDir() + "/" + host;
                        File iconFile = new File(filePath);
                        byte[] data = null;
                        if (iconFile.exists()) {
                            FileInputStream fileInputStream = new FileInputStream(iconFile);
                            // An existing but empty file is deleted instead of decoded, and so is
                            // one where read returns 0 bytes.
                            if (fileInputStream.available() == 0) {
                                iconFile.delete();
                            } else {
                                data = new byte[fileInputStream.available()];
                                if (fileInputStream.read(data) == 0) {
                                    iconFile.delete();
                                    data = null;
                                }
                            }
                            fileInputStream.close();
                        }

                        if (data != null) {
                            Bitmap oldIcon = BitmapFactory.decodeByteArray(data, 0, data.length);
                            int w = iconSize;
                            // Height follows width by 40/172; with iconSize 84 this is 40 * 84 /
                            // 172 = 3360 / 172, truncated to 19 pixels.
                            int h = 40 * iconSize / 172;
                            Bitmap newIcon = LeBitmapUtil.createRoundCornerIcon(oldIcon, w, h, 0);
                            icon = newIcon;
                            // The decoded bitmap is recycled once the rounded copy exists;
                            // decodeByteArray returns null when the bytes are not an image.
                            if (oldIcon != null) {
                                oldIcon.recycle();
                            }
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    public void setType(int newType) {
        type = newType;
    }

    public void setId(long newId) {
        id = newId;
    }

    /**
     * The child list is created on first add, so getChildren returns null for a node that never
     * received a child.
     */
    public void addChild(Bookmark node) {
        if (children == null) {
            children = new ArrayList<Bookmark>();
        }
        children.add(node);
    }

    public void setTitle(String newTitle) {
        title = newTitle;
    }

    public void setLastModified(long newLastModified) {
        lastModified = newLastModified;
    }

    /**
     * Every URL change also triggers loadIcon; a null URL skips loading.
     */
    public void setUrl(String newUrl) {
        url = newUrl;
        loadIcon(url);
    }

    public void setSource(int newSource) {
        source = newSource;
    }

    public void setPosition(long pos) {
        position = pos;
    }

    public void setNote(String newNote) {
        note = newNote;
    }

    public void setDeleted(boolean newDeleted) {
        deleted = newDeleted;
    }

    public long getId() {
        return id;
    }

    public void setOrder(int newOrder) {
        order = newOrder;
    }

    public void setSyncVersion(long version) {
        syncVersion = version;
    }

    public void setAlias(String newAlias) {
        alias = newAlias;
    }

    public int getType() {
        return type;
    }

    /**
     * Any non-zero flag counts as deleted; getDeletedInt maps the state back to 1 or 0.
     */
    public void setDeletedFlag(int flag) {
        deleted = (flag == 0) ? false : true;
    }

    public void setUpdateTime(long time) {
        updateTime = time;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Any non-zero flag marks the node as flagged, which makes BookmarkSyncer leave the node's
     * local state untouched.
     */
    public void setFlagged(int flag) {
        flagged = (flag == 0) ? false : true;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public List<Bookmark> getChildren() {
        return children;
    }

    public int getOrder() {
        return order;
    }

    public long getLastModified() {
        return lastModified;
    }

    public long getPosition() {
        return position;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public int getDeletedInt() {
        return deleted ? 1 : 0;
    }

    public boolean isFlagged() {
        return flagged;
    }

}
