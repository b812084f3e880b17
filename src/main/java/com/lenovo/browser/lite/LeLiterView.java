/*
 * Container for the lite browsing screen, holding one web view at the bottom of the child stack
 * and a menu container above it, whose refresh and share actions this view handles. A back press
 * closes the menu first and otherwise goes back in web history; the menu key reloads. The web view
 * can be swapped for a fresh one or released.
 */
package com.lenovo.browser.lite;

import android.content.Context;
import android.view.KeyEvent;

import com.lenovo.browser.core.ui.LeAdjustResizeView;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeRabbitHoleWebView;
import com.lenovo.browser.theme.StatusBarHelper;

public class LeLiterView extends LeAdjustResizeView implements LeMenuContainer$LiterMenuListener{
    LeRabbitHoleWebView webView;
    LeMenuContainer menuContainer;

    public LeLiterView(Context context) {
        super(context, StatusBarHelper.isKitKatOrLater());

        createWebView(context);
        menuContainer = new LeMenuContainer(context);
        menuContainer.setListener(this);
        addView(menuContainer);
    }
    
    // returns the previous web view so that the caller can release it
    private LeRabbitHoleWebView createWebView(Context context){
        LeRabbitHoleWebView ret = null;
        ret = webView;
        webView = new LeLiterView$1(this, LeLiterRealActivity.currentActivity, true);
        webView.setTag("explore_view");
        // Index 0 keeps the web view behind menuContainer, including a replacement created after
        // the container already exists.
        addView(webView, 0);
        return ret;
    }
    
    private boolean handleBackPressed(){
        if(menuContainer != null && menuContainer.isShowing()){
            menuContainer.hide();
            return true;
        }else{
            // With no web view this returns false, so onKey reports the key as not consumed.
            return webView == null ? false : webView.goBack();
        }
    }
    
    void releaseWebView() {
        LeExploreManager.releaseExplorer(webView);
        webView = null;
    }
    
    void loadUrl(String url, boolean isFresh){
        webView.loadRabbitHoleUrl(url, isFresh);
    }
    
    boolean onKey(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ret = handleBackPressed();
                break;
            case KeyEvent.KEYCODE_MENU:
                // The menu key reloads but still returns false, so it is reported as unhandled.
                reloadPage();
                break;
        }
        return ret;
    }
    void removeWebView() {
        if (webView != null) {
            removeView(webView);
            // Builds the replacement first, then releases the old web view that createWebView
            // returns.
            LeExploreManager.releaseExplorer(createWebView(getContext()));
        }
    }

    void reloadPage() {
        webView.reload();
    }

    @Override
    public void onRefreshPage() {
        reloadPage();
    }

    @Override
    public void onSharePage() {
        if(webView != null){
            LeLiterShareManager.getInstance().share(webView.getCurrTitle(), webView.getCurrUrl(), this);
        }
    }
    
}
