// Stand-in for the second web engine's (a renderer's) API, com.melsaro.webkit: a plain stand-in that lets the
// web-view layer run; the system WebView is the engine that runs here.
package com.melsaro.webkit;

public class GeolocationPermissions {
    /** The engine answers through the platform's callback type, which the layer's listeners take. */
    public interface Callback extends android.webkit.GeolocationPermissions.Callback {
    }
}
