/*
 * Fetches search suggestions for a keyword over the network and hands each suggested word to a
 * KeywordListener one at a time. requestSuggestions stores the request type, and only type 2 fills
 * the URL template with the encoded keyword and sends a request. When a response arrives,
 * parseResponse picks a parser from that stored type; both parsers cut a fixed number of wrapper
 * characters off the text, read at most 100 words, log JSON errors and report success.
 */
package com.lenovo.browser.titlebar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.browser.core.Logger;

import unnamed.UrlConfig;
import unnamed.NetworkTask;
import unnamed.NetworkRequest;

public class SuggestFetcher extends NetworkTask {
    public interface KeywordListener {
        void onAddKeyword(String word);
    }

    private KeywordListener listener;

    private String urlTemplate;

    private int requestType;

    public SuggestFetcher(KeywordListener l) {
        super(null);

        listener = l;
        urlTemplate = UrlConfig.getInstance().baiduSugUrl();
    }

    @Override
    protected boolean parseResponse(byte[] data, NetworkRequest request) {
        // parseResultArray always returns true, so the suggestion parser runs only for request
        // types other than 1.
        if (requestType == 1 && parseResultArray(data)) {
            return true;
        }
        return parseSuggestionArray(data);
    }

    private boolean parseResultArray(byte[] typedData) {
        String response = new String(typedData);
        try {
            String json = response.substring(4, response.length() - 2);
            JSONObject reply = new JSONObject(json);
            if (reply.has("result")) {
                JSONArray array = reply.getJSONArray("result");
                for (int i = 0; i < array.length() && i < 100; i++) {
                    // Each entry of the result array is itself an array whose first element is the
                    // word.
                    JSONArray jsonArray = array.getJSONArray(i);
                    String keyword = jsonArray.getString(0);
                    listener.onAddKeyword(keyword);
                }
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return true;
    }

    private boolean parseSuggestionArray(byte[] typedData) {
        String response = new String(typedData);
        try {
            // 前17个字符和后2个字符为非json内容，直接去掉
            if (response.length() < 19) {
                return true;
            }
            // A 21-character response leaves just 2 characters here, which the JSON parser rejects
            // and the catch block logs.
            String json = response.substring(17, response.length() - 2);
            JSONObject reply = new JSONObject(json);

            if (reply.has("s")) {
                JSONArray array = reply.getJSONArray("s");
                for (int i = 0; i < array.length() && i < 100; i++) {
                    String keyword = array.getString(i);
                    listener.onAddKeyword(keyword);
                }
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return true;
    }

    public void requestSuggestions(String keyword, int type) {
        String url;

        try {
            // If encoding fails, the raw keyword goes into the URL.
            keyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error(e);
        }
        // Stored even when no request is sent, because parseResponse reads it when a response
        // arrives.
        requestType = type;
        if (requestType == 2) {
            url = String.format(urlTemplate, keyword);
            setUrl(url);
            request(null, false, null);
        }

    }

}
