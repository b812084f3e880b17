package com.cyvolio.download.utils;

import android.database.Cursor;

/**
 * Works on a download cursor off the main thread and gives back the cursor to use next.
 */
public interface IBackgroudProcesser {
	Cursor processInBackground(Cursor c);
}
