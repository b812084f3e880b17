/*
 * Receives the outcome of a hot-site fetch: either a failure reason or the parsed site list.
 */
package com.lenovo.browser.home.left.hotsite.httptask;

import java.util.ArrayList;

public interface LeHotSiteHttpTask$RequestListener {

    void onFailure(String reason);

    void onSuccess(ArrayList arrayList);

}
