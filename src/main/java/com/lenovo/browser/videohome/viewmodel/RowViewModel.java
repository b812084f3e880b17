/*
 * ViewModel holding one MutableLiveData of VideoEvent, made in the constructor; clearing it resets
 * the static instance field.
 */
package com.lenovo.browser.videohome.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class RowViewModel extends ViewModel {

    private static RowViewModel instance;
    private MutableLiveData<VideoEvent> rows;

    public RowViewModel() {
        rows = new MutableLiveData<VideoEvent>();
    }




    @Override
    public void onCleared() {
        super.onCleared();
        instance = null;
    }
}
