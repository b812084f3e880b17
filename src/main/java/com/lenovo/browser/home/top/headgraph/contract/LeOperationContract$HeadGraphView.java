/*
 * Receives head graph content for display: a picture model or a weather model.
 */
package com.lenovo.browser.home.top.headgraph.contract;

import com.lenovo.browser.home.top.headgraph.model.LePictureModel;
import com.lenovo.browser.home.top.headgraph.model.LeWeatherModel;

public interface LeOperationContract$HeadGraphView {
    void showPicture(LePictureModel model);
    void showWeather(LeWeatherModel model);
}
