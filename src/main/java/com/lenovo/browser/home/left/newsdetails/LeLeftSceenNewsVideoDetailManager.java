/*
 * Holds a lazily created singleton manager whose only behaviour here is its own creation.
 */
package com.lenovo.browser.home.left.newsdetails;

import com.lenovo.browser.LeBasicManager;

public class LeLeftSceenNewsVideoDetailManager extends LeBasicManager {

    public static LeLeftSceenNewsVideoDetailManager sInstance;

    LeLeftSceenNewsVideoDetailManager() {
    }

    /**
     * Double-checked locking: the inner null test stops two threads that both saw null from each
     * making an instance.
     */
    public static LeLeftSceenNewsVideoDetailManager getInstance() {
        if (sInstance == null) {
            synchronized (LeLeftSceenNewsVideoDetailManager.class) {
                if (sInstance == null) {
                    sInstance = new LeLeftSceenNewsVideoDetailManager();
                }
            }
        }
        return sInstance;
    }
}
