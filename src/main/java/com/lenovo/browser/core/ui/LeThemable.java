package com.lenovo.browser.core.ui;

public interface LeThemable {
}
