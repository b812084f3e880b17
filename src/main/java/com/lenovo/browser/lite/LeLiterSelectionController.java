/*
 * Lazily created singleton selection context-menu controller for lite pages. recycle, called when
 * a real activity releases its views, runs onRelease on the instance if one exists, and the
 * reference itself stays set.
 */
package com.lenovo.browser.lite;

import com.lenovo.browser.explornic.LeSelectionContextMenuController;

public class LeLiterSelectionController extends LeSelectionContextMenuController {

    private static LeLiterSelectionController sInstance;

    public static LeLiterSelectionController getInstance(){
        if (sInstance == null){
            synchronized (LeLiterSelectionController.class){
                if (sInstance == null){
                    sInstance = new LeLiterSelectionController();
                }
            }
        }
        return sInstance;
    }

    static void recycle(){
        if (sInstance != null){
            sInstance.release();
        }
    }

    private void release(){
        onRelease();
    }
}
