/*
 * Callback that receives the text a user submits as a search.
 */
package com.lenovo.browser.titlebar;

public interface SearchListener {
	public void submit(String text);
}
