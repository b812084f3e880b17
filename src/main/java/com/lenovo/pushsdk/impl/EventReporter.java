package com.lenovo.pushsdk.impl;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

@SuppressLint("NewApi")
public class EventReporter {

    private static EventReporter instance;

    public static final class PushColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://my.push/push");
        public static final Uri CONTENT_ITEM_URI = Uri.parse("content://my.push/push/#");
    }

    private static Context context;

    public static EventReporter getInstance(Context context) {
        // Every call replaces the static context, so the latest caller's context is used by all
        // holders of the instance.
        EventReporter.context = context;
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    public void reportEvent(String taskId, String eventName, String feedbackParams) {
        if (context == null) {
            return;
        }

        // Dedup key; for example task "42" and event "click" give "42_click".
        String extraId = taskId + "_" + eventName;

        ContentValues values = new ContentValues();
        values.put("taskId", taskId);
        values.put("eventName", eventName);
        values.put("extraId", extraId);
        values.put("feedbackParams", feedbackParams);

        try {
            Cursor cursor = context.getContentResolver().query(PushColumns.CONTENT_URI, null,
                    "extraId=?", new String[] { String.valueOf(extraId) }, null);
            // An existing row with the same key means the event was already recorded, so nothing
            // is inserted.
            if (cursor != null && cursor.getCount() > 0) {
                return;
            }

            context.getContentResolver().insert(PushColumns.CONTENT_URI, values);
        } catch (Exception e) {
            Log.e("ReportUtil", "Insert Error " + e.getMessage());
        }
    }
}
