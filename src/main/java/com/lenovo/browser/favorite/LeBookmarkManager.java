/*
 * Keeps an in-memory list of phone bookmarks and their folders, mirrored from BookmarkManager's
 * database, and a second list for bookmarks synced from a computer. It also tracks which folder
 * the bookmark view is showing. A private constructor runs loadDatas, then loadViews, then
 * registerEvent, so the root node and list exist before the view is built from the root's
 * children. Edits go to BookmarkManager first and then reload the whole list. Deletes and moves
 * reload at once; adds, renames and updates post a reload 300 ms later. Across the class, a node's
 * getLastModified value is compared against folder ids as its parent, and folder id 0 is the root.
 */
package com.lenovo.browser.favorite;

import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ObservableList;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.framework.ui.EditDialog;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.theme.LeThemeManager;

public class LeBookmarkManager extends LeBasicManager {
    private static LeBookmarkManager sInstance;

    public static final String EDITER_FOLDER = "edit_folder_type";
    public static final String NEW_FOLDER = "new_folder_type";

    public static final int PC_BOOKMARK_MSG = 1001;
    /**
     * Synthetic root node with id 0 and the localized root title; it is never read from the
     * database.
     */
    private BookmarkNode mRootItemModel;
    /**
     * Folder the view is showing; new folders are created here and backToParent walks up from it.
     */
    private BookmarkNode mCurrentItemModel;
    private BookmarkNode mDragItemModel;

    /**
     * Flat list of every phone bookmark and folder; refreshes reuse this instance so views holding
     * it see new data.
     */
    private ObservableList<BookmarkNode> mBookmarkListModel;
    private ObservableList<BookmarkNode> mComputerBookmarkListModel;

    /**
     * These flags make loadDatas and loadViews run once until onRelease clears them.
     */
    private boolean mHasLoadData = false;
    private boolean mHasLoadView = false;

    private BookmarkView mBookmarkView;
    private BookmarkAddView mBookmarkAddView;
    private ComputerBookmarkView mComputerBookmarkView;

    /**
     * Static, so manage and drag mode are shared by every instance, including one rebuilt after
     * onRelease.
     */
    public static boolean sInManage;
    public static boolean sInDrag;

    private LeComputerBookmarkBridger mComputerBridger;

    private LeBookmarkManager() {
        init();
    }

    public static boolean containBookmarkWithUrl(long folderId, String url) {
        return BookmarkManager.getInstance().containsUrl(folderId, url);
    }

    public static boolean containBookmarkWithUrl(long id, String url, long parent) {
        return BookmarkManager.getInstance().hasDuplicateUrl(id, url, parent);
    }

    public static boolean containFolderWidthTitle(long folderId, String title) {
        return BookmarkManager.getInstance().containsFolder(folderId, title);
    }

    /**
     * Clears listModel and appends one node per row, in array order. The node's last-modified
     * field is copied from the row's getLastModified, and a row type of 0 marks the node
     * top-level. A null array throws.
     */
    public static void convertSqlModelToListModel(Bookmark[] sqlModel,
            ObservableList<BookmarkNode> listModel) {

        if (null == listModel) {
            listModel = new ObservableList<BookmarkNode>();
        }
        else {
            listModel.clear();
        }

        for (int i = 0; i < sqlModel.length; i++) {
            BookmarkNode item = new BookmarkNode();
            item.setId(sqlModel[i].getId());
            item.setTitle(sqlModel[i].getTitle());
            item.setUrl(sqlModel[i].getUrl());
            item.setLastModified(sqlModel[i].getLastModified());
            if (0 == sqlModel[i].getType()) {
                item.setTopLevel(true);
            }
            else {
                item.setTopLevel(false);
            }
            listModel.append(item);
        }
    }

    /**
     * Finds the first unused default folder name in the current folder by appending a counter. For
     * example, if "Name" and "Name1" already exist, it checks "Name1" and then "Name2" and returns
     * "Name2".
     */
    private String getDefaultFoldName() {
        String defFoldName = sContext.getResources().getString(R.string.add_folder_cue);
        boolean isHave = BookmarkManager.getInstance().containsFolder(
                mCurrentItemModel.getId(), defFoldName);
        int tempCount = 1;
        String tempStr = defFoldName;
        while (isHave) {
            tempStr = defFoldName + tempCount;
            isHave = BookmarkManager.getInstance().containsFolder(mCurrentItemModel.getId(),
                    tempStr);
            tempCount++;
        }
        return tempStr;
    }

    /**
     * If an instance exists and reuse() returns true, it is returned at once. Otherwise a new
     * instance is created under the class lock only when none exists, so after onRelease the next
     * call builds a fresh manager and reloads everything.
     */
    public static LeBookmarkManager getInstance() {
        if (null != sInstance && sInstance.reuse()) {
            return sInstance;
        }

        if (sInstance == null) {
            synchronized (LeBookmarkManager.class) {
                if (sInstance == null) {
                    sInstance = new LeBookmarkManager();
                }
            }
        }
        return sInstance;
    }

    private void init() {

        loadDatas();
        loadViews();
        registerEvent();

    }

    private void loadDataFromDatabase() {
        Bookmark[] sqlModel = BookmarkManager.getInstance().listAllBookmarks();

        convertSqlModelToListModel(sqlModel, mBookmarkListModel);
    }

    private void registerEvent() {
        // On theme change, the add and manage views are re-themed and re-laid out. The computer
        // bookmark view is only redrawn. Each view is skipped while it has not been created.
        LeEventCenter.EventListener mChangeThemeListener = new LeEventCenter.EventListener() {

            @Override
            public void onEventRecieved(int event, Object arg) {
                // 200: theme changed
                if (event == 200) {
                    if (mBookmarkAddView != null) {
                        LeThemeManager.changeTheme(mBookmarkAddView);
                        ViewUtils.requestLayoutTree(mBookmarkAddView);
                    }
                    if (mBookmarkView != null) {
                        LeThemeManager.changeTheme(mBookmarkView);
                        ViewUtils.requestLayoutTree(mBookmarkView);
                    }
                    if (mComputerBookmarkView != null) {
                        LeThemeManager.changeTheme(mComputerBookmarkView);
                        ViewUtils.invalidateTree(mComputerBookmarkView);
                    }
                }
            }

        };
        LeEventCenter.getInstance().registerObserver(mChangeThemeListener, 200);

    }

    /**
     * Adds straight into the root folder (id 0) with no dialog. An empty title or URL, or a URL
     * already in the root, leaves the database unchanged. No refresh is posted.
     */
    public void addBookDirectlyToRoot(String title, String url) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            return;
        }

        if (containBookmarkWithUrl(0L, url)) {
            return;
        }
        BookmarkManager.getInstance().addBookmark(0L, title, url);
    }

    /**
     * Reuses a single add view, resets its fields, and lets LeCustomManager act on the view before
     * it is shown full screen.
     */
    public void addBookmark(String title, String url) {
        BookmarkAddView bookmarkAddView = getBookmarkAddView();
        bookmarkAddView.resetFields(title, url);
        LeCustomManager.getInstance().shouldAddBookmark(title, url, bookmarkAddView);
        LeControlCenter.getInstance().showFullScreen(bookmarkAddView,
                bookmarkAddView.createHomepageListener());
    }

    /**
     * Asks for a name and creates a folder inside the current folder, not the root. An empty or
     * duplicate name shows a toast and leaves the dialog open; only a successful add dismisses it.
     */
    public void addFolder() {
        final PopupDialog dialog = new PopupDialog(sContext);
        final EditDialog editDialog = new EditDialog(sContext);
        editDialog.setHasSecondEditText(false);
        editDialog.setTitle(R.string.add_folder);
        editDialog.getEditText1().setText(getDefaultFoldName());
        editDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String folderName = editDialog.getEditText1().getText().toString();

                if (ChannelUtils.isEmpty(folderName)) {
                    ChannelUtils.showToast(CoreContext.sContext,
                            R.string.folder_name_is_empty_tip);
                    return;
                }

                if (containFolderWidthTitle(mCurrentItemModel.getId(), folderName)) {
                    ChannelUtils.showToast(CoreContext.sContext, R.string.folder_same_name_tip);
                    return;
                }

                addFolder(mCurrentItemModel.getId(), folderName);
                dialog.dismiss();
            }
        });
        editDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(editDialog);
        dialog.show();

    }

    public void addFolder(long id, String title) {
        BookmarkManager.getInstance().addFolder(id, title);
        refreshDataAsync();

    }

    /**
     * At the root this does nothing. Otherwise it moves to the node whose id equals the current
     * node's getLastModified value.
     */
    public void backToParent() {
        if (mCurrentItemModel.getId() != 0L) {
            setCurrentItemModel(mCurrentItemModel.getLastModified());
        }

    }

    public void clearAllChecked() {
        if (mBookmarkListModel != null) {
            for (int i = 0; i < mBookmarkListModel.size(); i++) {
                mBookmarkListModel.getItem(i).setSelected(false);
            }
        }

    }

    /**
     * Wipes phone bookmarks and the computer-bookmark table (node 0), then clears the bridger's
     * sync state so the next computer sync is not served from cache. The in-memory lists are not
     * reloaded here.
     */
    public void clearDatabases() {
        BookmarkManager.getInstance().deleteAll();
        ComputerBookmarkDb.getInstance().removeNode(0);
        if (mComputerBridger != null) {
            mComputerBridger.clearCachedValue();
        }
    }

    /**
     * Copies node references, not nodes, so changes to a node show up in both lists.
     */
    public void copyBookmarkListModelToDst(ObservableList<BookmarkNode> dstList) {
        dstList.clear();
        for (int i = 0; i < mBookmarkListModel.size(); i++) {
            dstList.append(mBookmarkListModel.getItem(i));
        }
    }

    public void deleteBookmark(long id) {
        BookmarkManager.getInstance().removeBookmark(id);
        refreshDataSync();
    }

    /**
     * Deletes and reloads at once, unlike folder add and rename, which use the delayed refresh.
     */
    public void deleteFolder(int id) {
        BookmarkManager.getInstance().removeBookmarkById(id);
        refreshDataSync();
    }

    public void editFolder(long id, String title) {
        BookmarkManager.getInstance().renameBookmarkById(id, title);
        refreshDataAsync();
    }

    /**
     * Renames the given folder through a dialog. The duplicate check runs in the folder's parent
     * (its getLastModified value), not in the current folder.
     */
    public void editFolder(BookmarkNode node) {
        final BookmarkNode folderNode = node;
        final PopupDialog dialog = new PopupDialog(sContext);
        final EditDialog editDialog = new EditDialog(sContext);

        editDialog.setHasSecondEditText(false);
        editDialog.setTitle(R.string.edit_folder);
        editDialog.getEditText1().setText(folderNode.getTitle());

        editDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = editDialog.getEditText1().getText().toString();
                if (ChannelUtils.isEmpty(title)) {
                    ChannelUtils.showToast(CoreContext.sContext,
                            R.string.folder_name_is_empty_tip);
                    return;
                }

                if (containFolderWidthTitle(folderNode.getLastModified(), title)) {
                    ChannelUtils.showToast(CoreContext.sContext, R.string.folder_same_name_tip);
                    return;
                }

                editFolder(folderNode.getId(), title);
                dialog.dismiss();
            }
        });
        editDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(editDialog);
        dialog.show();

    }

    /**
     * Clears every selection before entering edit mode, so no earlier check marks carry over.
     * Calling it while already in manage mode does nothing.
     */
    public void enterManageView() {
        if (!sInManage) {
            sInManage = true;
            int size = mBookmarkListModel.size();
            for (int i = 0; i < size; i++) {
                mBookmarkListModel.getItem(i).setSelected(false);
            }
            getBookmarkView().setEditMode(sInManage);
        }
    }

    public void exitManageView() {
        if (sInManage) {
            sInManage = false;
            getBookmarkView().setEditMode(sInManage);
        }
    }

    /**
     * Created on first use; the theme is reapplied on every call so a reused view matches the
     * current theme.
     */
    public BookmarkAddView getBookmarkAddView() {

        if (mBookmarkAddView == null) {
            mBookmarkAddView = new BookmarkAddView(sContext);

        }
        mBookmarkAddView.onThemeChanged();

        return mBookmarkAddView;
    }

    public ObservableList<BookmarkNode> getBookmarkList() {
        return mBookmarkListModel;
    }

    /**
     * Returns the field directly, without the load warning that getBookmarkView logs.
     */
    public BookmarkView getBookmarkManageView() {
        return mBookmarkView;
    }

    /**
     * Returns a new list holding the direct children of parentId, in the order of the flat list.
     * Null entries are skipped, and the list is empty before loadDatas.
     */
    public ObservableList<BookmarkNode> getBookmarkModelsByFolderId(long parentId) {

        ObservableList<BookmarkNode> resList = new ObservableList<BookmarkNode>();
        if (null != mBookmarkListModel) {
            for (int i = 0; i < mBookmarkListModel.size(); i++) {
                if (null != mBookmarkListModel.getItem(i)
                        && mBookmarkListModel.getItem(i).getLastModified() == parentId) {
                    resList.append(mBookmarkListModel.getItem(i));
                }
            }
        }

        return resList;
    }

    public BookmarkView getBookmarkView() {

        if (mHasLoadView == false) {
            Logger.warn("NOTE: you should load view before!!!!");
        }

        return mBookmarkView;
    }

    public ObservableList<BookmarkNode> getComputerBookmarkModelsByFolderId(long parentId) {

        ObservableList<BookmarkNode> resList = new ObservableList<BookmarkNode>();
        if (null != mComputerBookmarkListModel) {
            for (int i = 0; i < mComputerBookmarkListModel.size(); i++) {
                if (null != mComputerBookmarkListModel.getItem(i)
                        && mComputerBookmarkListModel.getItem(i).getLastModified() == parentId) {
                    resList.append(mComputerBookmarkListModel.getItem(i));
                }
            }
        }

        return resList;
    }

    public ComputerBookmarkView getComputerBookmarkView() {

        if (mComputerBookmarkView == null) {
            mComputerBookmarkView = new ComputerBookmarkView(sContext);

        }
        return mComputerBookmarkView;
    }

    /**
     * Ids of zero or below give null without searching. loadComputerBookmarkList must have filled
     * the computer list first.
     */
    public BookmarkNode getComputerItemModelById(long id) {
        if (id <= 0) {
            return null;
        }
        for (int i = 0; i < mComputerBookmarkListModel.size(); i++) {
            if (mComputerBookmarkListModel.getItem(i).getId() == id) {
                return mComputerBookmarkListModel.getItem(i);
            }
        }
        return null;
    }

    public BookmarkNode getCurrentItemModel() {
        return mCurrentItemModel;
    }

    public BookmarkNode getDragItemModel() {
        return mDragItemModel;

    }

    public boolean getHasLoadedData() {
        return mHasLoadData;
    }

    /**
     * Id 0 always resolves to the synthetic root, and its id is reset to 0 each time. Any other id
     * not in the flat list gives null.
     */
    public BookmarkNode getItemModelById(long id) {
        if (id == 0L) {
            mRootItemModel.setId(0L);
            return mRootItemModel;
        }
        for (int i = 0; i < mBookmarkListModel.size(); i++) {
            if (mBookmarkListModel.getItem(i).getId() == id) {
                return mBookmarkListModel.getItem(i);
            }
        }
        return null;
    }

    /**
     * True only while a non-root folder is shown.
     */
    boolean isCurrentShowingItem() {
        BookmarkNode nodeModel = getCurrentItemModel();
        if (null != nodeModel && nodeModel.getId() != 0L) {
            return true;
        }
        return false;
    }

    /**
     * Reads all computer bookmarks from ComputerBookmarkDb into one list instance, creating it on
     * first call, so callers keep the same list after later loads.
     */
    public ObservableList<BookmarkNode> loadComputerBookmarkList() {
        if (mComputerBookmarkListModel == null) {
            mComputerBookmarkListModel = new ObservableList<BookmarkNode>();
        }
        Bookmark[] sqlModel = ComputerBookmarkDb.getInstance().getNodes();

        convertSqlModelToListModel(sqlModel, mComputerBookmarkListModel);
        return mComputerBookmarkListModel;
    }

    /**
     * The root must be set as the current folder before the database load. The bridger is created
     * here so clearDatabases can reset its cache.
     */
    public void loadDatas() {
        if (mHasLoadData) {
            return;
        }

        mBookmarkListModel = new ObservableList<BookmarkNode>();
        mRootItemModel = new BookmarkNode();
        mRootItemModel.setId(0L);
        mRootItemModel.setTitle(sContext.getString(R.string.root_folder));
        mCurrentItemModel = mRootItemModel;
        loadDataFromDatabase();
        if (mComputerBridger == null) {
            mComputerBridger = new LeComputerBookmarkBridger();
        }

        mHasLoadData = true;
    }

    /**
     * Warns but continues if data is not loaded yet. In that case getBookmarkModelsByFolderId
     * returns an empty list for the view.
     */
    public void loadViews() {
        if (mHasLoadView) {
            return;
        }

        if (mHasLoadData == false) {
            Logger.warn("NOTE: you should load data before!!!!");
        }
        mBookmarkView = new BookmarkView(sContext,
                getBookmarkModelsByFolderId(0L));
        mBookmarkView.setListener(new BookmarkManageListener());
        mHasLoadView = true;
    }

    public void moveBookmark(long id, long toFolderId, String title, String url) {
        BookmarkManager.getInstance().updateBookmark(id, toFolderId, title, url);
        refreshDataSync();
    }

    /**
     * Only reorders in the database. No refresh is posted, so the caller must reload if the list
     * should change.
     */
    public void moveItem(long movedItemId, long targetItemId, long targetParentId) {

        BookmarkManager.getInstance().setBookmarkPosition(movedItemId, targetItemId,
                targetParentId);

    }

    /**
     * Moves the item within its own parent (its getLastModified value) and then posts a refresh.
     */
    public void moveItemToEnd(BookmarkNode itemModel) {

        BookmarkManager.getInstance().moveBookmark(itemModel.getId(), itemModel.getLastModified());
        refreshDataAsync();

    }

    /**
     * Drops views and the flat list and clears both load flags, so a new instance repeats
     * loadDatas and loadViews. The computer list and bridger are not cleared.
     */
    @Override
    protected boolean onRelease() {
        mHasLoadData = false;
        mHasLoadView = false;

        mBookmarkView = null;

        if (null != mBookmarkListModel) {
            mBookmarkListModel.clear();
            mBookmarkListModel = null;
        }

        if (mComputerBookmarkView != null) {
            mComputerBookmarkView = null;

        }
        sInstance = null;

        return true;
    }

    /**
     * Does nothing before the bookmark view exists. Otherwise it posts refreshDataSync to the UI
     * thread after 300 ms.
     */
    public void refreshDataAsync() {
        if (mBookmarkView != null) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    refreshDataSync();
                }

            }, 300);
        }
    }

    /**
     * Reloads every row into the same list, notifies observers, and hands the current folder back
     * to the view so the view re-reads its contents.
     */
    public void refreshDataSync() {
        loadDataFromDatabase();
        if (mBookmarkListModel != null) {
            mBookmarkListModel.notifyDataChanged();
            mBookmarkView.setCurrentItemModel(mCurrentItemModel);
            if (mBookmarkView != null) {
                mBookmarkView.reload();
            }
        }
    }

    /**
     * An id missing from the flat list sets a null current folder.
     */
    public void setCurrentItemModel(long id) {
        setCurrentItemModel(getItemModelById(id));
    }

    public void setCurrentItemModel(BookmarkNode currentItemModel) {
        mCurrentItemModel = currentItemModel;
        mBookmarkView.setCurrentItemModel(mCurrentItemModel);
    }

    public void setDragItemModel(BookmarkNode itemModel) {
        mDragItemModel = itemModel;

    }

    /**
     * An empty URL returns false without calling the bridger. Otherwise the result is the
     * bridger's: false while a request is running.
     */
    public boolean startComputerBookmarkSyncData(String url, Messenger messenger,
            boolean isNeedLoadingAnim, boolean forceNew) {
        if (mComputerBridger == null) {
            mComputerBridger = new LeComputerBookmarkBridger();
        }
        return !TextUtils.isEmpty(url) && mComputerBridger.syncBookMarkData(url, messenger,
                isNeedLoadingAnim, forceNew);
    }

    public void updateBookmark(long id, long toFolderId, String title, String url) {
        BookmarkManager.getInstance().updateBookmark(id, toFolderId, title, url);
        refreshDataAsync();
    }
}
