/*
 * Lazily builds one instance through the application-wide AndroidViewModelFactory and caches it
 * statically. post forwards an event to LeEventCenter, broadcast under the event's type. onCleared
 * empties the static cache, so the next getInstance call creates a new model.
 */
package com.lenovo.browser.videohome.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.center.LeEventCenter;

public class VideoHomeModel extends ViewModel {
    private static VideoHomeModel instance;

    public static VideoHomeModel getInstance() {
        if (instance == null) {
            instance = ViewModelProvider.AndroidViewModelFactory
                    .getInstance(LeApplication.instance)
                    .create(VideoHomeModel.class);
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
