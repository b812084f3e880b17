package com.lenovo.lps.reaper.sdk.db.cache;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Context that opens its database at a custom path once one is set: the
 * database file itself, or a directory to keep it under.
 */
public final class CacheContext extends ContextWrapper {

	private String path;

	public CacheContext(Context contextWrapper) {
		super(contextWrapper);
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public File getDatabasePath(String name) {
		String temp;

		if (path == null) {
			return super.getDatabasePath(name);
		}

		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			if (path.startsWith("/data/data/")) {
				File dbDir = new File(path);
				temp = path;
				if (!dbDir.exists()) {
					dbDir.mkdir();
				}
			} else {

				Log.e("", "");
				return null;
			}

		} else {
			File sdDir = new File(path);
			if (!sdDir.exists()) {
				sdDir.mkdir();
			}
			temp = path;
		}

		// A path that names a database file is that database; a directory holds it under its name.
		if (new File(temp).isDirectory()) {
			temp = temp + name;
		}

		File dbFile = new File(temp);
		boolean success = false;
		if (!dbFile.exists()) {
			try {
				success = dbFile.createNewFile();
			} catch (IOException e) {
			}
		} else {
			success = true;
		}
		if (success) {
			return dbFile;
		} else {
			return null;
		}

	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory) {

		if (path == null) {
			return super.openOrCreateDatabase(name, mode, factory);
		}

		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);

	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {

		if (path == null) {
			return super.openOrCreateDatabase(name, mode, factory, errorHandler);
		}

		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);

	}

}
