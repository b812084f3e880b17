/*
 * Callbacks that report a crop as it starts, progresses, is cancelled or completes.
 */
package com.lenovo.browser.pickimage;

// 裁剪结果
public interface CropImageListener {
	void onCropStart();

	void onCropProgress(int progress);

	void onCropCancel();

	void onCropDone();
}
