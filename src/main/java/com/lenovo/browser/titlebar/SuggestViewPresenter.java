/*
 * Opens the suggestion screen: it initialises the shared LeSuggestManager with this context, fills
 * and shows its view full screen, then focuses the input field, toggles the keyboard and refreshes
 * the view.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;

public class SuggestViewPresenter extends SuggestLauncher {

    public SuggestViewPresenter(Context ctx) {
        super(ctx);
    }

    @Override
    public void showSuggest(String initKeyword) {
        LeSuggestManager manager = LeSuggestManager.getInstance();
        manager.init(context);
        SuggestView suggestView = manager.getSuggestView();
        suggestView.setSuggestText(initKeyword);
        suggestView.setSuggestVisible(true);
        showFullScreen(suggestView, suggestView.createFullScreenCallback(), suggestView.getToolbar());
        suggestView.getSuggestTitlebar().getEditTextView().requestFocus();
        toggleKeyboard();
        suggestView.refresh();
    }

}
