/*
 * Carries out the history list's actions: opening a visited page, deleting one entry through
 * LeHistoryManager and, on onDataChanged, asking in a slide dialog whether to clear all history.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.framework.ui.SlideDialog;
import com.lenovo.browser.framework.ui.SlideDialogWithButtons;

public class HistoryActionHandler implements HistoryListener {

	private Context context;

	public HistoryActionHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onItemClicked(HistoryItemModel item) {
		LeControlCenter.getInstance().exitFullScreen();
		LeControlCenter.getInstance().goUrl(item.getUrl());
	}

	@Override
	public void onItemDeleted(HistoryItemModel item) {
		LeHistoryManager.getInstance().deleteHistory(item);
	}

	@Override
	public void onDataChanged() {
		// Both buttons dismiss the dialog first, and only the OK button clears history and records
		// the "reallyClear" click.
		String message = context
				.getString(R.string.settings_clear_history_or_not);
		final SlideDialog dialog = new SlideDialog(context);
		final SlideDialogWithButtons contentView = new SlideDialogWithButtons(
				context);
		contentView.setTitle(message);
		contentView.setPositiveButtonText(R.string.common_clear);
		contentView.getCancelButton().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 确定按钮
		contentView.getOkButton().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				LeHistoryManager.getInstance().clearHistory();
				HistoryView.trackClick("reallyClear");
			}
		});
		dialog.setContentView(contentView);
		dialog.showWithAnim();
	}
}
