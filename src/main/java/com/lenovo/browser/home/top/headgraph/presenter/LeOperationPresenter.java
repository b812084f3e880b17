/*
 * Drives the head graph's weather and picture areas and sends the user to their links. start runs
 * the weather task on a background thread, and stop runs the picture task on the caller's thread.
 * Both tasks report back through listeners into the attached view. onItemShow opens a weather page
 * and listens for its event 131, whose payload parseWeather turns into a LeWeatherModel.
 * parseWeather also stores the manual-choice flag that the next start passes to the weather
 * request.
 */
package com.lenovo.browser.home.top.headgraph.presenter;

import android.util.Log;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.LeThreadTask;
import unnamed.PrefValue;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.home.top.headgraph.contract.LeOperationContract$HeadGraphView;
import com.lenovo.browser.home.top.headgraph.contract.LeOperationContract$Presenter;
import com.lenovo.browser.home.top.headgraph.httptask.LeHeadGraphPictureHttpTask;
import com.lenovo.browser.home.top.headgraph.httptask.LeHeadGraphPictureHttpTask$RequestListener;
import com.lenovo.browser.home.top.headgraph.httptask.LeHeadGraphWeatherHttpTask;
import com.lenovo.browser.home.top.headgraph.httptask.LeHeadGraphWeatherHttpTask$RequestListener;
import com.lenovo.browser.home.top.headgraph.model.LePictureModel;
import com.lenovo.browser.home.top.headgraph.model.LeWeatherModel;
import com.lenovo.browser.push.LeUnifyVersionSqlOperator;
import com.lenovo.browser.push.LeUrlPublicPath;
import com.lenovo.webkit.LeWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 : 头图区域（天气、活动图片）Presenter
 */
public class LeOperationPresenter implements LeOperationContract$Presenter {
    /**
     * Null until attachView, so every callback checks it before use.
     */
    LeOperationContract$HeadGraphView view;

    /**
     * Written only by parseWeather, and only when the manual flag is set.
     */
    private PrefValue locationPref = new PrefValue(LePrimitiveType.STRING, "head_graph_weather_location", "");
    /**
     * True when the last webpage payload carried type "1". start reads it for the request.
     */
    PrefValue manualPref = new PrefValue(LePrimitiveType.BOOLEAN, "head_graph_weather_manually", false);
    /**
     * Built with the presenter, so the city asset is read on the constructing thread. The same
     * instance is shared by the weather task and parseWeather.
     */
    LeCityCalculator cityCalculator = new LeCityCalculator();

    @Override
    public void start() {
        LeControlCenter.getInstance().postToBackground(new LeThreadTask() {
            @Override
            public void runSafely() {
                LeHeadGraphWeatherHttpTask httpTask = new LeHeadGraphWeatherHttpTask(cityCalculator, new LeHeadGraphWeatherHttpTask$RequestListener() {
                    @Override
                    public void onWeatherLoaded(LeWeatherModel model) {
                        if (view != null) {
                            view.showWeather(model);
                        }
                    }

                    @Override
                    public void onWeatherFailed(String message) {
                        // Failures are only logged, and the view keeps whatever it already shows.
                        Log.d("HeadGraph", "LeHeadGraphWeatherHttpTask failed. message = " + message);
                    }
                });
                httpTask.load();
                // The flag is read at request time, so a choice stored by an earlier parseWeather
                // applies here.
                httpTask.requestWeather(manualPref.getBoolean());
            }
        });
    }

    @Override
    public void stop() {
        // Unlike start, this builds and runs the task directly on the calling thread.
        LeHeadGraphPictureHttpTask httpTask = new LeHeadGraphPictureHttpTask(new LeHeadGraphPictureHttpTask$RequestListener() {
            @Override
            public void onPictureLoaded(LePictureModel model) {
                if (view != null) {
                    view.showPicture(model);
                }
            }

            @Override
            public void onPictureFailed(String message) {
                Log.d("HeadGraph", "LeHeadGraphOperationPictureHttpTask failed. message = " + message);
            }
        });
        httpTask.load();
        // The picture request is sent only when the "left_figure" version has changed, though
        // the cache load runs every time.
        if (LeUnifyVersionSqlOperator.getInstance().isVersionChanged("left_figure")) {
            httpTask.requestPicture();
        }
    }

    @Override
    public void attachView(LeOperationContract$HeadGraphView view) {
        this.view = view;
    }

    @Override
    public void onItemShow(String targetUrl) {
        Log.d("HeadGraph", "onWeatherAreaClick targetUrl = " + targetUrl);
        LeControlCenter.getInstance().goUrl(targetUrl);
        // 131：网页回传所选城市天气数据的事件
        LeJsCallbacker.getInstance().register(131, new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView webView, int eventId, String arg) {
                // Only event 131 is handled; other IDs are ignored, and every event returns null.
                switch (eventId) {
                    case 131:
                        parseWeather(arg);
                        break;
                    default:
                        break;
                }
                return null;
            }
        });
    }

    @Override
    public void onItemClick(String targetUrl) {
        Log.d("HeadGraph", "onPictureImageViewClick targetUrl = " + targetUrl);
        LeControlCenter.getInstance().goUrl(targetUrl);
    }

    /**
     * Example payload:
     * {"city":"北京","type":"1","data":{"today":{"temp":"25"},"5day":{"weather_list":[{},{"weather_day":"晴"}]},"point":{"aqi":"50"}}}.
     * This yields city 北京, condition 晴, temperature 25, AQI 50, the manual flag true, and
     * locationPref set to 北京.
     */
    final void parseWeather(String data) {
        try {
            JSONObject object = new JSONObject(data);
            String city = null;
            String weatherDetail = null;
            Integer temprature = null;
            Integer aqi = null;
            if (object.has("city")) {
                city = object.getString("city");
            }
            if (object.has("type")) {
                String weatherType = object.getString("type");
                // The flag is saved before the other fields are checked, so a payload that later
                // proves incomplete still updates it.
                manualPref.setValue(weatherType.equals("1"));
            }
            // A missing "data" object throws JSONException, which is caught below, so no model is
            // shown.
            JSONObject objectData = object.getJSONObject("data");
            if (objectData.has("today")) {
                JSONObject objectToday = objectData.getJSONObject("today");
                if (objectToday.has("temp")) {
                    temprature = Integer.valueOf(objectToday.getString("temp"));
                }
            }
            if (objectData.has("5day")) {
                JSONObject object5Day = objectData.getJSONObject("5day");
                if (object5Day.has("weather_list")) {
                    JSONArray weatherList = object5Day.getJSONArray("weather_list");
                    if (weatherList.length() >= 2) {
                        // The second list entry is read, not the first, so the list needs at least
                        // two entries.
                        JSONObject dateObj = weatherList.getJSONObject(1);
                        if (dateObj.has("weather_day")) {
                            weatherDetail = dateObj.getString("weather_day");
                        }
                    }
                }
            }
            if (objectData.has("point")) {
                JSONObject pointObj = objectData.getJSONObject("point");
                if (pointObj.has("aqi")) {
                    aqi = Integer.valueOf(pointObj.getString("aqi"));
                }
            }
            // All four values are required; if any is missing, nothing is shown and the view is
            // left unchanged.
            if (city != null && weatherDetail != null && temprature != null && aqi != null) {
                LeWeatherModel model = new LeWeatherModel();
                model.setCity(city);
                model.setDate(weatherDetail);
                model.setTemperature(temprature);
                model.setAqi(aqi);
                // If no city matches, string concatenation puts the text null into city_id.
                String targeturl = LeUrlPublicPath.getInstance().getHeadGraphWeatherTargetUrl() + "?city_id=" + cityCalculator.findCityId(city);
                targeturl += "&city_name=" + city;
                model.setUrl(targeturl);
                // Both update calls rely on the condition set just above.
                model.updateIcon();
                model.updateBackgroundColor();
                if (manualPref.getBoolean()) {
                    locationPref.setValue(city);
                }

                if (view != null) {
                    view.showWeather(model);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is printed and dropped, and the view is not changed.
            e.printStackTrace();
        }
    }
}
