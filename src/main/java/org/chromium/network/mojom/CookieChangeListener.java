/*
 * Callback interface that gets one CookieChangeInfo per onCookieChange call; MANAGER comes from
 * CookieChangeListener_Internal and is typed with Proxy.
 */
package org.chromium.network.mojom;

import org.chromium.mojo.bindings.Interface;

public interface CookieChangeListener extends Interface {
    public static final Interface.Manager<CookieChangeListener, Proxy> MANAGER =
            CookieChangeListener_Internal.MANAGER;

    void onCookieChange(CookieChangeInfo cookieChangeInfo);

    public interface Proxy extends Interface.Proxy, CookieChangeListener {}
}
