/*
 * Selection listener for the lite web view. It places the selection context menu into the current
 * LeLiterView and shares selected text. It ignores copy and search, and always reports that no
 * selection is in progress.
 */
package com.lenovo.browser.lite;

import com.lenovo.browser.explornic.LeSelectionContextMenu;
import com.lenovo.browser.explornic.LeSelectionContextMenuController;
import com.lenovo.browser.explornic.LeSelectionContextMenuController$LeSelectionListener;

class LeLiterWebViewBridger$1 implements LeSelectionContextMenuController$LeSelectionListener {
    final LeLiterWebViewBridger bridger;

    LeLiterWebViewBridger$1(LeLiterWebViewBridger bridger) {
        this.bridger = bridger;
    }

    @Override
    public boolean showMenu(LeSelectionContextMenu menu) {
        if (menu != null) {
            LeLiterView liter = LeLiterController.getInstance().getLiterView();
            if (liter != null) {
                liter.addView(menu);
            }
        }
        // Reports the menu as shown even when it is null or no lite view exists to hold it.
        return true;
    }

    @Override
    public void hideMenu(LeSelectionContextMenu menu) {
        LeLiterView liter = LeLiterController.getInstance().getLiterView();
        if (liter != null) {
            // Removal is attempted even if the menu was never added.
            liter.removeView(menu);
        }
    }

    @Override
    public boolean isSelecting() {
        return false;
    }

    @Override
    public void onCopy(String text) {
    }

    @Override
    public void onSearch(String text) {
    }

    @Override
    public void onShareText(String text) {
        // Shares only the text, with an empty URL and a null view argument.
        LeLiterShareManager.getInstance().share(text, "", null);
    }

    @Override
    public LeSelectionContextMenuController getController() {
        return LeLiterSelectionController.getInstance();
    }
}
