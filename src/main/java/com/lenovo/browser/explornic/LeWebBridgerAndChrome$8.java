/*
 * Answers a page's geolocation request once the runtime location permission check has finished on
 * API 23 and later.
 */
package com.lenovo.browser.explornic;

import android.support.v4.app.ActivityCompat;
import android.webkit.GeolocationPermissions;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LePermissionManager;

class LeWebBridgerAndChrome$8
  extends LePermissionManager.PermissionCallback
{
  final LeWebBridgerAndChrome chrome;
  final GeolocationPermissions.Callback callback;
  final String origin;

  LeWebBridgerAndChrome$8(LeWebBridgerAndChrome chrome, GeolocationPermissions.Callback callback, String origin)
  {
    this.chrome = chrome;
    this.callback = callback;
    this.origin = origin;
  }

  @Override
  public void doOnGrantedPermission()
  {
    // Granted: the origin is allowed, and the retain argument of
    // GeolocationPermissions.Callback.invoke receives whether the activity should show a rationale
    // for coarse location.
    this.callback.invoke(this.origin, true, ActivityCompat.shouldShowRequestPermissionRationale(LeBasicContainer.sActivity, "android.permission.ACCESS_COARSE_LOCATION"));
  }

  @Override
  public void doOnDeniedPermission()
  {
    // Denied: the origin is refused and the answer is not retained.
    this.callback.invoke(this.origin, false, false);
  }
}
