/*
 * Keeps the home grid of shortcuts. It loads items from MainPageDatabase into an in-memory list,
 * drops items outside a version window, hands the list to a MainPageView and writes user edits
 * back. Calls must come in order: loadDatas creates the list, the edit caches and the weather
 * model; loadViews builds the view and the prompt preferences; loadViewsWithData joins the two.
 * Edits come in two kinds: immediate ones write the database and then schedule a refresh, while
 * edit-mode drags and deletions only fill a position cache and a deletion set, which
 * saveItemChanges commits together. One shared instance is reached through getInstance and torn
 * down by recycle.
 */
package com.lenovo.browser.home.mainpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.text.InputType;
import android.widget.EditText;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.appstore.LeAppStoreConstants;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrefType;
import com.lenovo.browser.core.LeTaskScheduler;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.LeDeviceUtil;
import com.lenovo.browser.core.utils.LeMiscUtil;
import com.lenovo.browser.core.utils.LeUrlUtil;
import com.lenovo.browser.userid.LeUserIdManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import unnamed.AddAppView;
import unnamed.AppConfig;
import unnamed.CustomDialog;
import unnamed.LeSharedPref;
import unnamed.SyncPolicy;

/**
 * A single shared instance reached through getInstance; it uses the inherited sContext for
 * resources, dialogs and toasts, so that context must be set before any of those paths run.
 */
public class LeMainPageManager extends LeBasicContainer {
    public final static String ICON_SRC_QRCODE = "@drawable/home_icon_qrcode";
    public final static String ICON_SRC_WEATHER = "@drawable/home_icon_weather";
    public final static String ICON_SRC_NEWS = "@drawable/home_icon_news";
    public final static String ICON_SRC_RSS = "@drawable/home_icon_rss";
    public final static String ICON_SRC_VIDEO = "@drawable/home_icon_video";
    public final static String ICON_SRC_BOOK = "@drawable/home_icon_book";
    public final static String ICON_SRC_ZHUANGJI = "@drawable/home_icon_zhuangjibibei";
    public final static String ICON_SRC_NAVI = "@drawable/home_icon_navi";
    public final static String ICON_SRC_TAOBAO = "@drawable/home_icon_taobao";
    public final static String ICON_SRC_WEIBO = "@drawable/home_icon_weibo";
    public final static String ICON_SRC_LESTORE = "@drawable/home_icon_lestore";
    public final static String ICON_SRC_TRAIN = "@drawable/home_icon_train";
    public final static String ICON_SRC_QIUBAI = "@drawable/home_icon_qiubai";
    public final static String ICON_SRC_MEILISHUO = "@drawable/home_icon_meilishuo";
    public final static String ICON_SRC_360 = "@drawable/home_icon_360";
    public final static String ICON_SRC_BAIDU = "@drawable/home_icon_baidu";
    public final static String ICON_SRC_LITE = "@drawable/lite_app_default";
    public final static String ICON_URL_FIRE_WORK = "firework://";

    /**
     * Item type values: ID_LITER items are deleted with deleteItem and have their children walked
     * by adjustModel; any other type is deleted as a shortcut.
     */
    public final static int ID_LITER = 0;
    public final static int ID_SHORTCUT = 1;

    /**
     * Background color indexes, keys of mIconBgMap; genColorIndex only yields 1 to 7 (RED to
     * VIOLET), and TRANSPARENT and WHITE are never registered, so getColorDrawable returns null
     * for them.
     */
    public static final int TRANSPARENT = 0;
    public static final int RED = 1;
    public static final int ORANGE = 2;
    public static final int YELLOW = 3;
    public static final int GREEN = 4;
    public static final int CYAN = 5;
    public static final int BLUE = 6;
    public static final int VIOLET = 7;
    public static final int WHITE = 8;
    public static final int YELLOW_1 = 9;
    public static final int CYAN_1 = 10;

    public final static String DRAWABLE_PREFIX = "@drawable/";

    private static LeMainPageManager sInstance;
    /**
     * Built lazily by loadIconBgRes, mapping a color index to its selector Drawable.
     */
    private Map mIconBgMap;
    private LeWeatherModel mWeatherModel;
    /**
     * Seeded with the current time and used only by genColorIndex to pick a color for newly
     * inserted items.
     */
    private Random mRandom = new Random(System.currentTimeMillis());

    MainPageView mMainPage;
    List mHomeGridModel;

    /**
     * Stored desktop icon type, default 0, read and written through getDesktopIconType and
     * setDesktopIconType.
     */
    public final static LeSharedPref DESKTOP_ICON_SP = new LeSharedPref(LePrefType.INTEGER, "desktop_icon_type", 0);
    public static String sLatestLeStoreUrl = null;
    /**
     * When true (the default), loadDatas starts an IconQueryTask over the loaded items, provided
     * SyncPolicy also allows sync.
     */
    public static LeSharedPref sSyncHomeIconPair = new LeSharedPref(LePrefType.BOOLEAN, "need_to_sync_home_icon", true);
    private LeSharedPref mRssLeSharedPref;
    private LeSharedPref mLeStoreLeSharedPref;
    private LeSharedPref mFireWorkLeSharedPref;

    /**
     * Spacing used when resetModelPositions renumbers items: 1,000,000, 2,000,000, 3,000,000 and
     * so on, leaving room for repeated halving and midpoints between neighbors.
     */
    private static final int POSITION_GAP = 1000000;
    /**
     * Once a cached position or a gap between neighbors shrinks below this (or below twice this
     * for midpoints), positions are renumbered so that later moves still have room.
     */
    private static final int POSITION_GAP_MIN = 16;

    // since position cannot be modify in database directly, just cache the position when draged
    // and commit the change to database when user exiting the edition mode
    private LongSparseArray mModelPositionChangeCache;

    /**
     * Ids of items removed in edit mode but not yet deleted from the database; saveItemChanges
     * commits them along with the position cache.
     */
    private Set mDeletedModelIdCache;

    private LeMainPageManager() {

    }

    /**
     * Updates only the first item whose URL equals the given one exactly, both in memory and in
     * the database, and redraws the view if one exists; url must not be null.
     */
    public synchronized void updateTttleByUrl(String title, String url) {
        for (int i = 0; i < mHomeGridModel.size(); i++) {
            MainPageGridItem item = (MainPageGridItem) mHomeGridModel.get(i);
            if (url.equals(item.getUrl())){
                item.setTitle(title);
                MainPageDatabase.getInstance().updateItem(item.getId(), -1, title, null);
                if(mMainPage != null){
                    mMainPage.refresh();
                }
                break;
            }
        }

    }
    /**
     * Replaces the lite-app placeholder icon source with the configured default, recursing into
     * the children of ID_LITER items so nested entries get the same treatment.
     */
    private void adjustModel(List modelList) {
        if (modelList != null) {
            for (MainPageGroupModel model : (List<MainPageGroupModel>) modelList) {
                String src = model.getIconSrc();
                if (ICON_SRC_LITE.equals(src)) {
                    model.setIconSrc(AppConfig.getInstance().getDefaultLiteIcon());
                }
                if (model.getType() == ID_LITER) {
                    adjustModel(model.getChildren());
                }
            }
        }
    }

    private boolean compareGiv(String max, String min) {
        boolean isShow = true;
        try {
            String cv = "7.0.0.2";
            String[] cvs = cv.split("\\.");
            int m = 0;
            if (min != null && min.length() > 0) {
                String[] mins = min.split("\\.");
                for (int i = 0; i < mins.length; i++) {
                    if (i < cvs.length) {
                        m = Integer.parseInt(mins[i]);
                        int cm = Integer.parseInt(cvs[i]);
                        if (cm > m) {
                            break;
                        } else if (cm < m) {
                            isShow = false;
                        }
                    }
                }
            }
            if (max != null && max.length() > 0) {
                String[] maxs = max.split("\\.");
                for (int i = 0; i < maxs.length; i++) {
                    if (i < cvs.length) {
                        m = Integer.parseInt(maxs[i]);
                        int cm = Integer.parseInt(cvs[i]);
                        if (cm < m) {
                            break;
                        } else if (cm > m) {
                            isShow = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("compareGiv Exception: " + e.getMessage());
        }
        return isShow;
    }
    /**
     * nextInt(Integer.MAX_VALUE) % 7 gives 0 to 6, so the result is 1 to 7, that is RED through
     * VIOLET.
     */
    private int genColorIndex() {
        return mRandom.nextInt(Integer.MAX_VALUE) % 7 + 1;
    }

    private Bitmap getDefaultAppIcon() {
        return LeBitmapUtil.getBitmap(sContext, R.drawable.addaddress_app_defaulticon);
    }

    public static LeMainPageManager getInstance() {
        if (sInstance == null) {
            synchronized (LeMainPageManager.class) {
                if (sInstance == null) {
                    sInstance = new LeMainPageManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * A position dragged in edit mode overrides the stored one; items that have not been moved
     * fall back to their database position.
     */
    private long getLatestPosition(MainPageGridItem item) {
        return (Long) mModelPositionChangeCache.get(item.getId(), Long.valueOf(item
                .getPosition()));
    }

    private Bitmap getPreloadIcon(String src) {
        int resId = getSrcResId(src);
        return LeBitmapUtil.getBitmap(sContext, resId);
    }

    private int getSrcResId(String src) {
        int resId = -1;
        if (src.startsWith(DRAWABLE_PREFIX)) {
            String name = src.substring(DRAWABLE_PREFIX.length());
            resId = sContext.getResources().getIdentifier(name, "drawable", sContext.getPackageName());
        }

        return resId > 0 ? resId : R.drawable.home_default_icon;
    }

    /**
     * True only for type-2 items whose source starts with the added-app prefix.
     */
    public static boolean isAddedAppIcon(MainPageGridItem item) {
        return isAppIcon(item) && isAddedAppIcon(item.getSource());
    }

    public static boolean isAddedAppIcon(String src) {
        return src != null && src.startsWith(LeAppStoreConstants.ADDED_APP_PREFIX);
    }

    public static boolean isAppIcon(MainPageGridItem item) {
        return item != null && item.getType() == 2;
    }

    public static boolean isRemoteIcon(String src) {
        return IconUtil.isRemote(src);
    }

    /**
     * Reloads the list in place so the view, which holds the same list object, sees the new
     * contents. Items whose version window excludes the current version are removed through the
     * iterator to avoid a concurrent modification error. Does nothing before loadDatas has created
     * the list or after release.
     */
    final synchronized void loadDataFromDatabase() {
        if (mHomeGridModel != null) {
            mHomeGridModel.clear();
            MainPageDatabase.getInstance().loadItems(0, mHomeGridModel);
            for (Iterator<MainPageGridItem> iter = mHomeGridModel.iterator(); iter.hasNext();) {
                MainPageGridItem item = iter.next();
                if (!compareGiv(item.getMaxVersion(), item.getMinVersion())) {
                    iter.remove();
                }
            }
            adjustModel(mHomeGridModel);
        }
    }

    /**
     * Built once; registerColor skips a resource that yields no drawable, so a lookup for that
     * index returns null.
     */
    private Map loadIconBgRes() {
        if (mIconBgMap != null) {
            return mIconBgMap;
        }

        mIconBgMap = new HashMap();
        registerColor(RED, R.drawable.shortcut_icon_color_red_selector);
        registerColor(ORANGE, R.drawable.shortcut_icon_color_orange_selector);
        registerColor(YELLOW, R.drawable.shortcut_icon_color_gold_selector);
        registerColor(GREEN, R.drawable.shortcut_icon_color_green_selector);
        registerColor(CYAN, R.drawable.shortcut_icon_color_cyan_selector);
        registerColor(BLUE, R.drawable.button_shortcut_color_selector);
        registerColor(VIOLET, R.drawable.shortcut_icon_color_purple_selector);
        registerColor(YELLOW_1, R.drawable.shortcut_icon_color_yellow_selector);
        registerColor(CYAN_1, R.drawable.shortcut_icon_color_blue_selector);
        return mIconBgMap;
    }

    private void registerColor(int index, int resId) {
        Drawable dr = sContext.getResources().getDrawable(resId);
        if (dr != null) {
            mIconBgMap.put(index, dr);
        }
    }

    /**
     * Drops the view, the list and the weather model and releases icon state; called only from
     * recycle.
     */
    private void release() {
        mMainPage = null;
        if (mHomeGridModel != null) {
            mHomeGridModel.clear();
            mHomeGridModel = null;
        }
        if (mWeatherModel != null) {
            mWeatherModel.release();
            mWeatherModel = null;
        }
        IconUtil.release();
    }

    /**
     * Renumbers every item from its latest position: records are sorted with PositionComparator
     * and then given POSITION_GAP, 2×POSITION_GAP and so on, all written into the change cache
     * only. Example: three items become 1,000,000, 2,000,000 and 3,000,000 in sorted order.
     */
    private void resetModelPositions() {
        ArrayList records = new ArrayList(mHomeGridModel.size());
        int size = mHomeGridModel.size();
        for (int i = 0; i < size; ++i) {
            MainPageGridItem item = (MainPageGridItem) mHomeGridModel.get(i);
            records.add(new PositionRecord(this, item.getId(), getLatestPosition(item)));
        }

        Collections.sort(records, new PositionComparator(this));
        long position = POSITION_GAP;
        size = records.size();
        for (int i = 0; i < size; ++i) {
            PositionRecord record = (PositionRecord) records.get(i);
            mModelPositionChangeCache.put(record.id, position);
            position += POSITION_GAP;
        }
    }

    /**
     * Wraps the URL in a throwaway item with id 0 so that IconQueryTask can fetch an icon for a
     * single URL; skipped when there is no context.
     */
    final void runQueryImageTask(String url) {
        List imageList = new ArrayList();
        MainPageGridItem item = new MainPageGridItem();
        item.setId(0);
        item.setUrl(url);
        imageList.add(item);
        if (sContext != null) {
            new IconQueryTask(imageList, AppConfig.getInstance().getIconUrlPrefix()).execute(null, true, null);
        }
    }

    /**
     * Shows a dialog with name and URL fields; the OK and Cancel listeners take over from here, so
     * this method itself inserts nothing.
     */
    public synchronized void addCustomApp() {
        CustomDialog dlg = new CustomDialog(sContext);

        final AddAppView addAppView = new AddAppView(sContext);
        addAppView.setTitle(R.string.netTitle);
        EditText editTextView = addAppView.getEditText1();
        addAppView.getEditText1().setHint(R.string.input_shortcut_name);
        addAppView.getEditText1().setFocusable(true);
        addAppView.getEditText1().setFocusableInTouchMode(true);
        addAppView.getEditText2().setHint(R.string.input_shortcut_url);
        addAppView.getEditText2().setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        addAppView.getOkButton().setOnClickListener(new AddAppOkListener(this, addAppView, dlg));
        addAppView.getCancelButton().setOnClickListener(new AddAppCancelListener(this, dlg));
        dlg.setContentView(addAppView);
        dlg.show();

        // On devices that need it, the name field gets focus 200 ms later on the main thread,
        // after the dialog has been shown.
        if (LeDeviceUtil.needDelayedFocus()) {
            if (editTextView != null) {
                new Handler(Looper.getMainLooper()).postDelayed(new AddAppFocusRunnable(this, editTextView), 200);
            }
        }
    }

    public void clearItemDeletion() {
        mDeletedModelIdCache.clear();
    }

    public void clearPositionChanges() {
        mModelPositionChangeCache.clear();
    }

    /**
     * Matches with LeUrlUtil.isSameUrl, not plain equality, so an equivalent form of a URL already
     * present also counts as a duplicate; needs the list from loadDatas.
     */
    public synchronized boolean containItemWithUrl(String url) {
        boolean contain = false;
        for (MainPageGridItem item : (List<MainPageGridItem>) mHomeGridModel) {
            if (LeUrlUtil.isSameUrl(url, item.getUrl())) {
                contain = true;
                break;
            }
        }

        return contain;
    }

    // delete the item right now, refresh data
    public void deleteMainPageGridItem(MainPageGridItem item) {
        // ID_LITER items and shortcuts are removed through different database calls; the refresh
        // that follows only runs if a view exists.
        if (item.getType() == ID_LITER) {
            MainPageDatabase.getInstance().deleteItem(item.getId());
        } else {
            MainPageDatabase.getInstance().deleteShortcut(item.getId());
        }
        refreshDataAsync();
    }

    // remove the item from home page (cache layer) temporarily
    public void deleteMainPageGridItemTemporarily(MainPageGridItem item) {
        // remove from the view, and commit the change to database later, it's also useful
        // to restore the removed item if user cancel the operation
        mDeletedModelIdCache.add(item.getId());
        // Also drops any pending position for the item, so the two caches never hold the same id
        // at once.
        mModelPositionChangeCache.remove(item.getId());
    }


    /**
     * Returns false when no view exists; otherwise the view decides whether edit mode was active
     * and whether edits are committed.
     */
    public boolean exitEditionModeIfNecessary(boolean commitChange) {
        return mMainPage != null ? mMainPage.exitEditMode(commitChange) : false;
    }

    public synchronized List getAddedAppList() {
        ArrayList list = new ArrayList();
        MainPageDatabase.getInstance().getAddedApps(list);
        return list;
    }

    public synchronized List getAppList() {
        ArrayList list = new ArrayList();
        MainPageDatabase.getInstance().getAllApps(list);
        return list;
    }

    /**
     * Loads the color map on first use; indexes that were never registered yield null.
     */
    public Drawable getColorDrawable(Integer index) {

        Map map = loadIconBgRes();

        return map == null ? null : (Drawable) mIconBgMap.get(index);
    }

    public int getDesktopIconType() {
        return DESKTOP_ICON_SP.getInt();
    }

    /**
     * Icons with local drawable sources are decoded synchronously; remote and added-app icons go
     * through IconUtil, which is given the callback. A null item yields null.
     */
    public Bitmap getIconBitmap(MainPageGridItem item, IconCallback callback) {

        Bitmap iconBitmap = null;
        String src = null;
        if (item != null) {
            src = item.getIconSrc();
            if (!isRemoteIcon(src) && !isAddedAppIcon(src)) {
                iconBitmap = getPreloadIcon(src);
            } else {
                iconBitmap = IconUtil.loadIcon(sContext, item, callback);

            }
        }
        return iconBitmap;
    }

    /**
     * The three update-prompt flags default to true and are created lazily here in case loadViews
     * has not run yet.
     */
    public boolean getIsShowFireWorkTag() {

        if (mFireWorkLeSharedPref == null) {
            mFireWorkLeSharedPref = new LeSharedPref(LePrefType.BOOLEAN, "setting_firework_is_show_update_prompt", true);
        }
        return mFireWorkLeSharedPref.getBoolean();
    }

    public boolean getIsShowLeStoreTag() {

        if (mLeStoreLeSharedPref == null) {
            mLeStoreLeSharedPref = new LeSharedPref(LePrefType.BOOLEAN, "setting_lestore_is_show_update_prompt", true);
        }
        return mLeStoreLeSharedPref.getBoolean();
    }

    public boolean getIsShowRssTag() {

        if (mRssLeSharedPref == null) {
            mRssLeSharedPref = new LeSharedPref(LePrefType.BOOLEAN, "setting_rss_is_show_update_prompt", true);
        }
        return mRssLeSharedPref.getBoolean();
    }

    public synchronized MainPageView getMainPage() {
        return mMainPage;
    }

    public MainPageGridListener getMainPageListener() {
        return getMainPage() != null ? getMainPage().getMainPageListener() : null;
    }

    /**
     * Returns the URL of the first item that shows the weather icon, or null if there is none or
     * no list is loaded.
     */
    public String getWeatherUrl() {

        String str = null;

        if(mHomeGridModel != null){
            int modelSize = mHomeGridModel.size();
            MainPageGridItem item = null;
            for(int i  = 0;i < modelSize; ++i){
                item = (MainPageGridItem) mHomeGridModel.get(i);
                if(item != null && ICON_SRC_WEATHER.equals(item.getIconSrc())){
                    str = item.getUrl();
                    break;
                }
            }
        }
        return str;
    }

    /**
     * Inserts only when no equivalent URL exists, with a random color from genColorIndex, and then
     * posts InsertAppstoreRunnable to the UI thread; returns whether an insert happened.
     */
    public synchronized boolean insertMainPageApp(String title, String url, String source,
            String iconSource) {

        boolean inserted = false;

        if (!containItemWithUrl(url)) {
            MainPageDatabase.getInstance().insertItem(0, title, url, genColorIndex(), source, iconSource);
            Logger.log("cw appstore inserted");
            LeControlCenter.getInstance().postToUiThread(new InsertAppstoreRunnable(this));
            inserted = true;
        }

        return inserted;
    }


    /**
     * A missing name falls back to the URI host, or to the "untitled" string when the URI cannot
     * be parsed. The URL is then checked for validity and duplicates, each outcome showing its own
     * toast, and a successful insert reloads the list synchronously. A null targetUrl returns
     * false without a toast.
     */
    public synchronized boolean insertMainPageGridItem(String name, String targetUrl) {
        boolean result = false;
        if (targetUrl != null) {
            if (name == null) {
                try {
                    URI uri = new URI(targetUrl);
                    name = uri.getHost();
                } catch (URISyntaxException e) {
                    Logger.error(e);
                    name = sContext.getResources().getString(R.string.untitled);
                }
            }
            if (!LeMiscUtil.isValidUrl(targetUrl)) {
                LeMiscUtil.showToast(sContext,R.string.toast_invalid_url);
                result = false;
            } else if (!containItemWithUrl(targetUrl)) {
                MainPageDatabase.getInstance().insertItem(0, name, targetUrl, genColorIndex());
                refreshDataSync();
                LeMiscUtil.showToast(sContext,R.string.already_add_to_netTitle);
                result = true;
            } else {
                LeMiscUtil.showToast(sContext,R.string.already_add_to_mainpage);
            }
        }
        return result;
    }

    /**
     * Must run before any method that reads the list or the edit caches, since each of them is
     * created only here. The icon query runs only for a non-empty list when both the stored flag
     * and SyncPolicy allow it.
     */
    public synchronized void loadDatas() {

        loadIconBgRes();
        mHomeGridModel = new ArrayList();

        mModelPositionChangeCache = new LongSparseArray();
        mDeletedModelIdCache = new HashSet();

        mWeatherModel = new LeWeatherModel();
        loadDataFromDatabase();
        if (mHomeGridModel != null && mHomeGridModel.size() > 0 && sSyncHomeIconPair.getBoolean()&&SyncPolicy.isSyncAllowed()) {
            new IconQueryTask(mHomeGridModel, (AppConfig.getInstance().getIconUrlPrefix())).execute(null, true, null);
        }
    }

    /**
     * Recreates the prompt preferences and a fresh MainPageView; loadViewsWithData must follow to
     * give the view its data.
     */
    public synchronized void loadViews() {
        mRssLeSharedPref = new LeSharedPref(LePrefType.BOOLEAN, "setting_rss_is_show_update_prompt", true);
        mLeStoreLeSharedPref = new LeSharedPref(LePrefType.BOOLEAN, "setting_lestore_is_show_update_prompt", true);
        mFireWorkLeSharedPref = new LeSharedPref(LePrefType.BOOLEAN, "setting_firework_is_show_update_prompt", true);
        mMainPage = new MainPageView(sContext);
    }

    /**
     * Expects loadViews to have created the view first.
     */
    public void loadViewsWithData() {
        mMainPage.setData(mHomeGridModel, mWeatherModel);
    }

    /**
     * Unlike the ...Temporarily variants, these moves write the database at once and then refresh.
     */
    public void moveItemAfterItem(MainPageGridItem modelToMove, MainPageGridItem modelRefer) {
        MainPageDatabase.getInstance().moveAfter(modelToMove.getId(), modelRefer.getId());
        refreshDataAsync();
    }

    public void moveItemBeforeItem(MainPageGridItem modelToMove, MainPageGridItem modelRefer) {
        MainPageDatabase.getInstance().moveBefore(modelToMove.getId(), modelRefer.getId());
        refreshDataAsync();
    }

    /**
     * The item takes the midpoint of its neighbors: 2,000,000 and 3,000,000 give 2,500,000. If the
     * neighbors were closer than 32 apart, all positions are renumbered, including the one just
     * set.
     */
    public void moveItemInMiddleTemporarily(MainPageGridItem modelToMove, MainPageGridItem modelPre,
            MainPageGridItem modelNext) {
        long prePosition = getLatestPosition(modelPre);
        long nextPosition = getLatestPosition(modelNext);
        mModelPositionChangeCache.put(modelToMove.getId(),
                (prePosition + nextPosition) / 2);
        if (nextPosition - prePosition < POSITION_GAP_MIN << 1) {
            resetModelPositions();
        }
    }

    /**
     * The item goes to twice the last position, for example 3,000,000 becomes 6,000,000;
     * renumbering happens when the last position is below 16.
     */
    public void moveItemToEndTemporarily(MainPageGridItem modelToMove, MainPageGridItem modelLast) {
        long position = getLatestPosition(modelLast);
        mModelPositionChangeCache.put(modelToMove.getId(), position << 1);
        if (position < POSITION_GAP_MIN) {
            resetModelPositions();
        }
    }

    // do not write or modify database, just cache the operation for commit to database when
    // user exit edition mode
    public void moveItemToStartTemporarily(MainPageGridItem modelToMove, MainPageGridItem modelFirst) {
        // The item goes to half the first position, so repeated moves to the start shrink it:
        // starting from 1,000,000, the 16th halving gives about 15, which is below 16, and
        // triggers renumbering.
        long newPosition = getLatestPosition(modelFirst) / 2;
        mModelPositionChangeCache.put(modelToMove.getId(), newPosition);
        if (newPosition < POSITION_GAP_MIN) {
            resetModelPositions();
        }
    }

    public boolean onAddToMainpage(final Context ctx, String name, String url) {
        boolean inserted = false;
        if (LeMiscUtil.isEmpty(name)) {
            LeMiscUtil.showToast(ctx,R.string.toast_invalid_name);
        } else if (LeMiscUtil.isEmpty(url)) {
            LeMiscUtil.showToast(ctx,R.string.input_shortcut_url);
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            boolean ret = LeMainPageManager.getInstance().insertMainPageGridItem(name, url);
            if (ret) {
                AddToMainpageRunnable rb = new AddToMainpageRunnable(this, ctx, url);
                LeTaskScheduler.getInstance().schedule(rb, 0);
                inserted = true;
            }
        }

        return inserted;
    }

    /**
     * Releases and clears the shared instance, so the next getInstance builds a new one that needs
     * loadDatas and loadViews again.
     */
    public synchronized void recycle() {
        if (sInstance != null) {
            sInstance.release();
            sInstance = null;
        }
    }

    /**
     * Posts the reload to the UI thread 100 ms later, and only when a view exists to show the
     * result.
     */
    public void refreshDataAsync() {
        if (mMainPage != null) {
            LeControlCenter.getInstance().postToUiThread(new RefreshDataRunnable(this), 100);
        }
    }

    /**
     * Reloads from the database and redraws on the calling thread; does nothing without a view.
     */
    public synchronized void refreshDataSync() {
        if (mMainPage != null) {
            loadDataFromDatabase();
            mMainPage.refresh();
        }
    }


    /**
     * Commits the cached positions and deletions in one database call, then clears both caches so
     * the next edit session starts empty. After that it asks for a user sync, schedules a refresh
     * and logs the elapsed time.
     */
    public void saveItemChanges() {
        long start = System.currentTimeMillis();
        MainPageDatabase.getInstance().saveChanges(mModelPositionChangeCache, mDeletedModelIdCache);
        mModelPositionChangeCache.clear();
        mDeletedModelIdCache.clear();
        LeUserIdManager.getInstance().trySync(sContext,false);
        refreshDataAsync();
        Logger.debug("robin","saveItemChanges Execution time : " +
                (System.currentTimeMillis() - start));
    }

    public void setDesktopIconType(int type) {
        DESKTOP_ICON_SP.setValue(type);
    }

    /**
     * Uses the preference created by loadViews or by the matching getter.
     */
    public void setShowLeStoreTag(boolean b) {
        mLeStoreLeSharedPref.setValue(b);
    }

    public void setShowRssTag(boolean b) {
        mRssLeSharedPref.setValue(b);
    }


    /**
     * Writes the title and URL straight to the database by id, then schedules a refresh.
     */
    public void updateMainPageGridItem(long id, String title, String url) {
        MainPageDatabase.getInstance().updateItem(id, -1, title, url);
        refreshDataAsync();
    }

}
