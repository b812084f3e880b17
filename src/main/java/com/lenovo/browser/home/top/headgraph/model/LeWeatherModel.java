/*
 * Holds one weather reading for the head graph and turns its condition text into display
 * resources. City, condition, temperature, AQI and link come in through setters. The icon ID and
 * background colour have no setters; they are filled only by updateIcon and updateBackgroundColor,
 * and both switch on the condition text stored in date. Callers must therefore set the condition
 * first and then call both update methods, as LeOperationPresenter.parseWeather does.
 */
package com.lenovo.browser.home.top.headgraph.model;

import com.lenovo.browser.theme.LeTheme;

/**
 * 描述：天气数据模型
 */
public class LeWeatherModel {
    /**
     * 当前城市
     */
    private String city;

    /**
     * 天气状况描述（如“晴”、“多云”）
     */
    private String date;

    /**
     * 温度
     */
    private int temperature;

    /**
     * 空气质量指数
     */
    private int aqi;

    /**
     * 天气图标资源id
     */
    private int iconRes;

    /**
     * 背景色
     */
    private int backgroundColor;

    /**
     * 天气详情页链接
     */
    private String url;

    public String getCity() {
        return city;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDate() {
        return date;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAqi() {
        return aqi;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Picks the icon resource ID from the condition text, with one ID per family of conditions.
     * Cloudy and overcast share one ID. Every rain intensity from showers to extreme downpour
     * shares another, and so does every snow intensity. The five dust and haze conditions share
     * one more. Any text not listed falls to the default, which reuses the sunny ID. The condition
     * must be set first, since switching on a null String throws NullPointerException.
     */
    public void updateIcon() {
        switch (date) {
            case "多云":
            case "阴":
                iconRes = 2130838298;
                break;
            case "晴":
                iconRes = 2130838306;
                break;
            case "阵雨":
            case "小雨":
            case "中雨":
            case "大雨":
            case "暴雨":
            case "小到中雨":
            case "中到大雨":
            case "大到暴雨":
            case "大暴雨":
            case "特大暴雨":
                iconRes = 2130838302;
                break;
            case "冻雨":
                iconRes = 2130838303;
                break;
            case "雨夹雪":
                iconRes = 2130838304;
                break;
            case "阵雪":
            case "小雪":
            case "中雪":
            case "大雪":
            case "暴雪":
            case "小到中雪":
            case "中到大雪":
            case "大到暴雪":
                iconRes = 2130838305;
                break;
            case "雷阵雨":
                iconRes = 2130838307;
                break;
            case "雾":
                iconRes = 2130838299;
                break;
            case "冰雹":
                iconRes = 2130838300;
                break;
            case "霾":
            case "强沙尘暴":
            case "扬沙":
            case "浮尘":
            case "沙尘暴":
                iconRes = 2130838301;
                break;
            default:
                iconRes = 2130838306;
                break;
        }
    }

    /**
     * Chooses the background colour by passing a theme key to LeTheme.getColor, stored as the int
     * returned at call time. The condition families and their strings match updateIcon, so a new
     * condition string must be added to both switches, or it falls to the sunny default in each.
     * Freezing rain uses the RainAndHail key rather than a key of its own. The non-null
     * precondition of updateIcon holds here too.
     */
    public void updateBackgroundColor() {
        switch (date) {
            case "晴":
                backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Sun");
                break;
            case "多云":
            case "阴":
                backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Cloud");
                break;
            case "雷阵雨":
                backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Thundershower");
                break;
            case "阵雨":
            case "小雨":
            case "小到中雨":
            case "中雨":
            case "中到大雨":
            case "大雨":
            case "大到暴雨":
            case "暴雨":
            case "大暴雨":
            case "特大暴雨":
                backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Rain");
                break;
            case "阵雪":
            case "小雪":
            case "小到中雪":
            case "中雪":
            case "中到大雪":
            case "大雪":
            case "大到暴雪":
            case "暴雪":
                backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Snow");
                break;
            case "雨夹雪":
                backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_RainAndSnow");
                break;
            case "冻雨":
                backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_RainAndHail");
                break;
            case "冰雹":
                backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Hail");
                break;
            case "雾":
                backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Fog");
                break;
            case "强沙尘暴":
            case "扬沙":
            case "浮尘":
            case "沙尘暴":
            case "霾":
                backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Haze");
                break;
            default:
                backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Sun");
                break;
        }
    }
}
