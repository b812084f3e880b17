/*
 * Declares a single callback that receives a request URL, a cookie site, a resource type and a
 * navigate-only flag, and returns an int.
 */
package com.lenovo.webkit;

public interface INetworkDelegateClientListener {

    int onBeforeURLRequest(String url, String siteForCookie, int resourceType, boolean navigateOnly);
}
