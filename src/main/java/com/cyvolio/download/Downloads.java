package com.cyvolio.download;

import android.net.Uri;

/**
 * The download provider's contract: its URI and the meaning of the status column.
 */
public final class Downloads {

	private Downloads() {
	}

	public static final class Impl {
		public static final String AUTHORITY = "com.cyvolio.download";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/my_downloads");

		public static final int STATUS_PENDING = 190;
		public static final int STATUS_RUNNING = 192;
		public static final int STATUS_PAUSED_BY_APP = 193;
		public static final int STATUS_WAITING_TO_RETRY = 194;
		public static final int STATUS_WAITING_FOR_NETWORK = 195;
		public static final int STATUS_QUEUED_FOR_WIFI = 196;
		public static final int STATUS_SUCCESS = 200;

		public static final int CONTROL_RUN = 0;
		public static final int CONTROL_PAUSED = 1;

		private Impl() {
		}

		public static boolean isStatusPending(int status) {
			return status == STATUS_PENDING;
		}

		public static boolean isStatusRunning(int status) {
			return status == STATUS_RUNNING;
		}

		/** Paused by the user. */
		public static boolean isStatusPaused(int status) {
			return status == STATUS_PAUSED_BY_APP;
		}

		/** Not yet started, or waiting to retry, for a network, or for wifi. */
		public static boolean isStatusWaiting(int status) {
			return status == STATUS_PENDING || (status >= STATUS_WAITING_TO_RETRY && status <= STATUS_QUEUED_FOR_WIFI);
		}

		public static boolean isStatusSuccess(int status) {
			return status >= 200 && status < 300;
		}

		public static boolean isStatusError(int status) {
			return status >= 400 && status < 600;
		}

		public static boolean isStatusCompleted(int status) {
			return isStatusSuccess(status) || isStatusError(status);
		}
	}
}
