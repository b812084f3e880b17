/*
 * Dialog callback for AccountH5InfoActivity in which all three buttons do the same thing, closing
 * the current dialog through DialogUtil with no further action; none of the callbacks uses the
 * held activity.
 */
package com.lenovo.lsf.lenovoid.ui;

import com.lenovo.lsf.lenovoid.utility.DialogCallback;
import com.lenovo.lsf.lenovoid.utility.DialogUtil;

final class H5InfoDialogListener implements DialogCallback {

	H5InfoDialogListener(AccountH5InfoActivity param) {
		this.activity = param;
	}

	final AccountH5InfoActivity activity;

	/**
	 * 第一项按钮
	 */
	@Override
	public final void onCancel() {
		DialogUtil.dismissDialog();
	}

	/**
	 * 第二项按钮 B
	 */
	@Override
	public final void onConfirm() {
		DialogUtil.dismissDialog();
	}

	/**
	 * 第三项按钮
	 */
	@Override
	public final void onDismiss() {
		DialogUtil.dismissDialog();
	}
};
