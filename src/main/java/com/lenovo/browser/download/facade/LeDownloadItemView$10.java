/*
 * Dialog button handler that restarts the local download shown by itemView and then dismisses the
 * dialog. When the download's error reason is 1006, it first checks free space for the download's
 * size. Both fields must be set before a click, since onClick dereferences them.
 */
package com.lenovo.browser.download.facade;

import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.download.DownloadManager;
import com.lenovo.browser.framework.ui.LeSlideDialog;

class LeDownloadItemView$10 implements View.OnClickListener {

	LeSlideDialog dialog;
	LeDownloadItemView itemView;

	@Override
	public void onClick(View view) {

		boolean hasSpace = true;
		// Free space is checked only on the local backend with error reason 1006; otherwise
		// hasSpace stays true and the restart goes ahead.
		if (!LeDownloadManager.isUseXLDownload()
				&& DownloadManager.getErrorReason(itemView.itemModel.status) == 1006) {
			try {
				hasSpace = LeDownloadManager
						.getInstance()
						.verifySpace(
								itemView.getContext(),
								DownloadManager
										.getInstance(itemView.getContext())
										.getDownloadSize(itemView.itemModel.id));
				if (!hasSpace) {
					LeControlCenter.getInstance().toast(
							itemView.getContext().getString(
									2131165429));
				}
			} catch (Exception e) {
				LeControlCenter.getInstance().toast(
						itemView.getContext().getString(
								2131165429));
				Logger.error(e.getMessage());
				dialog.dismiss();
				return;
			}
		}

		if (hasSpace) {
			LeDownloadManager.getInstance().restartDownload(
					itemView.itemModel.id);
		}
		dialog.dismiss();

	}
}
