/*
 * Singleton manager for the home screen. It holds four UI control callbacks that other components
 * register through setters and read back through getters. It also fetches the news source with
 * YmSourceTask and stores it in shared preferences under "sp_news_source". When the source is
 * "toutiao", it checks the stored "expires_in" time and starts AccessTokenTask once that time has
 * passed. All preference access uses LeMainActivity.currentActivity as its context.
 */
package com.lenovo.browser.home;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LeSharedPrefManager;

import unnamed.HeadGraphControl;
import unnamed.HomeViewControl;
import unnamed.NewsListControl;
import unnamed.AccessTokenTask;
import com.lenovo.browser.home.contract.right.LeMainPageControlContract$MainPage;
import unnamed.YmSourceTask;

public class LeHomeManager extends LeBasicManager {
    public static final String ACTION_VIEW_DETAIL = "com.lenovo.browser.action.VIEW_DETAIL";

    public static final String EXTRA_KEY_TYPE = "type";
    public static final String EXTRA_KEY_ID = "id";
    public static final String EXTRA_KEY_URL = "url";

    private HeadGraphControl.StatusBarColorProvider mHeadGraphViewControlInterface;
    private HomeViewControl.ViewControl mHomeViewControlInterface;
    private LeMainPageControlContract$MainPage mMainPageControlInterface;
    private NewsListControl.NewsListListener mNewsListViewControlInterface;

    /**
     * Replaced whenever reuse() reports that the current instance can no longer serve.
     */
    private static LeHomeManager sInstance;

    private LeHomeManager() {
    }

    /**
     * A new instance is created when none exists or reuse() fails on the existing one. The check
     * runs outside the lock, so two threads can each create one.
     */
    public static LeHomeManager getInstance() {
        if (sInstance == null || !sInstance.reuse()) {
            if (sInstance == null || !sInstance.reuse()) {
                synchronized (LeHomeManager.class) {
                    sInstance = new LeHomeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Acts only for the "toutiao" source and only while LeMainActivity.currentActivity is set. A
     * token is requested when the stored expiry is empty or the current epoch milliseconds exceed
     * it. For example, stored "1000" with the time now at 2000 triggers a request, and stored
     * "5000" does not.
     */
    private void initTypeSource(String newsSource) {
        if (newsSource.equals("toutiao") && LeMainActivity.currentActivity != null) {
            LeSharedPrefManager.getFactory().createStore().readString(LeMainActivity.currentActivity,"access_token", "");
            String times = LeSharedPrefManager.getFactory().createStore().readString(LeMainActivity.currentActivity,"expires_in","");

            long currentTime = System.currentTimeMillis();
            // A non-numeric stored expiry makes Long.parseLong throw a NumberFormatException here.
            if (times.isEmpty() || !times.isEmpty() && currentTime > Long.parseLong(times)) {
                // 请求头条的token
                initLeftListToken();
            }
        }
    }

    /**
     * Each call builds a new task. The callback is set before execute so the result reaches it.
     */
    private void startLeftListSource(YmSourceTask.YmSourceCallback callback) {
        YmSourceTask sourceTask = new YmSourceTask();
        sourceTask.setCallback(callback);
        sourceTask.execute();
    }

    /**
     * Each getter returns null until the matching setter below has run.
     */
    public HeadGraphControl.StatusBarColorProvider getHeadGraphViewControlInterface() {
        return mHeadGraphViewControlInterface;
    }

    public HomeViewControl.ViewControl getHomeViewControlInterface() {
        return mHomeViewControlInterface;
    }

    public LeMainPageControlContract$MainPage getMainPageControlInterface() {
        return mMainPageControlInterface;
    }

    public NewsListControl.NewsListListener getNewsListViewControlInterface() {
        return mNewsListViewControlInterface;
    }

    /**
     * Runs asynchronously. The fetched source is written only when it differs from the stored one,
     * and the token check runs for "toutiao" whether the source is new or unchanged. For example,
     * stored "x" and fetched "toutiao" leads to a write and then a token check. Stored "toutiao"
     * and fetched "toutiao" leads to a token check with no write.
     */
    public void initLeftListSource(){
        startLeftListSource(new YmSourceTask.YmSourceCallback() {
            @Override
            public void onSuccess(String source) {
                String oldSource = LeSharedPrefManager.getFactory().createStore().readString(LeMainActivity.currentActivity,"sp_news_source", "");
                if (!source.equals(oldSource)) {
                    LeSharedPrefManager.getFactory().createStore().writeString(LeMainActivity.currentActivity,"sp_news_source",source);
                    if (source.equals("toutiao")) {
                        initTypeSource(source);
                    }
                }
                else if (oldSource.equals("toutiao")) {
                    initTypeSource(oldSource);
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    /**
     * 新闻源为头条时负责初始化token
     */
    public void initLeftListToken() {
        // No callback is attached, so this manager gets no result back from the task.
        AccessTokenTask tokenTask = new AccessTokenTask();
        tokenTask.execute();
    }

    @Override
    protected boolean onRelease() {
        return super.onRelease();
    }

    public void setHeadGraphViewControlInterface(HeadGraphControl.StatusBarColorProvider headGraphViewControlInterface) {
        mHeadGraphViewControlInterface = headGraphViewControlInterface;
    }

    public void setHomeViewControlInterface(HomeViewControl.ViewControl homeViewControlInterface) {
        mHomeViewControlInterface = homeViewControlInterface;
    }

    public void setMainPageControlInterface(LeMainPageControlContract$MainPage mainPageControlInterface) {
        mMainPageControlInterface = mainPageControlInterface;
    }

    public void setNewsListViewControlInterface(NewsListControl.NewsListListener newsListViewControlInterface) {
        mNewsListViewControlInterface = newsListViewControlInterface;
    }
}
