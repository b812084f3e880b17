package com.lenovo.browser.pickimage;

/**
 * View相关辅助类
 * 
 */
public interface BasicViewHelper {
}
