package com.lenovo.browser.core.ui;

/** A view or part that takes the colours and images of the theme again when the theme changes. */
public interface LeThemable {
	void onThemeChanged();
}
