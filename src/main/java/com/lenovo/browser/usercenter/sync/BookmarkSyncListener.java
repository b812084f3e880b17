/*
 * Declares the callbacks for bookmark sync outcomes: a fetched payload with its token and version,
 * a success, or a failure. Each callback passes through the caller's flag.
 */
package com.lenovo.browser.usercenter.sync;

public interface BookmarkSyncListener {
	/**
	 * 下载书签数据
	 */
	public void onFetchBookMarkDataSuccess(String token,
			final String data, final long versionCode, boolean silent);

	/**
	 * 书签同步成功
	 */
	public void onSyncBookMarkSuccess(boolean silent);

	/**
	 * 书签同步失败
	 */
	public void onSyncBookMarkFailed(boolean silent);
}
