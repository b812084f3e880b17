package com.lenovo.browser.titlebar;

/**
 * Entry point for opening the suggest panel with initial text.
 */
public interface SuggestListener2 {

	public void showSuggest(String text);

}
