/*
 * Lazily creates one instance through the application-wide AndroidViewModelFactory and caches it
 * in a static field. post broadcasts an event through LeEventCenter, using the event's type as the
 * key. onCleared nulls the cache, so the next getInstance builds a fresh model.
 */
package com.lenovo.browser.videohome.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.center.LeEventCenter;

public class SmallVideosModel extends ViewModel {
    private static SmallVideosModel instance;

    public static SmallVideosModel getInstance() {
        if (instance == null) {
            instance = ViewModelProvider.AndroidViewModelFactory
                    .getInstance(LeApplication.instance)
                    .create(SmallVideosModel.class);
        }
        return instance;
    }




    public void post(VideoEvent event) {
        LeEventCenter.getInstance().broadcastEvent(event.type, event);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        instance = null;
    }
}
