/*
 * Holds one RSS channel's items and lays them out for a list view as pages of six, using an HTTP
 * task it creates on the first loadData call. loadData tries the task's cache and otherwise asks
 * for the latest items. New results come in through aheadDataList, which refreshes and replaces
 * the data, or appendDataList, which adds further items; both do their work on the main thread.
 * mDataList is the full item list and mListViewModel holds the pages shown, which addToListModel
 * builds from it. mFetchingNext lets only one next-page load run at a time, and appendDataList and
 * the request callbacks reset it.
 */
package com.lenovo.browser.rss;

import android.os.Handler;
import android.os.Looper;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.SafeAsyncTask;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ListModel;
import com.lenovo.browser.core.utils.LeDateUtils;
import com.lenovo.browser.core.utils.ChannelUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkRequest;
import unnamed.LeHttpTask;

public class LeRssChannel extends LeBasicContainer implements LeHttpTask.Callback2 {
    public static final String IMAGE_CACHE_PATH =
            LeFileManager.getDataDir() + "/rss_image";
    /**
     * One hour in milliseconds; shouldUpdate reports true once this long has passed since the
     * task's last update.
     */
    public static final long MIN_TIME_TO_REFRESH_WHEN_GALLERY_CHANGE = 1000 * 60 * 60;
    public static final int ITEMS_PER_PAGE = 6;
    /**
     * If data is already shown and the last update was less than this many milliseconds ago, the
     * refresh UI waits this long.
     */
    private static final long REQUEST_TIME_MIN = 600;
    /**
     * removeExistedOnes compares new items only against this many of the first loaded items.
     */
    private static final int CHECK_DUPLICATE_NUM = 40;

    private String mPk;
    private String mTitle;
    private String mApiUrl;
    private List<LeRssItemModel> mDataList;
    private LeRssChannelHttpTask mHttpTask;
    private ListModel<List<LeRssItemModel>> mListViewModel;
    private LeRssChannelListView mListView;
    private String mNextUrl;
    private String mOpenAppUrl;
    private boolean mFetchingNext;
    /**
     * Set only through setLoadNotified; nothing here clears it.
     */
    private boolean mLoadNotified;
    /**
     * Becomes true once updateView runs with a non-empty mDataList; after that loadData does
     * nothing.
     */
    private boolean mHasLoadData = false;

    public LeRssChannel(String pk, String title, String apiUrl) {
        mPk = pk;
        mTitle = title;
        mApiUrl = apiUrl;
        mDataList = new ArrayList<LeRssItemModel>();
        mListViewModel = new ListModel<List<LeRssItemModel>>();
        // The list view is bound to the page model and given this channel, so page changes made
        // here reach the view.
        mListView = new LeRssChannelListView(sContext, mListViewModel);
        mListView.setRssChannel(this);
    }

    /**
     * Cuts allDatas into full pages of six. In append mode each page goes to the end of the model
     * and is also gathered for the callback; otherwise pages overwrite model slots 0, 1, 2 and so
     * on. Returns false only for null or empty input.
     */
    private boolean addToListModel(boolean appendPage, List<LeRssItemModel> allDatas, LoadCallback callback) {
        if(ChannelUtils.isEmpty(allDatas)) {
            return false;
        }

        List<LeRssItemModel> dataBatch;
        int dataIndex = 0;
        int pageIndex = 0;
        List<LeRssItemModel> moreDatas = new ArrayList<LeRssItemModel>();
        // Only full pages are emitted: the loop runs while a full page of 6 fits in the remaining
        // items. With 13 items it builds pages 0..5 and 6..11, and item 12 waits
        // for a later append.
        while (dataIndex + ITEMS_PER_PAGE <= allDatas.size()) {
            dataBatch = new ArrayList<LeRssItemModel>();
            for (int i = 0; i < ITEMS_PER_PAGE; i++) {
                dataBatch.add(allDatas.get(dataIndex + i));
            }

            // A page should start with an item that has display text
            String item = dataBatch.get(0).getDisplayText();
            // If the first item has no text, the first later item with text moves to the front and
            // the others keep their order. For example, texts "", "", "A", "B", "C", "D" give the
            // page "A", "", "", "B", "C", "D"; a page with no text at all is left as it is.
            if(ChannelUtils.isEmpty(item)) {
                for (int i = 1; i < ITEMS_PER_PAGE; i++) {
                    String itemText = dataBatch.get(i).getDisplayText();
                    if(!ChannelUtils.isEmpty(itemText)) {
                        LeRssItemModel itemTo = dataBatch.get(i);
                        dataBatch.remove(i);
                        dataBatch.add(0, itemTo);
                        break;
                    }
                }
            }

            if (appendPage) {
                mListViewModel.add(dataBatch);
                moreDatas.addAll(dataBatch);
            } else {
                mListViewModel.set(dataBatch, pageIndex++);
            }

            dataIndex += ITEMS_PER_PAGE;
        }

        // The callback gets only the items just paged, which is an empty list when fewer than six
        // were available.
        if (appendPage && callback != null) {
            callback.onLoaded(moreDatas);
        }

        return true;
    }

    /**
     * Returns 600 when items are already loaded and the task's last update was under 600 ms ago,
     * otherwise 0. For example, data present and last update 200 ms ago gives 600. mHttpTask must
     * already exist.
     */
    private long caculateRefreshWaitTime() {
        long lastRequestTime = mHttpTask.getLastUpdateTime();
        long duration = System.currentTimeMillis() - lastRequestTime;
        return (!ChannelUtils.isEmpty(mDataList) && duration < REQUEST_TIME_MIN) ? REQUEST_TIME_MIN : 0;
    }

    /**
     * Empties both the pages and the item list, then removes cached images that the new list does
     * not name.
     */
    private void clearOldData(final List<LeRssItemModel> newDataList) {
        mListViewModel.clear();
        mDataList.clear();
        deleteCachePic(newDataList);
    }

    /**
     * Returns items [start, end) as a new list. It returns null for a null list, a negative start
     * or an end past the size; start >= end gives an empty list.
     */
    public static List<LeRssItemModel> copy(List<LeRssItemModel> list, int start, int end) {
        if (list == null || start < 0 || end > list.size()) {
            return null;
        }

        List<LeRssItemModel> result = new ArrayList<LeRssItemModel>();
        for (int i = start; i < end; i++) {
            result.add(list.get(i));
        }
        return result;
    }

    private void deleteCachePic(List<LeRssItemModel> newDataList) {
        // The names to keep are gathered on the calling thread, so the background task never reads
        // newDataList.
        final List<String> reusePics = findReusePic(newDataList);
        new SafeAsyncTask<String, Void, String>() {
            @Override
            protected String processInBackground(String... params) {
                deleteFilesInCacheDir(reusePics);
                return super.processInBackground(params);
            }

            @Override
            protected String doInBackground(String... params) {
                return processInBackground(params);
            }
        }.execute();
    }

    /**
     * Gathers the image file names (the last URL segment, set by LeRssItemModel.setImageUrl) of
     * the items that have one.
     */
    private List<String> findReusePic(List<LeRssItemModel> newDataList) {
        List<String> reusePics = new ArrayList<String>();
        if (!ChannelUtils.isEmpty(newDataList)) {
            for (LeRssItemModel model : newDataList) {
                String image = model.getImageName();
                if (!ChannelUtils.isEmpty(image)) {
                    reusePics.add(image);
                }
            }
        }
        return reusePics;
    }

    /**
     * Treats the lists as the same when they are the same size and their first three items match
     * by pk, or their first item when there are fewer than three. For example, two lists of 10
     * with the same first three pks count as equal even if later items differ. If either list is
     * empty the result is false, so the first load always updates.
     */
    private boolean isSameData(List<LeRssItemModel> currentDataList) {
        boolean result = false;
        if (!ChannelUtils.isEmpty(mDataList) && !ChannelUtils.isEmpty(currentDataList)) {
            final int oldSize = mDataList.size();
            int newSize = currentDataList.size();
            if (oldSize == newSize) {
                if (oldSize >= 3) {
                    result = true;
                    for (int i = 0; i < 3; i++) {
                        if (!mDataList.get(i).equals(currentDataList.get(i))) {
                            result = false;
                        }
                    }
                } else if (mDataList.get(0).equals(currentDataList.get(0))) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Deletes each file in this channel's folder under IMAGE_CACHE_PATH whose name is not in
     * reusePics.
     */
    private void deleteFilesInCacheDir(List<String> reusePics) {
        File dir = new File(getPicCachePath(mPk));
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                if (!couldReuse(file.getName(), reusePics)) {
                    file.delete();
                }
            }
        }
    }

    private boolean couldReuse(String fileName, List<String> reusePics) {
        if (!ChannelUtils.isEmpty(fileName) && !ChannelUtils.isEmpty(reusePics)) {
            for (String pic : reusePics) {
                if (fileName.equals(pic)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the next URL carried by the last loaded item. mFetchingNext is set only when the task
     * accepts the request; without a URL, the footer shows the no-more text instead.
     */
    private boolean fetchNextFromServer(final LoadCallback callback) {
        if(!ChannelUtils.isEmpty(mDataList)) {
            LeRssItemModel curLastModel = mDataList.get(mDataList.size() - 1);
            if (curLastModel != null) {
                String nextUrl = curLastModel.getNextUrl();
                if (!ChannelUtils.isEmpty(nextUrl)) {
                    if (mHttpTask.loadNextPage(nextUrl, callback)) {
                        mFetchingNext = true;
                    }
                } else {
                    ((LeRssListViewFooter) mListView.getFooter()).setText(R.string.rss_channel_no_more);
                }
            }
        }

        return false;
    }

    public static String getPicCachePath(String pk) {
        return IMAGE_CACHE_PATH + "/" + pk;
    }

    /**
     * 把分页数据中小于[startIndex,endIndex)的起来作为新的数据返回
     *
     */
    private List<LeRssItemModel> insertLeftData(final List<LeRssItemModel> list, final int startIndex, final int endIndex) {
        if(ChannelUtils.isEmpty(list)) {
            return null;
        }

        List<LeRssItemModel> newList = new ArrayList<LeRssItemModel>();
        for (int i = startIndex; i < endIndex; i++) {
            LeRssItemModel itemModel = mDataList.get(i);
            newList.add(itemModel);
        }

        newList.addAll(list);
        return newList;
    }

    /**
     * Linear search of the loaded items; returns the first one with a non-empty pk equal to newPk,
     * or null.
     */
    private LeRssItemModel getItemByPk(final String newPk) {
        if (!ChannelUtils.isEmpty(mDataList) && !ChannelUtils.isEmpty(newPk)) {
            for (LeRssItemModel model : mDataList) {
                String oldPk = model.getPk();
                if (!ChannelUtils.isEmpty(oldPk) && oldPk.equals(newPk)) {
                    return model;
                }
            }
        }

        return null;
    }

    /**
     * Logs the first three and the last three loaded items, then the list size.
     */
    private void printData() {
        if(ChannelUtils.isEmpty(mDataList)) {
            return;
        }

        LeRssItemModel f = mDataList.get(0);
        for(int i = 0; i < mDataList.size(); i++) {
            if(i > 2 && i < mDataList.size() - 3) {
                continue;
            }
            LeRssItemModel m = mDataList.get(i);
            m.getPk().equals(f.getPk());
            Logger.debug("cw rss check:" + m.getLogInfo());
        }

        Logger.debug("cw rss check size:" + mDataList.size() + "-----------------------------------------------");
    }

    /**
     * Keeps the new items that are not among the first CHECK_DUPLICATE_NUM loaded ones.
     */
    private List<LeRssItemModel> removeExistedOnes(final List<LeRssItemModel> newDataList) {
        // Items are matched by pk through LeRssItemModel.equals. When nothing is loaded yet, the
        // result is empty rather than the whole new list.
        List<LeRssItemModel> uniqueDatas = new ArrayList<LeRssItemModel>();
        if (!ChannelUtils.isEmpty(mDataList) && !ChannelUtils.isEmpty(newDataList)) {
            int size = mDataList.size() < CHECK_DUPLICATE_NUM ? mDataList.size() : CHECK_DUPLICATE_NUM;
            for(LeRssItemModel newModel : newDataList) {
                boolean existed = false;
                for(int i = 0; i < size; i++) {
                    LeRssItemModel oldModel = mDataList.get(i);
                    if(newModel.equals(oldModel)) {
                        existed = true;
                        break;
                    }
                }
                if (!existed) {
                    uniqueDatas.add(newModel);
                }
            }
        }

        return uniqueDatas;
    }

    /**
     * Pages the items first; the list view is marked complete and mHasLoadData is set only when
     * mDataList holds items.
     */
    private void updateView(boolean appendPage, List<LeRssItemModel> allDatas, LoadCallback callback) {
        addToListModel(appendPage, allDatas, callback);

        if (!ChannelUtils.isEmpty(mDataList)) {
            mListView.setIsLoadCompleted(true);
            mHasLoadData = true;
        }
    }

    /**
     * Copies the read flag from the loaded item with the same pk onto each new item, changing
     * newList in place.
     */
    private List<LeRssItemModel> mergeReadState(final List<LeRssItemModel> newList) {
        if (ChannelUtils.isEmpty(mDataList) || ChannelUtils.isEmpty(newList)) {
            return newList;
        }

        for (LeRssItemModel newModel : newList) {
            LeRssItemModel oldModel = getItemByPk(newModel.getPk());
            if (oldModel != null) {
                newModel.setRead(oldModel.isRead());
            }
        }

        return newList;
    }

    public List<LeRssItemModel> aheadDataList(final List<LeRssItemModel> list, final boolean needToClearOldData) {
        // Read state is merged at once, while mDataList still holds the old items; the rest runs
        // later on the main thread.
        mergeReadState(list);

        long delay = caculateRefreshWaitTime();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                // If the new list matches the shown one, a no-update toast appears and the old
                // data stays. Otherwise, old data and unused images are cleared when asked, and
                // the new list is paged from slot 0.
                boolean needToDoUi = !isSameData(list);

                if (!needToDoUi) {
                    LeControlCenter.getInstance().toast(getTitle() + CoreContext.sContext.getString(R.string.rss_channel_no_update));
                } else {
                    if (needToClearOldData) {
                        clearOldData(list);
                    }
                    // The given list is adopted as it is, so later appends add to that same list
                    // object.
                    mDataList = list;
                    updateView(false, mDataList, null);
                }

                // 更新完成，刷新最后一次更新时间
                String lastUpdateTime = null;
                // The refresh is always ended; the time label is left null when the task reports
                // 0.
                long lastUpdateMills = mHttpTask.getLastUpdateTime();
                if (lastUpdateMills != 0) {
                    lastUpdateTime = LeDateUtils.formatUpdateTime(lastUpdateMills);
                }
                mListView.finishRefresh(lastUpdateTime);
            }
        }, delay);

        return list;
    }

    /**
     * Empty input returns at once. Otherwise the items are added on the main thread, after what is
     * already queued there.
     */
    public List<LeRssItemModel> appendDataList(final List<LeRssItemModel> list, final LoadCallback callback) {
        if(ChannelUtils.isEmpty(list)) {
            return list;
        }

        if (mDataList == null)
            mDataList = new ArrayList<LeRssItemModel>();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new SafeRunnable() {
            @Override
            public void runSafely() {
                int oldIndex = mDataList.size();
                // Start of the partial last page: 14 items give 12, and 12 items give 12, so there
                // is no leftover.
                int maxFullIndex = oldIndex % ITEMS_PER_PAGE != 0 ? (mDataList.size() / ITEMS_PER_PAGE) * ITEMS_PER_PAGE : oldIndex;

                mDataList.addAll(list);
                // The leftover items plus the new ones are paged in append mode, so the leftovers
                // join full pages in order.
                updateView(true, insertLeftData(list, maxFullIndex, oldIndex), callback);
                // Resets the guard set by fetchNext or fetchNextFromServer.
                mFetchingNext = false;
            }
        });

        return list;
    }

    /*
     * 获取上次停留的位置到当前的数据...
    * */
    public void fetchNext(final LoadCallback callback) {
        // A load is already running, so this call is dropped until the guard is reset.
        if (mFetchingNext) {
            return;
        }

        if(mHttpTask == null) {
            return;
        }
        Logger.debug("cw rss fetchnext");
        LeRssItemModel curLastModel = null;
        if(!ChannelUtils.isEmpty(mDataList)) {
            curLastModel = mDataList.get(mDataList.size() - 1);
        }

        List<LeRssItemModel> leftData = mHttpTask.queryItems(curLastModel);
        if (ChannelUtils.isEmpty(leftData)) {
            fetchNextFromServer(callback);
        } else {
            mFetchingNext = true;
            appendDataList(leftData, callback);
        }
    }

    /**
     * Without a task, the pull-to-refresh is ended with no time label.
     */
    public void fetchPrev() {
        if (mHttpTask != null) {
            mHttpTask.loadLatest();
        } else {
            mListView.finishRefresh(null);
        }
    }

    public String getApiUrl() {
        return mApiUrl;
    }

    public List<LeRssItemModel> getData() {
        return mDataList;
    }

    public LeRssChannelHttpTask getHttpTask() {
        return mHttpTask;
    }

    public LeRssChannelListView getListView() {
        return mListView;
    }

    public ListModel<List<LeRssItemModel>> getListViewModel() {
        return mListViewModel;
    }

    public String getNextUrl() {
        return mNextUrl;
    }

    public String getOpenAppUrl() {
        return mOpenAppUrl;
    }

    public String getPk() {
        return mPk;
    }

    /**
     * Joins the pages in order, so items not yet on a full page are left out.
     */
    public List<LeRssItemModel> getShowDatas() {
        List<LeRssItemModel> datas = new ArrayList<LeRssItemModel>();
        if (mListViewModel != null) {
            int count = mListViewModel.size();
            for (int i = 0; i < count;i++) {
                datas.addAll(mListViewModel.get(i));
            }
        }
        return datas;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mApiUrl;
    }

    public boolean isLoadNotified() {
        return mLoadNotified;
    }

    /**
     * True only when url equals the next URL carried by the last loaded item.
     */
    public boolean isNextValid(String url) {
        if(!ChannelUtils.isEmpty(mDataList)) {
            LeRssItemModel curLastModel = mDataList.get(mDataList.size() - 1);
            if (curLastModel != null) {
                String nextUrl = curLastModel.getNextUrl();
                if (!ChannelUtils.isEmpty(nextUrl)) {
                    if(nextUrl.equals(url)) {
                        return true;
                    }
                }

            }
        }

        return false;
    }

    public boolean loadData() {
        if (mHasLoadData) {
            return false;
        }
        mHttpTask = new LeRssChannelHttpTask(mApiUrl, this);
        mHttpTask.setCallback(this);

        // When the cache does not give data, the latest items are requested instead.
        if (!mHttpTask.loadFromCache()) {
            fetchPrev();
        }

        return true;
    }

    @Override
    public void onError() {
    }

    /**
     * If more than an hour has passed since the last update, the refreshing state is stopped 300
     * ms later on the UI thread.
     */
    @Override
    public void onSuccess() {
        if (shouldUpdate()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    if(mListView != null) {
                        mListView.stopRefreshing();
                    }
                }
            }, 300);
        }
    }

    @Override
    public void onRequestSuccess(NetworkRequest result) {
        if (mHttpTask.hasListeners(result)) {
            mFetchingNext = false;
        }
    }

    @Override
    public void onRequestFailed(NetworkRequest result) {
        if (mHttpTask.hasListeners(result)) {
            final LoadCallback callback = mHttpTask.getListener(result);
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    if (callback != null) callback.onFailed();
                }
            });
            mFetchingNext = false;
        } else {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    LeControlCenter.getInstance().toast(CoreContext.sContext.getString(R.string.rss_channel_update_fail));
                    mListView.finishRefresh(null);
                }
            }, 0);
        }
    }

    public void setLoadNotified() {
        mLoadNotified = true;
    }

    public void setNextUrl(String nextUrl) {
        mNextUrl = nextUrl;
    }

    public void setOpenAppUrl(String openAppUrl) {
        mOpenAppUrl = openAppUrl;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * With no task the last update counts as 0, so this returns true.
     */
    public boolean shouldUpdate() {
        long latestUpdateTime = 0;
        if (mHttpTask != null) {
            latestUpdateTime = mHttpTask.getLastUpdateTime();
        }
        return System.currentTimeMillis() - latestUpdateTime > MIN_TIME_TO_REFRESH_WHEN_GALLERY_CHANGE;
    }

    /**
     * onLoaded gets the items newly paged by an append; onFailed is called when that request
     * fails.
     */
    interface LoadCallback {
        public void onFailed();
        public void onLoaded(List<LeRssItemModel> moreList);
    }
}
