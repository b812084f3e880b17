package com.lenovo.browser.theme;

public final class ThemeDimens {

	private ThemeDimens() {
	}
}
