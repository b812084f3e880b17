/*
 * ViewModel with no state of its own; clearing it sets the static instance field back to null.
 */
package com.lenovo.browser.videohome.viewmodel;

import androidx.lifecycle.ViewModel;

public class SmallDetailModel extends ViewModel {
     private static SmallDetailModel instance;


     @Override
    public void onCleared() {
        super.onCleared();
        instance = null;
    }
}
