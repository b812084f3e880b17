/*
 * Connects bookmark sync networking to the UI and the local bookmark store. syncBookMarkData
 * resets the state, may show a waiting dialog, and starts a download. The download callback merges
 * server data through BookmarkSyncer and uploads the returned array with the same version and
 * token. The success or failure callback then records the state, closes the dialog, may show a
 * toast, and refreshes local bookmark data. Toasts and dialog work are posted to a main-looper
 * Handler so network callbacks can trigger them from any thread.
 */
package com.lenovo.browser.usercenter.sync;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.favorite.BookmarkManager;
import com.lenovo.browser.favorite.BookmarkSyncer;
import com.lenovo.browser.favorite.LeBookmarkManager;
import com.lenovo.browser.framework.ui.DialogView;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.lsf.lenovoid.LenovoIDApi;

import org.json.JSONArray;

import unnamed.PrefValue;

public class LeUserSyncBridger extends LeBasicContainer implements BookmarkSyncListener {
	
	private PopupDialog mWaitingDialog;
	/**
	 * Reset to INIT at each sync start and set by the result callbacks. showWaitingDialog and
	 * onSyncSuccess read it.
	 */
	private int mBookMarkSyncState = SYNC_BOOKMARK_INIT;
	private static final int SYNC_BOOKMARK_INIT = 0;
	private static final int SYNC_BOOMMARK_FAILED = 1;
	private static final int SYNC_BOOKMARK_SUCCESSED = 2;
	
	private BookmarkSyncNet mSyncNet;
	private Handler mHandler;
	private BookmarkSyncer mBookmarkSyncProcess;
	
	public LeUserSyncBridger() {
		mSyncNet = new BookmarkSyncNet(this);
		mHandler = new Handler(Looper.getMainLooper());
		mBookmarkSyncProcess = new BookmarkSyncer();
	}
	
	public void clearBookmarkCachedValue() {
		if (mBookmarkSyncProcess != null) {
			mBookmarkSyncProcess.resetVersion();
		}
	}
	/**
	 * 隐藏等待框
	 */
	public synchronized void dismissWaitingDialog() {
		Log.i("CM", "dismissWaitingDialog");
		// Cancel and clear run on the main thread, so a later show always builds a fresh dialog.
		mHandler.post(new SafeRunnable() {
			
			@Override
			public void runSafely() {
				if (mWaitingDialog != null) {
					mWaitingDialog.cancel();
					mWaitingDialog = null;
				}
			}
		});
	}
	@Override
	public void onFetchBookMarkDataSuccess(String token,
			String data, long versionCode, boolean needToast) {
		try {
			Log.d("CM","version:"+versionCode+" download bookmark data");
			
			
		   // Exceptions from the merge or the steps below skip the upload and report failure.
		   JSONArray serverBookmarks = mBookmarkSyncProcess.syncFromServer(data, versionCode);
		   //保存本次同步时间
		   String username = LenovoIDApi.getUserName(sContext);
		   // Stores the current time in milliseconds, as a string, in a STRING PrefValue built
		   // from the user name.
		   PrefValue value = new PrefValue(LePrimitiveType.STRING,username,"");
		   value .setValue(String.valueOf(System.currentTimeMillis()));
	
		    //上传本地书签
			JSONArray localBookmarks = serverBookmarks;
			Log.d("CM","upload bookmark data = "+localBookmarks.length());
			// The upload reuses the downloaded version, the token and the toast flag.
			mSyncNet.uploadBookmarks(token, localBookmarks,versionCode,needToast);

		} catch (Exception e) {
			Logger.error(e);
			onSyncBookMarkFailed(needToast);
		}
	}

	
	public void onFetchMainPageDataSuccess(String token, String data,
			boolean needToast) {
		
	}

	public void onFetchServerDataSuccessed(String token, String data,
			long version) {
		
	}
	@Override
	public void onSyncBookMarkSuccess(boolean needToast) {
		mBookMarkSyncState = SYNC_BOOKMARK_SUCCESSED;
		// The dialog is dismissed only if it is already showing.
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			dismissWaitingDialog();
		}
		
		if (needToast) {
			showShortToast(sContext.getString(R.string.bookmark_sync_successed));
		}
		Log.i("CM", "书签同步成功");
		// Only success clears the updated marks; both outcomes refresh local bookmark data.
		LeBookmarkManager.getInstance().refreshDataAsync();
		BookmarkManager.getInstance().clearUpdated();
	}


	
	@Override
	public void onSyncBookMarkFailed(boolean needToast) {
		Log.i("CM","书签同步失败");
		mBookMarkSyncState = SYNC_BOOMMARK_FAILED;
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			dismissWaitingDialog();
		}
		
		if (needToast) {
			showShortToast(sContext.getString(R.string.bookmark_sync_failed));
		}
		LeBookmarkManager.getInstance().refreshDataAsync();
	}
	
	public void onSyncMainPageSuccess(boolean needToast) {
		
	}
	
	public void onSyncMainPageFailed(boolean needToast) {
		
	}
	
	public void onSyncSuccess(boolean needToast) {
		if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
			dismissWaitingDialog();
		}
		
		// The overall toast appears only if the bookmark step reached SUCCESSED.
		if (needToast && mBookMarkSyncState == SYNC_BOOKMARK_SUCCESSED) {
			showShortToast(sContext.getString(R.string.sync_successed));
		}
	}
	/**
	 * 同步开始通知
	 */
	public void onSyncStart() {
		
	}
	public void onSyncFailed() {
		
	}
	
	/**
	 * 吐司提示（短）
	 * 该方法可在子线程中调用
	 */
	public void showShortToast(final String message) {
		// Posting lets callers on worker threads show a toast.
		mHandler.post(new SafeRunnable() {
			
			@Override
			public void runSafely() {
				ChannelUtils.showToast(CoreContext.sContext,message);
			}
		});
	}
	
	/**
	 * 显示等待框
	 */
	public void showWaitingDialog() {
		mHandler.post(new SafeRunnable() {
			
			@Override
			public void runSafely() {
				//如果弹框已经创建，且正在显示，就先隐藏
				if (mWaitingDialog != null) {
					if (mWaitingDialog.isShowing()) {
						mWaitingDialog.cancel();
					}
					
					mWaitingDialog = null;
				}
				//重新创建弹框
				mWaitingDialog = new PopupDialog(CoreContext.sContext);
				mWaitingDialog.setTag("setting_sync_waiting");
				DialogView sContentView = new DialogView(CoreContext.sContext);
				sContentView.setTitle(R.string.common_prompt);
				sContentView.setMessage(CoreContext.sContext.getString(R.string.bookmark_sync_waiting_text));
				sContentView.setHasCancelButton(false);
				sContentView.setHasOkButton(false);
				mWaitingDialog.setContentView(sContentView);
				// A failure can land before this posted runnable runs, for example a request that
				// fails at once. The dialog is then built but never shown.
				if (mBookMarkSyncState  == SYNC_BOOMMARK_FAILED) // 快速执行失败场景后不需要弹框
				{
					return;
				}
				mWaitingDialog.showWithAnim();
			}
		});
	}
	/**
	 * 本地同步服务器书签
	 */
	public void syncBookMarkData(String stoken, final boolean hasFailedLog, boolean forceSync) {
		// The reset clears a FAILED state left by an earlier run, which would otherwise suppress
		// the new waiting dialog.
		mBookMarkSyncState = SYNC_BOOKMARK_INIT;
		// The dialog appears only when both flags are true. hasFailedLog also becomes the toast
		// flag for the download.
		if (hasFailedLog && forceSync) {
			showWaitingDialog();
		}
		if (mSyncNet != null) {
			mSyncNet.downloadBookmarks(stoken,hasFailedLog);
		}
	}

}
