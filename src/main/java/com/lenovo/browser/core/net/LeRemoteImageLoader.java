package com.lenovo.browser.core.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one image from the network: a copy kept in the folder (when one is given and caching is
 * on) is shown first, then the image is fetched, kept, and handed to the listener, on the UI
 * thread.
 */
public class LeRemoteImageLoader {

	/** Progress of a load. */
	public static final byte PROGRESS_START = 0;
	public static final byte PROGRESS_DONE = 1;
	public static final byte PROGRESS_FAILED = 2;

	public interface LeRemoteImageLoaderListener {
		default void onLoadProgress(byte progress) {
		}

		/** The copy kept from before. */
		default void onBitmapLoaded(Bitmap bitmap) {
		}

		/** The image fetched from the URL. */
		default void onImageLoaded(String url, Bitmap bitmap) {
		}
	}

	private static final int TIMEOUT_MS = 15000;

	private final String mDir;
	private final String mFileName;
	private final String mUrl;
	private final boolean mCache;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LeRemoteImageLoaderListener mListener;

	public LeRemoteImageLoader(Context context, String dir, String fileName, String url, boolean cache) {
		mDir = dir;
		mFileName = fileName;
		mUrl = url;
		mCache = cache;
	}

	public void setListener(LeRemoteImageLoaderListener listener) {
		mListener = listener;
	}

	private File cacheFile() {
		if (mDir == null || mFileName == null) {
			return null;
		}
		return new File(mDir, mFileName.replaceAll("[^\\w.-]", "_"));
	}

	public void load() {
		final File file = cacheFile();
		if (mCache && file != null && file.isFile()) {
			final Bitmap cached = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (cached != null && mListener != null) {
				mListener.onBitmapLoaded(cached);
			}
		}
		progress(PROGRESS_START);
		LeThreadCore.getInstance().post(new SafeRunnable() {
			@Override
			public void runSafely() {
				fetch(file);
			}
		});
	}

	private void progress(final byte progress) {
		mHandler.post(new SafeRunnable() {
			@Override
			public void runSafely() {
				if (mListener != null) {
					mListener.onLoadProgress(progress);
				}
			}
		});
	}

	private void fetch(File file) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(mUrl).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (connection.getResponseCode() / 100 != 2) {
				progress(PROGRESS_FAILED);
				return;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			byte[] data = out.toByteArray();
			final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				progress(PROGRESS_FAILED);
				return;
			}
			if (mCache && file != null) {
				file.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				try {
					fos.write(data);
				} finally {
					fos.close();
				}
			}
			progress(PROGRESS_DONE);
			mHandler.post(new SafeRunnable() {
				@Override
				public void runSafely() {
					if (mListener != null) {
						mListener.onImageLoaded(mUrl, bitmap);
					}
				}
			});
		} catch (IOException e) {
			Logger.debug("LeRemoteImageLoader", "failed " + mUrl + ": " + e);
			progress(PROGRESS_FAILED);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
