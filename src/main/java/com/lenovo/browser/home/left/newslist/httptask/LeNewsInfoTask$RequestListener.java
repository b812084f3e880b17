/*
 * The list is untyped because it can hold news models together with one ad model.
 */
package com.lenovo.browser.home.left.newslist.httptask;

import java.util.ArrayList;

public interface LeNewsInfoTask$RequestListener {
    void onLoadSuccess(ArrayList models);
    void onLoadFailed();
}
