/*
 * Keeps the browser home page grid: it loads the root items from MainPageManager, filters them by
 * version range and hands them to a MainPageLayout for display. Callers run loadDatas and
 * loadViews before loadViewsWithData, because the first builds the model list and caches and the
 * second builds the layout. Edits either go straight to MainPageManager and are followed by a
 * refresh, or are staged in two caches (pending positions and pending deletions) until
 * saveItemChanges commits them in one batch. It also adds pages from a dialog or a URL, fetches
 * their icons and titles in the background, and moves bookmark items into the bookmark store.
 */
package com.lenovo.browser.home.right.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.LongSparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.appstore.AppEntry;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.explornic.ListenerWebView;
import com.lenovo.browser.favorite.LeBookmarkManager;
import com.lenovo.browser.framework.ui.EditDialog;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientAbstractListener;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.lenovo.browser.core.net.LeNetStatus;
import unnamed.PrefValue;
import unnamed.UrlConfig;

public class LeMainPageManager extends LeBasicContainer{
    /**
     * Colour indices used as keys into mIconBgMap; genColorIndex only produces 1 to 7, and
     * TRANSPARENT and WHITE have no registered background.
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
    /**
     * Persisted integer returned by getDesktopIconType, defaulting to 0.
     */
    public static final PrefValue DESKTOP_ICON_SP = new PrefValue(LePrimitiveType.INTEGER, "desktop_icon_type", 0);
    /**
     * Items whose src starts with this prefix take their icon from the drawable resource named by
     * the rest of the string.
     */
    public final static String DRAWABLE_PREFIX = "@drawable/";
    public final static String ICON_SRC_RSS = "@drawable/home_icon_rss";
    public final static String ICON_SRC_BAIDU = "@drawable/home_icon_baidu";
    public final static String ICON_SRC_NEWS = "@drawable/home_icon_news";
    public final static String ICON_SRC_WEIBO = "@drawable/home_icon_weibo";
    public final static String ICON_SRC_TAOBAO = "@drawable/home_icon_taobao";
    public final static String ICON_SRC_NAVI = "@drawable/home_icon_navi";
    public final static String ICON_SRC_VIDEO = "@drawable/home_icon_video";
    public final static String ICON_SRC_LITE = "@drawable/lite_app_default";
    public final static String ICON_SRC_TRAIN = "@drawable/home_icon_train";
    public final static String ICON_SRC_BOOK = "@drawable/home_icon_book";
    public final static String ICON_SRC_WEATHER = "@drawable/home_icon_weather";
    public final static String ICON_SRC_360 = "@drawable/home_icon_360";
    public final static String ICON_SRC_LESTORE = "@drawable/home_icon_lestore";

    public static final int ID_LITER = 0; //轻应用id
    public static final int ID_SHORTCUT = 1; //捷径id
    public static String sLatestLeStoreUrl = null;
    /**
     * When enabled, loadDatas asks the icon service for the grid icons; refreshDataAsync sets it
     * back to true on each refresh.
     */
    public static PrefValue sSyncHomeIconPair = new PrefValue(LePrimitiveType.BOOLEAN, "need_to_sync_home_icon", true);

    /**
     * Positions are spaced POSITION_GAP apart after a renumbering; once a staged move leaves a gap
     * or start position below POSITION_GAP_MIN, every item is renumbered.
     */
    private static final int POSITION_GAP_MIN = 16;
    private static final int POSITION_GAP = 1000000;

    private static LeMainPageManager sInstance = null;
    private MainPageLayout mMainPage;
    private PrefValue mRssLeSharedPref;
    private PrefValue mLeStoreLeSharedPref;
    private PrefValue mFireWorkLeSharedPref;

    /**
     * Root-level grid items that passed the version filter; loadDataFromDatabase clears and
     * refills this same list, so references held elsewhere see the reload.
     */
    private List<HomeItem> mHomeGridModel;
    private Map<Integer, Drawable> mIconBgMap;
    private Random mRandom = new Random(System.currentTimeMillis());

    /**
     * Staged edits keyed by item id: the new position for moved items, and the ids of deleted
     * items, kept until saveItemChanges or the clear methods run.
     */
    private LongSparseArray<Long> mModelPositionChangeCache;
    private Set<Long> mDeletedModelIdCache;

    /**
     * Pairs an item id with its latest position so resetModelPositions can sort items without
     * touching the model.
     */
    private class ModelPosition {
        private long itemId;
        private long position;

        public ModelPosition(long itemId, long position) {
            this.itemId = itemId;
            this.position = position;
        }
    }

    /**
     * Does nothing until loadDatas has created the list, or after release has nulled it. It
     * reloads the root (parent id 0) children, drops items whose version range excludes the
     * built-in version, then rewrites lite-app URLs.
     */
    private synchronized void loadDataFromDatabase() {
        if (mHomeGridModel == null) return;

        mHomeGridModel.clear();
        MainPageManager.getInstance().getChildren(0L, mHomeGridModel);

        Iterator<HomeItem> iterator = mHomeGridModel.iterator();
        while (iterator.hasNext()) {
            HomeItem item = iterator.next();
            if (!compareGiv(item.getGivMax(), item.getGivMin())) {
                iterator.remove();
            }
        }

        adjustModel(mHomeGridModel);
    }

    /**
     * Walks the tree recursively: type 0 items have their children visited too, and any item with
     * the lite-app icon gets the current lite-app URL. Each element must be a HomeItemData or the
     * cast throws.
     */
    private void adjustModel(List<?> seqs) {
        if (seqs == null) return;

        for (Object seqx : seqs) {
            HomeItemData seq = (HomeItemData) seqx;

            if (ICON_SRC_LITE.equals(seq.getSrc())) {
                seq.setUrl(UrlConfig.getInstance().liteappUrl());
            }

            if (seq.getType() == 0) {
                adjustModel(seq.getChildren());
            }
        }
    }

    // Checks whether the built-in version lies within the item's [min, max] version range
    private boolean compareGiv(String max, String min) {
        boolean result = true;
        try {
            String ver = "8.6.0.0";
            String[] version = ver.split("\\.");
            if ((min != null) && (min.length() > 0)) {
                String[] minVer = min.split("\\.");
                for (int i = 0; i < minVer.length; i++) {
                    if (i < version.length) {
                        int minPart = Integer.parseInt(minVer[i]);
                        int part = Integer.parseInt(version[i]);

                        if (part > minPart) {
                            break;
                        } else if (part < minPart) {
                            result = false;
                        }
                    }
                }
            }

            if ((max != null) && (max.length() > 0)) {
                String[] maxVer = max.split("\\.");
                for (int i = 0; i < maxVer.length; i++) {
                    if (i < version.length) {
                        int minPart = Integer.parseInt(maxVer[i]);
                        int part = Integer.parseInt(version[i]);

                        if (part < minPart) {
                            return result;
                        } else if (part > minPart) {
                            result = false;
                        }
                    }
                }
            }

        } catch (Exception e) {
            Logger.error("compareGiv Exception: " + e.getMessage());
        }

        return result;
    }

    /**
     * Builds the map on first use and returns the same map afterwards; a resource that yields no
     * drawable is simply left out.
     */
    private Map<Integer, Drawable> loadIconBgRes() {
        if (mIconBgMap != null) return mIconBgMap;

        mIconBgMap = new HashMap<Integer, Drawable>();
        registerColor(RED, R.drawable.home_icon_bg_red);
        registerColor(ORANGE, R.drawable.home_icon_bg_orange);
        registerColor(YELLOW, R.drawable.home_icon_bg_yellow);
        registerColor(GREEN, R.drawable.home_icon_bg_green);
        registerColor(CYAN, R.drawable.home_icon_bg_cyan);
        registerColor(BLUE, R.drawable.home_icon_bg_blue);
        registerColor(VIOLET, R.drawable.home_icon_bg_violet);
        registerColor(YELLOW_1, R.drawable.home_icon_bg_yellow_a);
        registerColor(CYAN_1, R.drawable.home_icon_bg_cyan_a);

        return mIconBgMap;
    }

    private void registerColor(int type, int id) {
        Drawable drawable = sContext.getResources().getDrawable(id);
        if (drawable != null) {
            mIconBgMap.put(type, drawable);
        }
    }

    private Bitmap getPreloadIcon(String src) {
        int resId = getSrcResId(src);
        return LeBitmapUtil.getBitmap(sContext, resId);
    }

    /**
     * nextInt gives 0 to MAX_VALUE-1, so the result is 1 to 7 (RED to VIOLET); for example n = 20
     * gives 20 % 7 + 1 = 7.
     */
    private int genColorIndex() {
        int n = mRandom.nextInt(Integer.MAX_VALUE);
        return n % 7 + 1;
    }

    private LeMainPageManager() {

    }

    public static boolean isRemoteIcon(String src) {
        return HomeIconLoader.isHttpUrl(src);
    }

    public static boolean isAddedAppIcon(String path) {
        return path != null && path.startsWith(AppEntry.imageDir);
    }

    public static boolean isAddedAppIcon(HomeItem homeItem) {
        return isAppIcon(homeItem) && isAddedAppIcon(homeItem.getSrc());
    }

    public static boolean isAppIcon(HomeItem homeItem) {
        return homeItem != null && homeItem.getType() == 2;
    }

    private int getSrcResId(String url) {
        if (url.startsWith(DRAWABLE_PREFIX)) {
            String resName = url.substring(DRAWABLE_PREFIX.length());
            int resId = sContext.getResources().getIdentifier(resName, "drawable", sContext.getPackageName());

            if (resId > 0) {
                return resId;
            }
        }

        return R.drawable.home_icon_default;

    }

    /**
     * Icons from http URLs or from the app-store image folder go through HomeIconLoader, which may
     * report later through the callback. All other sources are decoded from a bundled drawable at
     * once.
     */
    public Bitmap getIconBitmap(HomeItem entry, HomeIconLoader.HomeIconCallback callback) {
        if (entry == null) {
            return null;
        }

        String key = entry.getSrc();
        if (isRemoteIcon(key) || isAddedAppIcon(key)) {
            return HomeIconLoader.loadIcon(sContext, entry, callback);
        } else {
            return getPreloadIcon(key);
        }
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls share one instance.
     */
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
     * Returns the URL of the first loaded root item with the weather icon, or null if there is
     * none or the model is not loaded.
     */
    public String getWeatherUrl() {
        String url = null;
        if (mHomeGridModel != null) {
            int length = mHomeGridModel.size();
            for (int i = 0; i < length; i++) {
                HomeItem item = mHomeGridModel.get(i);
                if (item != null) {
                    if (ICON_SRC_WEATHER.equals(item.getSrc())) {
                        url = item.getUrl();
                        break;
                    }
                }

            }
        }

        return url;

    }

    /**
     * After this, getInstance builds a fresh manager that needs loadDatas and loadViews again;
     * release also clears the shared HomeIconLoader cache.
     */
    public synchronized void recycle() {
        if (sInstance == null) return;

        sInstance.release();
        sInstance = null;
    }

    private void release() {
        mMainPage = null;
        if (mHomeGridModel != null) {
            mHomeGridModel.clear();
            mHomeGridModel = null;
        }
        HomeIconLoader.clearCache();
    }

    /**
     * Creates fresh model and cache collections before loading, so any staged edits are discarded.
     * The icon query runs only if items loaded, the sync flag is on and the network is available.
     */
    public synchronized void loadDatas() {
        loadIconBgRes();
        mHomeGridModel = new ArrayList<HomeItem>();
        mModelPositionChangeCache = new LongSparseArray<Long>();
        mDeletedModelIdCache = new HashSet<Long>();

        loadDataFromDatabase();

        if (mHomeGridModel != null && mHomeGridModel.size() > 0) {
            if (sSyncHomeIconPair.isEnabled() && LeNetStatus.isNetworkAvailable()) {
                new HomeIconQueryTask(mHomeGridModel, UrlConfig.getInstance().queryImageUrl()).request(null, true, null);
            }
        }

    }

    public synchronized void loadViews() {
        mRssLeSharedPref = new PrefValue(LePrimitiveType.BOOLEAN, "setting_rss_is_show_update_prompt", true);
        mLeStoreLeSharedPref = new PrefValue(LePrimitiveType.BOOLEAN, "setting_lestore_is_show_update_prompt", true);
        mFireWorkLeSharedPref = new PrefValue(LePrimitiveType.BOOLEAN, "setting_firework_is_show_update_prompt", true);

        mMainPage = new MainPageLayout(sContext);
    }

    /**
     * Requires loadViews to have run, since it uses mMainPage directly.
     */
    public void loadViewsWithData() {
        mMainPage.loadItems(mHomeGridModel);
    }

    public boolean exitEditionModeIfNecessary(boolean exitAll) {
        return mMainPage != null ? mMainPage.exitEditionMode(exitAll) : false;
    }

    /**
     * Checks only the loaded, filtered root items, using StringHelper.isSameUrl rather than plain
     * equality; needs loadDatas first.
     */
    public synchronized boolean containItemWithUrl(String url) {
        for (HomeItem model : mHomeGridModel) {
            if (StringHelper.isSameUrl(url, model.getUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Type 0 items are removed with removeItem and all other types are deleted with deleteItem;
     * the grid then reloads after the delay in refreshDataAsync.
     */
    public void deleteMainPageGridItem(HomeItem homeItem) {
        if (homeItem.getType() == 0) {
            MainPageManager.getInstance().removeItem(homeItem.getId());
        } else {
            MainPageManager.getInstance().deleteItem(homeItem.getId());
        }

        refreshDataAsync();
    }

    /**
     * Also drops any pending move for the item, so the batch does not reposition a row it deletes.
     */
    public void deleteMainPageGridItemTemporarily(HomeItem homeItem) {
        mDeletedModelIdCache.add(homeItem.getId());
        mModelPositionChangeCache.remove(homeItem.getId());
    }

    /**
     * Writes every staged move and deletion in one batch call, then clears both caches so later
     * edits start from the stored positions.
     */
    public void saveItemChanges() {
        long startTime = System.currentTimeMillis();
        MainPageManager.getInstance().batchUpdatePositions(mModelPositionChangeCache, mDeletedModelIdCache);

        mModelPositionChangeCache.clear();
        mDeletedModelIdCache.clear();

        refreshDataAsync();
        long endTime = System.currentTimeMillis();
        Logger.debug("dev", "saveItemChanges Execution time : " + (endTime - startTime));
    }

    public void clearPositionChanges() {
        mModelPositionChangeCache.clear();
    }

    public void clearItemDeletion() {
        mDeletedModelIdCache.clear();
    }

    /**
     * Writes the move to MainPageManager right away and refreshes, without using the staging
     * caches.
     */
    public void moveItemAfterItem(HomeItem model, HomeItem anchor) {
        MainPageManager.getInstance().moveItemBefore(model.getId(), anchor.getId());
        refreshDataAsync();
    }

    public void moveItemBeforeItem(HomeItem model, HomeItem anchor) {
        MainPageManager.getInstance().moveItemAfter(model.getId(), anchor.getId());
        refreshDataAsync();
    }

    /**
     * A staged position wins over the stored one, so a sequence of staged moves builds on the
     * earlier ones.
     */
    private long getLatestPosition(HomeItem model) {
        return mModelPositionChangeCache.get(model.getId(), model.getPosition());
    }


    /**
     * Places the item at the midpoint of its neighbours, for example 1,000,000 and 2,000,000 give
     * 1,500,000. With neighbours at 100 and 120 it takes 110, and because 20 < 32 every item is
     * renumbered.
     */
    public void moveItemInMiddleTemporarily(HomeItem model, HomeItem previousModel, HomeItem nextModel) {
        long previousPosition = getLatestPosition(previousModel);
        long nextPosition = getLatestPosition(nextModel);
        mModelPositionChangeCache.put(model.getId(), (previousPosition + nextPosition) / 2);
        if (nextPosition - previousPosition < POSITION_GAP_MIN * 2) {
            resetModelPositions();
        }
    }

    /**
     * Halves the first item's position, so 1,000,000 gives 500,000; a result below 16 leads to a
     * renumbering.
     */
    public void moveItemToStartTemporarily(HomeItem model, HomeItem firstModel) {
        long startPosition = getLatestPosition(firstModel) / 2;
        mModelPositionChangeCache.put(model.getId(), startPosition);
        if (startPosition <POSITION_GAP_MIN) {
            resetModelPositions();
        }
    }

    /**
     * Doubles the last item's position, so 3,000,000 gives 6,000,000; the renumber check uses the
     * old last position, not the doubled one.
     */
    public void moveItemToEndTemporarily(HomeItem model, HomeItem lastModel) {
        long lastPosition = getLatestPosition(lastModel);
        mModelPositionChangeCache.put(model.getId(), lastPosition * 2);
        if (lastPosition < POSITION_GAP_MIN) {
            resetModelPositions();
        }
    }

    /**
     * Sorts all loaded items by their latest positions, including the one just staged, then stages
     * positions 1,000,000, 2,000,000 and so on in that order. Order is kept while gaps are
     * restored, and Collections.sort keeps equal positions in list order.
     */
    private void resetModelPositions() {
        ArrayList<ModelPosition> modelIds = new ArrayList<ModelPosition>(mHomeGridModel.size());
        for (HomeItem model : mHomeGridModel) {
            modelIds.add(new ModelPosition(model.getId(), getLatestPosition(model)));
        }
        Collections.sort(modelIds, new Comparator() {
            public int comparePositions(ModelPosition p1, ModelPosition p2) {
                if (p1.position < p2.position) {
                    return -1;
                } else if (p1.position > p2.position) {
                    return 1;
                } else {
                    return 0;
                }
            }

            @Override
            public int compare(Object o1, Object o2) {
                return comparePositions((ModelPosition) o1, (ModelPosition) o2);
            }
        });

        long p = POSITION_GAP;
        for (ModelPosition modelPosition : modelIds) {
            mModelPositionChangeCache.put(modelPosition.itemId, p);
            p += POSITION_GAP;
        }
    }

    /**
     * Returns null until loadViews has created the layout.
     */
    public HomeItemListener getMainPageListener() {
        return getMainPage() != null ? getMainPage().getMainPageListener() : null;
    }

    public synchronized MainPageLayout getMainPage() {
        return mMainPage;
    }

    /**
     * Both lists are read fresh from MainPageManager on each call and are not passed through the
     * version filter.
     */
    public synchronized List<HomeItem> getAppList() {
        List<HomeItem> list = new ArrayList<HomeItem>();
        MainPageManager.getInstance().loadRootItems(list);

        return list;
    }

    public synchronized List<HomeItem> getAddedAppList() {
        List<HomeItem> list = new ArrayList<HomeItem>();
        MainPageManager.getInstance().loadAppStoreItems(list);

        return list;
    }

    /**
     * Each get call creates its preference if loadViews has not run yet, so it can be called
     * early; the set methods expect the preference to exist already.
     */
    public boolean getIsShowRssTag() {
        if (mRssLeSharedPref == null) {
            mRssLeSharedPref = new PrefValue(LePrimitiveType.BOOLEAN, "setting_rss_is_show_update_prompt", true);
        }
        return mRssLeSharedPref.isEnabled();
    }

    public void setShowRssTag(boolean bShow) {
        mRssLeSharedPref.setValue(bShow);
    }

    public boolean getIsShowLeStoreTag() {
        if (mLeStoreLeSharedPref == null) {
            mLeStoreLeSharedPref = new PrefValue(LePrimitiveType.BOOLEAN, "setting_lestore_is_show_update_prompt", true);
        }
        return mLeStoreLeSharedPref.isEnabled();
    }

    public void setShowLeStoreTag(boolean bShow) {
        mLeStoreLeSharedPref.setValue(bShow);
    }

    public boolean getIsShowFireWorkTag() {
        if (mFireWorkLeSharedPref == null) {
            mFireWorkLeSharedPref = new PrefValue(LePrimitiveType.BOOLEAN, "setting_firework_is_show_update_prompt", true);
        }
        return mFireWorkLeSharedPref.isEnabled();
    }

    public int getDesktopIconType() {
        return DESKTOP_ICON_SP.getInt();
    }

    public void setDesktopIconType(int type) {
        DESKTOP_ICON_SP.setValue(type);
    }

    /**
     * Passes -1L as the second argument and writes both title and URL, then refreshes
     * asynchronously.
     */
    public void updateMainPageGridItem(long id, String title, String url) {
        MainPageManager.getInstance().updateTitleAndUrl(id, -1L, title, url);
        refreshDataAsync();
    }

    /**
     * A duplicate URL returns false with no toast. Otherwise the app is stored at the root with a
     * random colour, and the reload and toast are posted to the UI thread, so the method returns
     * true before the grid changes.
     */
    public synchronized boolean insertMainPageApp(String title, String url, String name, String customInfo) {
        if (containItemWithUrl(url)) {
            return false;
        }

        MainPageManager.getInstance().addPageWithSource(0L, title, url, genColorIndex(), name, customInfo);
        Logger.log("dev appstore inserted");
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                refreshDataSync();
                ChannelUtils.showToast(sContext, R.string.homegrid_add_page_to_home);
            }
        });
        return true;
    }

    public synchronized boolean insertMainPageGridItem(String title, String url) {
        if (url == null) {
            return false;

        }

        if (title == null) {
            URI encoderURI;
            try {
                encoderURI = new URI(url);
                title = encoderURI.getHost();
            } catch (URISyntaxException e) {
                Logger.error(e);
                title = sContext.getResources().getString(R.string.common_no_title);
            }
        }

        if (!ChannelUtils.isUrl(url)) {
            ChannelUtils.showToast(sContext, R.string.homegrid_wrong_url);
            return false;
        }

        if (containItemWithUrl(url)) {
            ChannelUtils.showToast(sContext, R.string.homegrid_same_tip);
            return false;
        }

        // The grid is reloaded synchronously, so the new item is in mHomeGridModel as soon as this
        // returns.
        MainPageManager.getInstance().addPage(0L, title, url, genColorIndex());

        refreshDataSync();

        ChannelUtils.showToast(sContext, R.string.homegrid_add_page_to_home);
        return true;
    }

    /**
     * 异步刷新桌面 增删改调用该方法只需将数据写入到数据库，调refreshDataAsync刷新桌面
     */
    public void refreshDataAsync() {
        // With no layout there is nothing to refresh, and the reload is skipped entirely.
        if (mMainPage == null) return;

        // Runs 350 ms later on the UI thread. Unlike loadDatas it queries icons without checking
        // the network, and it re-enables the sync flag first.
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                loadDataFromDatabase();
                if (mHomeGridModel != null && mHomeGridModel.size() > 0) {
                    sSyncHomeIconPair.setValue(true);
                    new HomeIconQueryTask(mHomeGridModel, UrlConfig.getInstance().queryImageUrl()).request(null, true, null);
                }

                if (mMainPage != null) {
                    mMainPage.refresh();
                }
            }
        }, 350);
    }

    /**
     * Reloads and redraws only when the layout exists; otherwise the model is left as it was.
     */
    public synchronized void refreshDataSync() {
        if (mMainPage != null) {
            loadDataFromDatabase();
            mMainPage.refresh();
        }
    }


    /**
     * Matches by exact string equality, not isSameUrl, and updates only the first match, both in
     * memory and in the store; passing null as the URL leaves the stored URL unchanged.
     */
    public synchronized void updateTttleByUrl(String title, String url) {
        for (HomeItem model : mHomeGridModel) {
            if (url.equals(model.getUrl())) {
                model.setTitle(title);
                MainPageManager.getInstance().updateTitleAndUrl(model.getId(), -1L, title, null);
                if (mMainPage != null) {
                    mMainPage.refresh();
                }
                break;
            }
        }
    }

    /**
     * The first field takes an optional title and is the one focused on tablets; the second takes
     * the URL. The dialog closes only when an add succeeds, so after an error toast the user can
     * correct the input.
     */
    public synchronized void addCustomApp() {
        final PopupDialog dialog = new PopupDialog(sContext);
        final EditDialog navi = new EditDialog(sContext);
        navi.setTitle(R.string.homegrid_add_custom);
        final EditText addressEdt = navi.getEditText1();
        navi.getEditText1().setHint(R.string.homegrid_empty_title_optional);
        navi.getEditText1().setFocusable(true);
        navi.getEditText1().setFocusableInTouchMode(true);
        navi.getEditText2().setHint(R.string.homegrid_empty_url);
        navi.getEditText2().setInputType(
                InputType.TYPE_TEXT_VARIATION_URI);
        navi.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = navi.getEditText1().getText().toString();
                String url = navi.getEditText2().getText().toString();
                if (ChannelUtils.isEmpty(url)) {
                    ChannelUtils.showToast(sContext,
                            R.string.homegrid_empty_url);
                    return;
                }
                // Checks duplicates in the store under the root, which includes items the version
                // filter would hide.
                if (MainPageManager.getInstance().hasUrl(0L, url)) {
                    ChannelUtils.showToast(sContext, R.string.homegrid_same_url_tip);
                    return;
                }
                boolean result = false;
                // With no title the URL is used as the title and goes through onAddToMainpage,
                // which adds a scheme and fetches the page title later. With a title the URL is
                // inserted as typed.
                if (ChannelUtils.isEmpty(title)) {
                    result = onAddToMainpage(sContext, url, url);
                    if (result) {
                        runQueryImageTask(url);
                        dialog.dismiss();
                    }
                } else {
                    result = getInstance().insertMainPageGridItem(title, url);
                    if (result) {
                        runQueryImageTask(url);
                        dialog.dismiss();
                    }
                }
            }

        });

        navi.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(navi);
        dialog.show();
        // The 200 ms delay lets the dialog attach before focus is requested and the keyboard is
        // shown.
        if (ApkUtils.isTabletDevice() && addressEdt != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new SafeRunnable() {
                @Override
                public void runSafely() {
                    addressEdt.requestFocus();
                    addressEdt.requestFocusFromTouch();
                    InputMethodManager imm = (InputMethodManager) sContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(addressEdt,
                            InputMethodManager.SHOW_IMPLICIT);
                }
            }, 200);
        }
    }

    /**
     * Sends a temporary, unsaved item that carries only the URL and the root parent, so the icon
     * lookup is keyed by URL rather than by a stored item id.
     */
    private void runQueryImageTask(String url) {
        List<HomeItem> homeModels = new ArrayList<HomeItem>();
        HomeItem model = new HomeItem();
        model.setParent(0L);
        model.setUrl(url);
        homeModels.add(model);
        if (sContext != null) {
            new HomeIconQueryTask(homeModels, UrlConfig.getInstance().queryImageUrl()).request(null, true, null);
        }
    }

    /**
     * Returns null for indices with no registered background, such as TRANSPARENT or WHITE, and
     * for a null index.
     */
    public Drawable getColorDrawable(Integer index) {
        if (loadIconBgRes() == null) {
            return null;
        }
        return mIconBgMap.get(index);
    }

    /**
     * Reads the root children straight from the store, so unfiltered items are included. Type 1
     * items are copied to the bookmark root, and every item is removed, folders with removeItem
     * and the rest with deleteItem. The home grid itself is not refreshed here.
     */
    public void transferMainpageBoookMark() {
        List<HomeItem> list = new ArrayList<HomeItem>();
        MainPageManager.getInstance().getChildren(0L, list);
        int count = 0;
        for (HomeItem item : list) {
            if (item.getType() == 1) {
                LeBookmarkManager.getInstance().addBookDirectlyToRoot(item.getTitle(), item.getUrl());
                count++;
            }

            if (item.getType() == 0) {
                MainPageManager.getInstance().removeItem(item.getId());
            } else {
                MainPageManager.getInstance().deleteItem(item.getId());
            }
        }

        if (count > 0) {
            LeBookmarkManager.getInstance().refreshDataAsync();
        }
    }

    public boolean onAddToMainpage(Context context, final String title, String url) {
        if (ChannelUtils.isEmpty(title)) {
            ChannelUtils.showToast(context, R.string.homegrid_empty_title);
            return false;
        }
        if (ChannelUtils.isEmpty(url)) {
            ChannelUtils.showToast(context, R.string.homegrid_empty_url);
            return false;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        if (!getInstance().insertMainPageGridItem(title, url)) {
            return false;
        }

        final String finalUrl = url;
        SafeRunnable preloadRunnable = new SafeRunnable() {
            @Override
            public void runSafely() {
                ExploreWebListener listener = new ExploreWebListener(context);
                listener.loadUrl(finalUrl);
            }
        };
        LeThreadCore.getInstance().postDelayed(preloadRunnable, 0);
        return true;
    }

    private Bitmap getDefaultAppIcon() {
        return LeBitmapUtil.getBitmap(sContext, R.drawable.lite_app_default);
    }

    /**
     * Loads the page in an off-screen web view only to learn its title. The URL it records is the
     * one inserted into the grid, which lets updateTttleByUrl match it exactly.
     */
    public class ExploreWebListener extends LeWebViewAndChromeClientAbstractListener {

        private LeWebView webView;
        private String currentUrl;

        public ExploreWebListener(Context context) {
            webView = new ListenerWebView(context).setSupportMultiWindow(false);
            webView.setTag("explore_view");
            webView.setListener(this);
        }

        public void loadUrl(String url) {
            webView.loadUrl(url);
            currentUrl = url;
        }

        @Override
        public void onReceivedTitle(LeWebView view, String title) {
            // Empty titles and the not-found page title are ignored, so a failed load keeps the
            // title the item was added with.
            if (!ChannelUtils.isEmpty(title) && !ChannelUtils.getString(view.getContext(), R.string.common_not_find_webpage)
                    .equals(title)) {
                getInstance().updateTttleByUrl(title, currentUrl);
            }
        }
    }



}
