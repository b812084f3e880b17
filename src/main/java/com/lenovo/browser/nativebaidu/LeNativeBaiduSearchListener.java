package com.lenovo.browser.nativebaidu;

/**
 * What a tap on a suggestion asks of the search page: search the text, or put it in the input.
 */
public interface LeNativeBaiduSearchListener {
    void onSearch(String text);

    void onKeywordFill(String text);
}
