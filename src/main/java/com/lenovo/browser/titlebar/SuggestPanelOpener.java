/*
 * Declares the single entry point that opens the suggestion panel with initial text.
 */
package com.lenovo.browser.titlebar;

public interface SuggestPanelOpener {

	public void showSuggest(String text);

}
