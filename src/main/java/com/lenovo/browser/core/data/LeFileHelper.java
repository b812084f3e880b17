package com.lenovo.browser.core.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lenovo.browser.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reading text from the assets and from files, reading bitmaps, deleting files and folders. */
public final class LeFileHelper {

	/** Characters no file name may hold. */
	private static final String INVALID_NAME_CHARS = "\\/:*?\"<>|";

	private LeFileHelper() {
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), "utf-8");
		} finally {
			in.close();
		}
	}

	/** The asset's text (UTF-8), or null when it cannot be read. */
	public static String readAsset(Context context, String name) {
		if (context == null || name == null) {
			return null;
		}
		try {
			return readAll(context.getAssets().open(name));
		} catch (IOException e) {
			Logger.error(e);
			return null;
		}
	}

	/** The file's text (UTF-8), or null when it cannot be read. */
	public static String readFile(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try {
			return readAll(new FileInputStream(path));
		} catch (IOException e) {
			Logger.error(e);
			return null;
		}
	}

	public static Bitmap readBitmap(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			Logger.error(e);
			return null;
		}
	}

	/** Deletes the file, or the folder with all it holds. */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	/** True for a name that is empty, only dots, or holds a character no file name may hold. */
	public static boolean isInvalidFileName(String name) {
		if (name == null || name.trim().length() == 0 || name.matches("\\.+")) {
			return true;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < 0x20 || INVALID_NAME_CHARS.indexOf(c) >= 0) {
				return true;
			}
		}
		return false;
	}
}
