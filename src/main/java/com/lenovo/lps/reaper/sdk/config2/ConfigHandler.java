package com.lenovo.lps.reaper.sdk.config2;

/**
 * One item of the server configuration that ReaperConfig loads: it says which key it takes,
 * takes each value given under that key, and returns to its default on reset.
 */
interface ConfigHandler {

    boolean accepts(String key);

    void update(String key, String value);

    void reset();
}
