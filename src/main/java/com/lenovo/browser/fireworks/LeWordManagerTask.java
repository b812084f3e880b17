/*
 * Loads a word list through LeHttpTask, using a fixed cache path, and stores each entry in the
 * LeWordItem table. When loading from the cache fails, the callback falls back to fetch, which
 * issues the request. parseContent gets the response text and hands it to parseWords, which
 * inserts one LeWordItem per element of the JSON "result" array and returns how many there were,
 * or -1 on failure.
 */
package com.lenovo.browser.fireworks;

import android.text.TextUtils;

import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.core.Logger;
import unnamed.LeHttpTask;
import unnamed.NetworkRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeWordManagerTask extends LeHttpTask{
    /**
     * Resolved once, when the class loads, and passed to the superclass as the cache location.
     */
    private final static String cachePath = LeFileManager.getWordCachePath();

    public LeWordManagerTask() {
        super("http://fw.words.example/rs/word/get_all", cachePath,null);
        this.setCallback(new Callback2() {
            @Override
            public void onError() {
                Logger.log("onCacheLoadFail");
                // A failed cache load falls back to a request with an empty key; the other
                // callbacks only log.
                fetch("");
            }

            @Override
            public void onSuccess() {
                Logger.log("onCacheLoadSuccess");
            }

            @Override
            public void onRequestSuccess(NetworkRequest task) {
                Logger.log("onReqeustSuccess");
            }

            @Override
            public void onRequestFailed(NetworkRequest task) {
                Logger.log("onRequestFail");
            }
        });
    }

    /**
     * Each array element becomes a LeWordItem holding its "word" string, with the whole element's
     * JSON as content; a missing "result" array or "word" field throws into the catch and gives
     * -1, and items inserted before the failing one stay in the table.
     */
    private int parseWords(final String result) {
        try {
            Logger.log("parse time begin=" + System.currentTimeMillis());
            final JSONObject jsonObject = new JSONObject(result);
            final JSONArray jsonArray = jsonObject.getJSONArray("result");
            Logger.log("jsonarray count=" + jsonArray.length());

            if (jsonArray != null) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    final JSONObject item = jsonArray.getJSONObject(index);

                    final LeWordItem wordItem = new LeWordItem();
                    wordItem.mWord = item.getString("word");
                    wordItem.mContent = item.toString();

                    LeWordItem.insertFetch(wordItem);
                }

                Logger.log("parse time insert=" + System.currentTimeMillis());

                // The table is queried only to log how many words it now holds.
                List<LeWordItem> list = LeWordItem.query(LeWordItem.class, null);
                if (list != null) {
                    Logger.verbose("database word count=" + list.size());
                }

                Logger.log("parse time query=" + System.currentTimeMillis());
                // An empty array returns 0, which parseContent treats as failure.
                return jsonArray.length();
            } else {
                return -1;
            }

        } catch (Exception ignore) {
            Logger.error(ignore);
        }

        return -1;
    }

    public void fetch(String key) {
        this.request(key, false, null);
    }
    @Override
    protected boolean onPrepareRequest(final NetworkRequest task) {
        task.setMethod((byte) 1);
        return true;
    }
    @Override
    protected boolean parseContent(NetworkRequest task, String key, boolean fromCache, boolean success) {
        // The key parameter carries the response text here.
        final String result = key;
        if (fromCache) {
            Logger.verbose("cache adam operation:" + key);
        } else {
            Logger.verbose("adam operation:" + key);
        }

        // A non-empty response that yields no words counts as a failure
        if (!TextUtils.isEmpty(result)) {
            // Empty text counts as success; text with 0 parsed words or a parse error counts as
            // failure, for example an empty "result" array gives 0 and returns false.
            if (parseWords(result) <= 0) {
                return false;
            }
        }
        return true;
    }


}
