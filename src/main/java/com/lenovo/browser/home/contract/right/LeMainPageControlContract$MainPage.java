package com.lenovo.browser.home.contract.right;

import unnamed.ProgressCallback;

/**
 * The main page as the intro hides it when the intro ends; the app store tells it the installed count.
 */
public interface LeMainPageControlContract$MainPage extends ProgressCallback.ProgressListener {
    void hidePage();
}
