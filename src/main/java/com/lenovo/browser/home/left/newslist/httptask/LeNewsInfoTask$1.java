/*
 * Bridges the ad request back into a news page load. It holds the news list and the first ad slot
 * index from LeNewsInfoTask. When the ad arrives, it inserts the ad at that index and passes the
 * list to the outer task's listener. If the ad fails, the news list is still delivered as a
 * success.
 */
package com.lenovo.browser.home.left.newslist.httptask;

import android.util.Log;

import com.lenovo.browser.home.left.newslist.model.LeAdModel;

import java.util.ArrayList;

class LeNewsInfoTask$1 implements LeNewsAdTask$RequestListener {
    final LeNewsInfoTask outerTask;
    final ArrayList list;
    final Integer position;

    LeNewsInfoTask$1(LeNewsInfoTask task, ArrayList list, Integer position) {
        outerTask = task;
        this.list = list;
        this.position = position;
    }

    @Override
    public void onAdLoaded(LeAdModel model) {
        if (outerTask.requestListener != null) {
            if (model != null) {
                // Insertion shifts the item at that index and later ones right: index 2 in [n0,
                // n1, n2] gives [n0, n1, ad, n2]. A null model leaves the list as it was.
                list.add(position.intValue(), model);
            }
            outerTask.requestListener.onLoadSuccess(list);
        }
    }

    @Override
    public void onAdLoadFailed() {
        Log.d("newslist", "NewsAdTask onFailure");
        if (outerTask.requestListener != null) {
            outerTask.requestListener.onLoadSuccess(list);
        }
    }
}
