/*
 * Fetches weather for the user's city over HTTP, with a cache file named head_graph_weather.dat.
 * The city name is kept in the "head_graph_weather_location" preference and turned into a city id
 * by LeCityCalculator. requestWeather either uses that cached name at once or asks
 * LeLocationManager for a location. In the second case LeHeadGraphWeatherLocationCallback stores
 * the new city and issues the request. parseContent builds weatherModel only when temperature,
 * date text and AQI are all found, and the callbacks hand that model, or an empty error string, to
 * the listener.
 */
package com.lenovo.browser.home.top.headgraph.httptask;

import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.core.LePrimitiveType;
import unnamed.PrefValue;
import unnamed.LeHttpTask;
import unnamed.LeHttpTask.Callback2;
import unnamed.NetworkRequest;
import com.lenovo.browser.home.top.headgraph.model.LeWeatherModel;
import com.lenovo.browser.home.top.headgraph.presenter.LeCityCalculator;
import com.lenovo.browser.location.LeLocationManager;
import com.lenovo.browser.push.LeUrlPublicPath;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeHeadGraphWeatherHttpTask extends LeHttpTask implements LeHttpTask.Callback2 {
    private static final String cacheDir = LeFileManager.getHeadGraphWeatherDir();
    private static final String url = LeUrlPublicPath.getInstance().getHeadGraphWeatherUrl();

    private LeHeadGraphWeatherHttpTask$RequestListener listener;

    /**
     * Package-private, like cityCalculator, so the location callback can read the calculator and
     * write the city name that parseContent later reads back.
     */
    PrefValue locationPref = new PrefValue(LePrimitiveType.STRING, "head_graph_weather_location", "");
    LeCityCalculator cityCalculator;

    private LeWeatherModel weatherModel;

    public LeHeadGraphWeatherHttpTask(LeCityCalculator cityCalculator, LeHeadGraphWeatherHttpTask$RequestListener listener) {
        super(url, cacheDir, "head_graph_weather.dat");
        this.cityCalculator = cityCalculator;
        this.listener = listener;
        setCallback(this);
    }

    // Gives the location callback access to the private parameter builder.
    static String accessCityParam(LeHeadGraphWeatherHttpTask task, String cityId) {
        return task.buildCityParam(cityId);
    }

    private String buildCityParam(String cityId) {
        // A city id of "42" gives "city_id=42"; the same string goes to request from both
        // requestWeather and the location callback.
        return "city_id=" + cityId;
    }

    public void requestWeather(boolean useCachedCity) {
        // A null or empty cached name falls through to the location lookup even when useCachedCity
        // is true, so the first request on a fresh install always goes through location.
        if (useCachedCity && locationPref.getString() != null && !locationPref.getString().isEmpty()) {
            String cityId = cityCalculator.findCityId(locationPref.getString());
            request(buildCityParam(cityId), false, null);
        } else {
            // The lookup runs asynchronously with 15000L passed to the location manager, so this
            // method returns before any HTTP request is made; the request is issued later from the
            // callback, and only if a city id is found.
            LeLocationManager.getInstance().getLocationInfoAsyc(15000L, new LeHeadGraphWeatherLocationCallback(this));
        }
    }

    @Override
    protected boolean parseContent(NetworkRequest netTask, String responseBuffer, boolean fromCache, boolean isRequestSuccess) {
        try {
            JSONObject jsonObject = new JSONObject(responseBuffer);
            if (jsonObject.has("err_no")) {
                String err_no = jsonObject.getString("err_no");
                if (err_no.equals("0")) {
                    // Boxed types start as null so the check further down can tell which values
                    // the response actually supplied.
                    Integer temperature = null;
                    String dateText = null;
                    Integer aqi = null;
                    if (jsonObject.has("result")) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        if (result.has("today")) {
                            JSONObject today = result.getJSONObject("today");
                            if (today.has("temp")) {
                                // temp is parsed as an int; a string such as "23.5" throws
                                // NumberFormatException, which the catch below swallows, and the
                                // method returns false.
                                temperature = Integer.valueOf(today.getString("temp"));
                            }
                        }
                        if (result.has("")) {
                            JSONObject forecast = result.getJSONObject("");
                            if (forecast.has("weather_list")) {
                                JSONArray array = forecast.getJSONArray("weather_list");
                                // The forecast list needs at least two entries because index 1,
                                // the second entry, is the one read; a one-entry list leaves
                                // dateText null.
                                if (array.length() >= 2) {
                                    JSONObject tomorrow = array.getJSONObject(1);
                                    if (tomorrow.has("weather_day")) {
                                        dateText = tomorrow.getString("weather_day");
                                    }
                                }
                            }
                        }
                        if (result.has("point")) {
                            JSONObject point = result.getJSONObject("point");
                            if (point.has("")) {
                                aqi = Integer.valueOf(point.getString(""));
                            }
                        }
                    }
                    // All three values are required; if any is missing the method returns false
                    // and weatherModel keeps whatever it held from an earlier parse.
                    if (dateText != null && temperature != null && aqi != null) {
                        weatherModel = new LeWeatherModel();
                        // The city shown is the preference value, which the location callback
                        // writes before it requests, so on that path it names the city that was
                        // just requested.
                        weatherModel.setCity(locationPref.getString());
                        weatherModel.setDate(dateText);
                        weatherModel.setTemperature(temperature);
                        weatherModel.setAqi(aqi);
                        String url = LeUrlPublicPath.getInstance().getHeadGraphWeatherTargetUrl();
                        // With a cached city "X" whose id is "7", the target becomes the
                        // configured weather target URL plus "?city_id=7&city_name=X".
                        url += "?city_id=" + cityCalculator.findCityId(locationPref.getString());
                        url += "&city_name=" + locationPref.getString();
                        weatherModel.setUrl(url);
                        // The icon and background colour are updated only after city, date,
                        // temperature, AQI and URL have all been set.
                        weatherModel.updateIcon();
                        weatherModel.updateBackgroundColor();
                        return true;
                    }
                }
            }
        } catch (JSONException | NumberFormatException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onError() {
        // Unlike the picture task, failures always pass an empty message, because parseContent
        // records no error text.
        if (listener != null) listener.onWeatherFailed("");
    }

    @Override
    public void onSuccess() {
        if (listener != null) listener.onWeatherLoaded(weatherModel);
    }

    @Override
    public void onRequestSuccess(NetworkRequest task) {
        if (listener != null) listener.onWeatherLoaded(weatherModel);
    }

    @Override
    public void onRequestFailed(NetworkRequest task) {
        if (listener != null) listener.onWeatherFailed("");
    }
}
