/*
 * Lazily creates one instance through the application-wide AndroidViewModelFactory and keeps it in
 * a static field. post rebroadcasts an event through LeEventCenter, keyed by the event's type.
 * onCleared drops the cached instance, so a later getInstance makes a new one.
 */
package com.lenovo.browser.videohome.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.center.LeEventCenter;

public class VideoChannelModel extends ViewModel {

    private static VideoChannelModel instance;

    public static VideoChannelModel getInstance() {
        if (instance == null) {
            instance = ViewModelProvider.AndroidViewModelFactory
                    .getInstance(LeApplication.instance)
                    .create(VideoChannelModel.class);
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
