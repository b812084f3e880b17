package com.lenovo.browser.home.contract.right;

/**
 * The main page as the intro hides it when the intro ends.
 */
public interface LeMainPageControlContract$MainPage {
    void hidePage();
}
