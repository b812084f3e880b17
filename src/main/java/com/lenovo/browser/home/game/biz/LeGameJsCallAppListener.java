/*
 * Operations the app implements for a game page: payment-app check, sharing, screen change, exit,
 * reload, login and close.
 */
package com.lenovo.browser.home.game.biz;

public interface LeGameJsCallAppListener {
    boolean isInstalledApk(int payWay);
    void doShare(String imageUrl,String shareCont,String shareLink,String shareTitle,int payWay);
    void doChangeScreen(int type);
    void doExitGame();
    void doReLoad(String param);
    void doLogin();
    void doClose();
}
