package com.lenovo.browser.home.top.headgraph.httptask;

import com.lenovo.browser.home.top.headgraph.model.LeWeatherModel;

public interface LeHeadGraphWeatherHttpTask$RequestListener {
    void onWeatherLoaded(LeWeatherModel model);
    void onWeatherFailed(String errorMessage);
}
