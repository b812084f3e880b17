/*
 * Holds weather for one place: Chinese place names, station id, an update time, a CurrentBean of
 * live readings and a ForecastBean split into morning and afternoon values. Every value, numeric
 * readings included, is a String tagged with the key in its FieldName annotation, so readers must
 * parse temperatures, wind and humidity themselves. The outer class and both nested classes are
 * Serializable together.
 */
package com.lenovo.browser.home.model;

import java.io.Serializable;

import unnamed.FieldName;

public class LeWeatherData implements Serializable {

    @FieldName(name = "namecn")
    public String namecn;//城市名称

    @FieldName(name = "stationid")
    public String stationid;

    @FieldName(name = "provcn")
    public String provcn;

    @FieldName(name = "districtcn")
    public String districtcn;

    @FieldName(name = "updateTime")
    public String updateTime;

    /**
     * CurrentBean must stay Serializable: Java serialization of a LeWeatherData whose current or
     * forecast is set throws NotSerializableException if the nested type is not.
     */
    @FieldName(name = "current")
    public CurrentBean current;

    @FieldName(name = "forecast")
    public ForecastBean forecast;


    /**
     * Forecast values come in am and pm pairs for weather, temperature, wind power, wind direction
     * and weather index, plus report and forecast times.
     */
    public static class ForecastBean implements Serializable {

        @FieldName(name = "forecasttime")
        public String forecasttime;

        @FieldName(name = "reporttime")
        public String reporttime;

        /**
         * The key keeps its underscore while the Java name is camel case, so the field name cannot
         * stand in for the key here.
         */
        @FieldName(name = "sunrise_sunset")
        public String sunriseSunset;

        @FieldName(name = "weather_pm")
        public String weatherPm;

        @FieldName(name = "weather_am")
        public String weatherAm;

        @FieldName(name = "temperature_pm")
        public String temperaturePm;

        @FieldName(name = "temperature_am")
        public String temperatureAm;

        @FieldName(name = "windpower_am")
        public String windpowerAm;

        @FieldName(name = "windpower_pm")
        public String windpowerPm;

        @FieldName(name = "winddir_pm")
        public String winddirPm;

        @FieldName(name = "winddir_am")
        public String winddirAm;

        @FieldName(name = "weather_index_am")
        public String weatherIndexAm;

        @FieldName(name = "weather_index_pm")
        public String weatherIndexPm;
    }

    /**
     * Live observation snapshot; like the forecast, every reading is a raw String, including the
     * wind direction angle and weather number.
     */
    public static class CurrentBean implements Serializable {

        @FieldName(name = "reporttime")
        public String reporttime;//发布时间

        @FieldName(name = "feelstemperature")//体感温度
        public String feelstemperature;

        @FieldName(name = "temperature")//气温实况值
        public String temperature;

        @FieldName(name = "precipitation")//降水量
        public String precipitation;

        @FieldName(name = "airpressure")//实况气压值
        public String airpressure;

        @FieldName(name = "visibility")//实况能见度值
        public String visibility;

        @FieldName(name = "humidity")//湿度
        public String humidity;

        @FieldName(name = "windpower")//风力
        public String windpower;

        @FieldName(name = "windspeed")//风速实况值
        public String windspeed;

        @FieldName(name = "winddir")//风向
        public String winddir;

        @FieldName(name = "weather")//实况天气现象
        public String weather;

        @FieldName(name = "weatherIndex")//天气情况编号
        public String weatherIndex;

        @FieldName(name = "windDirectionDegree")//风向角度
        public String windDirectionDegree;
    }
}
