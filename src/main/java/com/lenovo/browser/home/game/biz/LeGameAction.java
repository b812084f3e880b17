/*
 * Callback contract with two notifications, one for exiting a game and one for closing.
 */
package com.lenovo.browser.home.game.biz;

public interface LeGameAction {
    void onExitGame();

    void onClose();
}
