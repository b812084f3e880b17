/*
 * Holds the main page's weather data and drives its loading through a city lookup helper and an
 * HTTP task, while listening for location results. The constructor sets this object as the task's
 * callback, registers it with the location manager, then starts a load, so callbacks can arrive as
 * soon as construction ends. A successful location fix is turned into a city code and, if global
 * state is ready, into a city-based weather request. A successful cache load or request clears the
 * stale mark and posts a RefreshViewTask to the UI thread. release() drops the helper, task and
 * data.
 */
package com.lenovo.browser.home.mainpage;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.global.GlobalState;
import com.lenovo.browser.location.LocationInfo;
import com.lenovo.browser.location.LocationListener;
import com.lenovo.browser.location.LeLocationManager;

import unnamed.WeatherCallback;
import unnamed.WeatherRequest;

public class LeWeatherModel extends LeBasicContainer implements WeatherCallback, LocationListener {

    private WeatherData mWeatherData;
    WeatherItemView mWeatherItemView;
    private CityProcessor mCityProcessor = new CityProcessor(this);
    private WeatherHttpTask mHttpTask = new WeatherHttpTask(this);
    
    public LeWeatherModel() {
        mHttpTask.setCallback(this);
        LeLocationManager.getInstance().registerListener(this);
        load();
    }

    /**
     * Clears the stale mark on any current data first, then hands the view update to the UI thread
     * through the control center instead of touching the view here.
     */
    private void refreshView() {
        if (mWeatherData != null) {
            mWeatherData.markStale(false);
        }

        LeControlCenter.getInstance().postToUiThread(new RefreshViewTask(this));
    }
    
    public WeatherData getWeatherData() {
        return mWeatherData;
    }
    
    /**
     * Result is true only while fewer than 21,600,000 ms have passed since the task's last update;
     * for example, an update 5 h 59 min ago gives true and one 6 h ago gives false. After
     * release() nulls the task this returns false.
     */
    public boolean isValid() {
        boolean result = false;
        if (mHttpTask != null) {
            long lastUpdateTime = mHttpTask.getLastUpdateTime();

            // data stays valid for six hours
            if (System.currentTimeMillis() - lastUpdateTime < 21600000L) {
                result = true;
            }
        }
        return result;
    }

    public void load() {
        mCityProcessor.prepare();
        mHttpTask.requestWeather(10);
    }

    @Override
    public void onCacheLoadFail() {
    }

    @Override
    public void onCacheLoadSuccess() {
        refreshView();
    }

    @Override
    public void onLocationFail(int localRet) {
        // Unregistering on failure as well as on success means the listener takes a single
        // location result.
        LeLocationManager.getInstance().unregisterListener(this);
        if (mWeatherData != null) {
            mWeatherData.markStale(false);
        }
    }

    @Override
    public void onLocationSuccess(boolean newFix, LocationInfo info) {
        LeLocationManager.getInstance().unregisterListener(this);

        // All three checks must pass, and a city with no code in the processor sends no request.
        if (info != null && info.getCity() != null && mCityProcessor != null) {
            if (mCityProcessor.getCityCode(info.getCity()) != null) {
                // When global state is not ready, the location result is dropped without a
                // request.
                if (GlobalState.isReady()) {
                    mHttpTask.requestWeatherByCity(mCityProcessor.getCityCode(info.getCity()));
                }
            }
        }
    }

    @Override
    public void onReqeustSuccess(WeatherRequest request) {
        refreshView();
    }

    @Override
    public void onRequestFail(WeatherRequest request) {
        // A failed request keeps the previous data in place and only clears its stale mark.
        if (mWeatherData != null) {
            mWeatherData.markStale(false);
        }
    }

    public void refresh() {
        // Refreshing goes through a forced location fix, so any new request comes from the
        // location callback rather than from here.
        LeLocationManager.getInstance().forceLocation();
    }

    public void release() {
        mCityProcessor = null;
        mHttpTask = null;
        mWeatherData = null;
    }

    public void setWeatherData(WeatherData weatherData) {
        this.mWeatherData = weatherData;
    }

    public void setWeatherItemView(WeatherItemView weatherItemView) {
        this.mWeatherItemView = weatherItemView;
    }

}
