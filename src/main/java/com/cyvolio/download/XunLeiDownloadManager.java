package com.cyvolio.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The client of XLDownloadService: requests become rows of its provider, and the service is started to run them.
 */
public class XunLeiDownloadManager {

	private final Context mContext;
	private final ContentResolver mResolver;
	private final Class<? extends XLDownloadService> mService;

	/**
	 * service: the download service the application declares (XLDownloadService or its subclass).
	 */
	public XunLeiDownloadManager(Context context, Class<? extends XLDownloadService> service) {
		mContext = context.getApplicationContext();
		mResolver = context.getContentResolver();
		mService = service;
	}

	public static Uri getDownloadUri() {
		return Downloads.Impl.CONTENT_URI;
	}

	public static class Request {
		private final Uri mUri;
		private Uri mDestinationUri;
		private CharSequence mTitle;
		private int mAllowedNetworkTypes = -1;
		private boolean mAllowedAutoResume;

		public Request(Uri uri) {
			mUri = uri;
		}

		public Request setDestinationUri(Uri uri) {
			mDestinationUri = uri;
			return this;
		}

		public Request setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Request setAllowedNetworkTypes(int flags) {
			mAllowedNetworkTypes = flags;
			return this;
		}

		public Request setAllowedAutoResume(boolean allowed) {
			mAllowedAutoResume = allowed;
			return this;
		}

		ContentValues toContentValues() {
			ContentValues values = new ContentValues();
			values.put("uri", mUri.toString());
			if (mDestinationUri != null) {
				values.put("_data", mDestinationUri.getPath());
			}
			if (mTitle != null) {
				values.put("title", mTitle.toString());
			}
			values.put("allowed_network_types", mAllowedNetworkTypes);
			values.put("allow_auto_resume", mAllowedAutoResume ? 1 : 0);
			values.put("status", Downloads.Impl.STATUS_PENDING);
			values.put("control", Downloads.Impl.CONTROL_RUN);
			return values;
		}
	}

	/**
	 * Adds the request and starts the service (the provider starts it again on later changes); gives the new download's id.
	 */
	public long enqueue(Request request) {
		Uri row = mResolver.insert(getDownloadUri(), request.toContentValues());
		startService();
		return ContentUris.parseId(row);
	}

	/**
	 * Lets paused downloads run again.
	 */
	public int resumeDownload(long... ids) {
		ContentValues values = new ContentValues();
		values.put("control", Downloads.Impl.CONTROL_RUN);
		values.put("status", Downloads.Impl.STATUS_PENDING);
		return update(values, ids);
	}

	/**
	 * Starts downloads again from their first byte.
	 */
	public int restartDownload(long... ids) {
		ContentValues values = new ContentValues();
		values.put("current_bytes", 0);
		values.put("total_bytes", -1);
		values.putNull("_data");
		values.put("control", Downloads.Impl.CONTROL_RUN);
		values.put("status", Downloads.Impl.STATUS_PENDING);
		values.put("numfailed", 0);
		return update(values, ids);
	}

	private int update(ContentValues values, long... ids) {
		int count = 0;
		for (long id : ids) {
			count += mResolver.update(ContentUris.withAppendedId(getDownloadUri(), id), values, null, null);
		}
		return count;
	}

	/**
	 * Starts the download service, which runs the pending downloads.
	 */
	public void startService() {
		mContext.startService(new Intent(mContext, mService));
	}
}
