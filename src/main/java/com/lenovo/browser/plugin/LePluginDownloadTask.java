/*
 * Downloads a plugin into a temporary file named after the plugin with "bak" appended, then
 * installs it by renaming that file onto the plugin's own path. The download is installed only if
 * the file parses as an Android package. `start` must run first: it stores the context used for
 * that check and the one-shot listener. It also passes the model as the request tag, which the
 * success callback reads back. The listener hears at most one outcome, whether that is success, a
 * rejected file or a failed request.
 */
package com.lenovo.browser.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.core.Logger;
import unnamed.LeHttpTask;
import unnamed.NetworkRequest;

import java.io.File;

public class LePluginDownloadTask extends LeHttpTask {

	private Context context;

	private PluginDownloadListener listener;

	public LePluginDownloadTask(String url, String fileName) {
		super(url, LeFileManager.getFilePath(fileName + "bak"), null);

		this.setCallback(new Callback2() {

			@Override
			public void onRequestSuccess(NetworkRequest task) {
				// The tag is the model that `start` handed to `requestDirect`, so the name,
				// category and issue version here match the requested plugin.
				LePluginModel model = (LePluginModel) task.getTag();
				String filePath = LeFileManager.getFilePath(model.name + "bak");
				File tmpFile = new File(filePath);
				if(tmpFile.exists()){
					try{
						// the downloaded ".bak" file replaces the plugin only if it parses as a package
						if(isValidPluginFile(filePath)){
							String path = LeFileManager.getFilePath(model.name);
							File targetFile = new File(path);
							// The old plugin file is removed before the rename moves the download
							// into its place.
							if (targetFile.exists()) {
								targetFile.delete();
							}

							if(tmpFile.renameTo(targetFile)){
								// Install state is saved only after the rename succeeds, so a
								// failed rename leaves the earlier state untouched.
								LePluginModel.saveInstallState(model.category, true, model.issueVersion);
								notifyListener(true, task);
								return ;
							}
						}
						Logger.debug("kai ++ delete");
						tmpFile.deleteOnExit();
						notifyListener(false, task);
					} catch (RuntimeException e){
						Logger.debug("kai ++ try catch");
						notifyListener(false, task);
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onRequestFailed(NetworkRequest task) {
				notifyListener(false, task);
			}

			@Override
			public void onSuccess() {
			}

			@Override
			public void onError() {
			}
		});
	}

	/**
	 * Clearing the listener after the first call means any later callback on this task reaches
	 * nobody.
	 */
	private void notifyListener(boolean success, NetworkRequest task) {
		if (listener != null) {
			if (success) {
				listener.onSuccess(task);
			} else {
				listener.onFailure(task);
			}
			listener = null;
		}
	}

	private boolean isValidPluginFile(String path) {
		// Without a context from `start`, no file can pass validation, so nothing gets installed.
		if(context == null){
			return false;
		}

		try{
			File tmpFile = new File(path);
			if(tmpFile.isFile()){
				PackageManager pm = context.getPackageManager();
				// `getPackageArchiveInfo` yields null for a file that is not a readable package
				// archive; any exception also counts as invalid.
				PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
				Logger.debug("kai ++ name "+ info.packageName);
				if(info != null) {
					return true;
				}
			}
		}catch (Exception e) {
		}

		return false;
	}

	public void start(LePluginModel model, Context context, PluginDownloadListener listener) {
		this.context = context;
		this.listener = listener;
		// The download's cache is the file it writes: nothing loads it, so the request goes out at once.
		requestDirect("", false, model);
	}

	@Override
	protected boolean parseContent(NetworkRequest task, String data, boolean isCache, boolean isFromNetwork) {
		return true;
	}

	static interface PluginDownloadListener {
		void onSuccess(NetworkRequest task);

		void onFailure(NetworkRequest task);
	}
}
