/*
 * Holds a weather response: code, message and a list of LeWeatherData records, each under its
 * annotated key.
 */
package com.lenovo.browser.home.model;

import java.util.List;

import unnamed.FieldName;

public class LeWeatherInfo {

    @FieldName(name = "data")
    public List<LeWeatherData> data;//天气的数据

    @FieldName(name = "code")
    public String code;

    @FieldName(name = "message")
    public String message;
}
