/*
 * Callbacks a picker reports to for selection, confirm, cancel and dismiss.
 */
package com.lenovo.browser.pickimage;

public interface PickImageCallback {
	// 选择图片被确定
	public void onSelected(int count);

	// 选择图集被确定
	public void onConfirm();

	// 选择图集被取消
	public void onCancel();

	// 选择图集对话框被dismiss触发
	public void onDismiss();
}
