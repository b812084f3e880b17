/*
 * Pop-layer view contract: auto-dismiss permission and a dismissal hook.
 */
package com.lenovo.webkit.implementation.mercury;

public interface IPopable {
	public boolean autoDismissable();

	public void dismissCallback();
}
