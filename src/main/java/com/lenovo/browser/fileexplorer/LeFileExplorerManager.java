/*
 * Singleton that runs one file-explorer session at a time. startMe builds the page through getView
 * and init, shows it full screen, and treats leaving that screen as a cancel. Each session is an
 * ExplorerTask that holds the input Bundle (MODE and INITIAL_PATH) and a ResultCallback. Cancel,
 * path save and file selection each write a result Bundle into the current task, which calls the
 * callback at most once. onRelease clears the singleton, so the next getInstance builds a new one.
 */
package com.lenovo.browser.fileexplorer;

import android.os.Bundle;
import android.view.View;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.download.facade.LePathProcessor;

import java.io.File;

import unnamed.ControlCenterPanel;

public class LeFileExplorerManager extends LeBasicManager implements FileExplorerPanel.FileExplorerListener {

	private static LeFileExplorerManager sInstance;
	public ExplorerTask mFileExploreTask;
	private FileExplorerPage mWrapperView;
	private String mInitPath;

	private LeFileExplorerManager() {
	}

	/**
	 * Cancelling reports the initial path under RESULT_PATH, so the caller gets back the path it
	 * started from.
	 */
	private void cancel() {
		cancelAction(mInitPath);
	}

	private void cancelAction(String selectPath) {
		Bundle bundle = new Bundle();
		bundle.putString("RESULT_PATH", selectPath);
		mFileExploreTask.setResult(bundle);
	}

	private void finish() {
		LeControlCenter.getInstance().backFullScreen();
	}

	public static LeFileExplorerManager getInstance() {
		if (sInstance != null && sInstance.reuse()) {
			return sInstance;
		}

		// Double-checked creation: the outer check skips the lock once an instance exists.
		if (sInstance == null) {
			synchronized (LeFileExplorerManager.class) {
				if (sInstance == null) {
					sInstance = new LeFileExplorerManager();
				}
			}
		}

		return sInstance;
	}

	public static void startMe(int mode, String initPath, ResultCallback listener) {
		LeControlCenter.getInstance().showFullScreen(getInstance().getView(mode, initPath, listener), new ControlCenterPanel.PlaybackControlsAdapter() {
			@Override
			public void onExit(View view) {
				// Leaving the panel counts as a cancel. The task clears its listener after the
				// first result, so a cancel after a file was already chosen does not call the
				// callback again.
				LeFileExplorerManager.getInstance().cancel();
			}

			@Override
			public boolean isDismissible() {
				return true;
			}
		});
	}

	/**
	 * Each call replaces mFileExploreTask, so later results go to the newest session's callback.
	 */
	public View getView(int mode, String initPath, ResultCallback listener) {
		Bundle data = new Bundle();
		data.putInt("MODE", mode);
		data.putString("INITIAL_PATH", initPath);
		ExplorerTask task = new ExplorerTask();
		task.setData(data);
		task.setListener(listener);
		mFileExploreTask = task;
		init();
		return mWrapperView;
	}

	public void init() {
		// The defaults apply only when the task has no data. getView always sets data, so the
		// given initPath and mode are used even if initPath is null.
		String path = "/";
		int mode;
		Bundle data = mFileExploreTask.getData();
		if (data != null) {
			path = data.getString("INITIAL_PATH");
			mode = data.getInt("MODE");
		} else {
			mode = 0;
		}
		mInitPath = path;
		mWrapperView = FileExplorerPage.create(sContext, this, mode, mInitPath);
	}

	@Override
	public void onCancel() {
		// Reports the cancel and then leaves full screen; the onExit hook in startMe only reports.
		cancel();
		finish();
	}

	@Override
	public void onFilePathSave(String newPath) {
		Bundle bundle = new Bundle();
		bundle.putString("RESULT_PATH", newPath);
		mFileExploreTask.setResult(bundle);
		// The saved path is also stored through LePathProcessor before the screen closes.
		LePathProcessor.saveFullPath(newPath);
		finish();
	}

	@Override
	public void onFileSelected(String filename, String directory) {
		Bundle bundle = new Bundle();
		// For example, "/sdcard/Download" and "a.apk" give "/sdcard/Download/a.apk", since the
		// separator is '/' on Android.
		bundle.putString("RESULT_FILE", directory + File.separator + filename);
		mFileExploreTask.setResult(bundle);
		finish();
	}

	@Override
	protected boolean onRelease() {
		sInstance = null;
		return super.onRelease();
	}

	public interface ResultCallback {
		void onResult(Bundle result);
	}

	public static class ExplorerTask {

		private Bundle data;
		private Bundle result;
		private ResultCallback listener;

		// The listener is notified only once
		private void notifyListener(Bundle bundle) {
			if (listener != null) {
				listener.onResult(bundle);
				// Once the listener is cleared, later setResult calls store the bundle but notify
				// no one.
				listener = null;
			}
		}

		public Bundle getData() {
			return data;
		}

		public void setData(Bundle data) {
			this.data = data;
		}

		public void setListener(ResultCallback listener) {
			this.listener = listener;
		}

		public void setResult(Bundle result) {
			this.result = result;
			notifyListener(result);
		}

	}
}
