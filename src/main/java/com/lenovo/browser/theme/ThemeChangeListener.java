/*
 * Callback for objects that must react when the theme changes.
 */
package com.lenovo.browser.theme;

public interface ThemeChangeListener {
    
    void onThemeChanged();
    
}
