/*
 * Called by getGemeList with a non-empty list of up to three games.
 */
package com.lenovo.browser.home.game.biz;

import java.util.List;

public interface LeGameListCallBack {
    void onSuccess(List<LeGameBean> list);
}
