/*
 * Receives the picture request's outcome: a parsed model on success, otherwise an error message.
 */
package com.lenovo.browser.home.top.headgraph.httptask;

import com.lenovo.browser.home.top.headgraph.model.LePictureModel;

public interface LeHeadGraphPictureHttpTask$RequestListener {
    void onPictureLoaded(LePictureModel model);
    void onPictureFailed(String errorMessage);
}
