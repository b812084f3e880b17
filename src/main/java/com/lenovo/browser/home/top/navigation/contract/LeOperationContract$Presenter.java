/*
 * Declares the two actions the navigation panel forwards to its presenter: opening search and
 * opening QR scanning.
 */
package com.lenovo.browser.home.top.navigation.contract;

public interface LeOperationContract$Presenter {
    void openSearch();

    void openQrScanner();

}
