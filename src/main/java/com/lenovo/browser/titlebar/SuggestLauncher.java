/*
 * Opens the suggestion panel pre-filled with a given text. It sets up the shared suggest manager
 * with this launcher's context and fills the manager's suggest view. The view is then shown full
 * screen through the control center, after which the soft keyboard is toggled and focus moves to
 * the title bar's edit field. A final refresh updates the status bar colour and stops the title
 * bar's scroll animation.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lenovo.browser.center.LeControlCenter;

import unnamed.ControlCenterPanel;

public class SuggestLauncher implements SuggestPanelOpener {

	protected Context context;

	public SuggestLauncher(Context context) {
		this.context = context;
	}

	/**
	 * toggleSoftInput flips the keyboard state rather than forcing it open, so the result depends
	 * on whether the keyboard was already showing.
	 */
	protected void toggleKeyboard() {
		InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	protected void showFullScreen(View view, ControlCenterPanel.FeatureEntryCallback callback, View fullscreenTarget) {
		LeControlCenter.getInstance().showFullScreenAvoidDuplicate(view, callback, fullscreenTarget);
	}

	@Override
	public void showSuggest(String text) {
		LeSuggestManager manager = LeSuggestManager.getInstance();
		manager.init(context);
		// The view's text is set before it is shown; setSuggestText returns early if the edit
		// field already has focus, so a panel that is still active keeps its current text.
		SuggestView view = manager.getSuggestView();
		view.setSuggestText(text);
		showFullScreen(view, view.createFullScreenCallback(), view.getToolbar());
		// The keyboard is toggled and focus requested only after the panel is attached, so that
		// focus lands on a view that is showing.
		toggleKeyboard();
		view.getSuggestTitlebar().getEditTextView().requestFocus();
		view.refresh();
	}

}
