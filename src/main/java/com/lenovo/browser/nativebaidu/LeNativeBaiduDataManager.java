/*
 * Lazily created singleton holding two fixed lists of title and URL pairs built in the
 * constructor: ten home links and three category links. Getters return the live lists, so any
 * change made through them is seen by every caller.
 */
package com.lenovo.browser.nativebaidu;

import java.util.ArrayList;
import java.util.List;

/**
 * 为本地百度主页提供模块数据的类.
 */
public class LeNativeBaiduDataManager {
    /**
     * Raw List types: elements are LeNativeBaiduLink, so callers must cast them.
     */
    private List homeLinks = new ArrayList<LeNativeBaiduLink>();
    private List categoryLinks;

    /**
     * volatile is required by the double-checked locking below, so no thread sees a partly built
     * instance.
     */
    private volatile static LeNativeBaiduDataManager instance;

    private LeNativeBaiduDataManager() {
        // Links are returned in the order they are added here.
        homeLinks.add(new LeNativeBaiduLink("\u5730\u56fe", "http://map.baidu.com/mobile/webapp/index?from=BAIDU_FROM_ID"));
        homeLinks.add(new LeNativeBaiduLink("\u8d34\u5427", "http://wapp.baidu.com/?from=BAIDU_FROM_ID"));
        homeLinks.add(new LeNativeBaiduLink("\u89c6\u9891", "http://m.video.baidu.com?from=BAIDU_FROM_ID"));
        homeLinks.add(new LeNativeBaiduLink("\u56fe\u7247", "http://image.baidu.com?from=BAIDU_FROM_ID"));
        homeLinks.add(new LeNativeBaiduLink("\u5bfc\u822a", "http://nav.portal.example/new/?lefr=lebrowser"));
        homeLinks.add(new LeNativeBaiduLink("\u65b0\u95fb", "http://m.baidu.com/news?from=BAIDU_FROM_ID"));
        homeLinks.add(new LeNativeBaiduLink("\u5e94\u7528", "http://m.baidu.com/app?from=BAIDU_FROM_ID"));
        homeLinks.add(new LeNativeBaiduLink("\u97f3\u4e50", "http://music.baidu.com?from=BAIDU_FROM_ID"));
        homeLinks.add(new LeNativeBaiduLink("\u6587\u5e93", "http://wk.baidu.com?from=BAIDU_FROM_ID"));
        homeLinks.add(new LeNativeBaiduLink("\u66f4\u591a", "http://m.baidu.com/?action=daquan&from=BAIDU_FROM_ID"));

        categoryLinks = new ArrayList<LeNativeBaiduLink>();
        categoryLinks.add(new LeNativeBaiduLink("\u5c0f\u8bf4", "http://nav.portal.example/mps/pcsite/book.html"));
        categoryLinks.add(new LeNativeBaiduLink("\u6e38\u620f", "http://nav.portal.example/mps/pcsite/game.html"));
        categoryLinks.add(new LeNativeBaiduLink("\u4e0b\u8f7d", "http://apps.vendor.example/"));
    }

    public static LeNativeBaiduDataManager getInstance() {
        // Check, lock, check again: only the first caller builds the instance, and later calls
        // skip the lock.
        if (instance == null) {
            synchronized (LeNativeBaiduDataManager.class) {
                if (instance == null) {
                    instance = new LeNativeBaiduDataManager();
                }
            }
        }
        return instance;
    }


    public List getHomeLinks() {
        return homeLinks;
    }

    public List getCategoryLinks() {
        return categoryLinks;
    }
}
