/*
 * Callbacks from ImageCodeDialog; onConfirm receives the captcha id as time and the entered
 * five-character code.
 */
package com.lenovo.lsf.lenovoid.utility;

public interface CaptchaListener {
    public void onCancel();
    public void onConfirm(String time, String code);
}
