/*
 * Empty marker interface implemented by LePublishBridger; it declares no methods.
 */
package com.lenovo.browser.push;

public interface IPublishListener {
}
