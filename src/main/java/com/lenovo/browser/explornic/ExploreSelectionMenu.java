/*
 * Connects the text-selection context menu of a LeWebView to browser actions. The constructor
 * gives the base class an anonymous provider whose callbacks run searches, share the selected
 * text, or open it as a URL in a new window. The same provider places the menu inside the shared
 * system popup layout while the menu is shown. onShowMenu and onHideMenu work as a pair: the first
 * sets margins on that layout and adds the menu, and the second zeroes the margins and removes it.
 */
package com.lenovo.browser.explornic;

import android.graphics.Point;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.titlebar.LeSearchManager;
import com.lenovo.webkit.LeWebView;

import unnamed.SysPopupLayout;

public class ExploreSelectionMenu extends SelectionMenuListener {
    public ExploreSelectionMenu(LeWebView webView) {
        super(webView);
        setMenuProvider(new LeSelectionContextMenuController.SelectionMenuListener() {
            @Override
            public LeSelectionContextMenuController getController() {
                return LeSelectionContextMenuController.getInstance();
            }

            @Override
            public void search(String text) {
                // Empty selected text and an empty search URL both do nothing. Full screen is
                // exited before the new window opens.
                if (!TextUtils.isEmpty(text)) {
                    String url = LeSearchManager.getInstance().buildSearchUrl(text);
                    if (!TextUtils.isEmpty(url)) {
                        LeControlCenter.getInstance().exitFullScreen();
                        LeControlCenter.getInstance().goUrlInNewWindow(url);
                    }
                }
            }

            @Override
            public boolean onShowMenu(SelectionContextMenu contextMenu) {
                if (contextMenu != null) {
                    SysPopupLayout sysPopupLayout = LeControlCenter.getInstance().getSysPopupLayout();
                    if (sysPopupLayout != null) {
                        Point selectedLoc = LeControlCenter.getInstance().getLocRelativeToRoot(ExploreSelectionMenu.this.webView);
                        Point sysPopLoc = LeControlCenter.getInstance().getLocRelativeToRoot(sysPopupLayout);
                        // The margins make the popup layout span exactly the web view's vertical
                        // extent. For example, a web view at y=200 and a popup at y=50 from the
                        // root give top=150; with a popup height of 1000 and a web view height of
                        // 600, bottom=1000-150-600=250. If either location is null, top stays 0.
                        int top = 0;
                        if (selectedLoc != null && sysPopLoc != null) {
                            top = selectedLoc.y - sysPopLoc.y;
                        }
                        int bottom = sysPopupLayout.getMeasuredHeight() - top - ExploreSelectionMenu.this.webView.getMeasuredHeight();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sysPopupLayout.getLayoutParams();
                        layoutParams.topMargin = top;
                        layoutParams.bottomMargin = bottom;
                        sysPopupLayout.addView(contextMenu);
                    }
                }
                // Returns true in every case, including when nothing was added.
                return true;
            }

            @Override
            public void onHideMenu(SelectionContextMenu contextMenu) {
                SysPopupLayout sysPopupLayout = LeControlCenter.getInstance().getSysPopupLayout();
                if (sysPopupLayout != null) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sysPopupLayout.getLayoutParams();
                    // Undoes the margins set in onShowMenu before the menu is removed.
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = 0;
                    sysPopupLayout.removeView(contextMenu);
                }
            }

            @Override
            public boolean isSearchEnabled() {
                return true;
            }

            @Override
            public void share(String text) {
                if (!TextUtils.isEmpty(text)) {
                    // Shares the text with an empty second argument and a null third argument.
                    LeShareManager.getInstance().share(text, "", null);
                }
            }

            @Override
            public void access(String text) {
                // The selected text is used as the URL itself, and no search URL is built.
                if (!TextUtils.isEmpty(text)) {
                    LeControlCenter.getInstance().exitFullScreen();
                    LeControlCenter.getInstance().goUrlInNewWindow(text);
                }
            }
        });
    }
}
