/*
 * Handles the location lookup started by LeHeadGraphWeatherHttpTask.requestWeather. It maps the
 * reported city name to a city id, saves the name in the task's preference and sends the weather
 * request for that id. When no id is found it only logs, so no request is made and the task's
 * listener gets no callback.
 */
package com.lenovo.browser.home.top.headgraph.httptask;

import android.util.Log;

import com.lenovo.browser.core.LeCallback;
import com.lenovo.browser.location.LocationInfo;

class LeHeadGraphWeatherLocationCallback implements LeCallback {
    final LeHeadGraphWeatherHttpTask task;

    LeHeadGraphWeatherLocationCallback(LeHeadGraphWeatherHttpTask task) {
        this.task = task;
    }

    @Override
    public void onCallback(Object result) {
        // Any result that is not a LocationInfo, including null, is ignored, and the listener is
        // never notified.
        if (result instanceof LocationInfo) {
            LocationInfo locationInfo = (LocationInfo) result;
            String cityId = task.cityCalculator.findCityId(locationInfo.getCity());
            if (cityId != null) {
                // The city is saved before the request so parseContent reads this city when it
                // fills in the model's city and target URL, and so later cached requests reuse it.
                task.locationPref.setValue(locationInfo.getCity());
                // The helper method is needed because buildCityParam is private to the task class.
                task.request(LeHeadGraphWeatherHttpTask.accessCityParam(task, cityId), false, null);
            } else {
                Log.d("", "cityId == null. city = " + locationInfo.getCity());
            }
        }
    }
}
