/*
 * Feeds the app's location manager into the WebView. While started, this object is registered as a
 * LocationListener; each successful fix is converted to an android.location.Location and pushed
 * through WebView.updateNewLocation. start registers the listener and forces an immediate fix, and
 * stop unregisters it. The shared instance comes from getInstance.
 */
package com.lenovo.webkit;

import android.location.Location;

import com.lenovo.browser.location.LeLocationManager;
import com.lenovo.browser.location.LocationInfo;
import com.lenovo.browser.location.LocationListener;
import com.melsaro.webkit.WebView;

public class LeWebViewLocation implements LocationListener, WebView.LocationProviderWebView {

    private static LeWebViewLocation sWebViewLocation = null;

    private LeWebViewLocation() {

    }

    /**
     * Created on the first call and reused on every later one.
     */
    public static LeWebViewLocation getInstance() {
        if (sWebViewLocation == null) {
            sWebViewLocation = new LeWebViewLocation();
        }
        return sWebViewLocation;
    }

    public static void forceLocation() {
        LeLocationManager.getInstance().forceLocation();
    }

    @Override
    public void onLocationFail(int resultCode) {
        LocationInfo info = LeLocationManager.getInstance().getLocationInfo();
        Location location = new Location("");
        if (info != null) {
            location.setLatitude(info.getLatitude());
            location.setLongitude(info.getLongitude());
            location.setTime(info.getTime());
            location.setAccuracy((float) info.getRadius());
        }
    }

    @Override
    public void onLocationSuccess(boolean isUpdateInfo, LocationInfo info) {
        // Drops fixes that lack info or a city, so the WebView keeps whatever location it had.
        if (info == null || info.getCity() == null) {
            return;
        }
        Location location = new Location("");
        location.setLatitude(info.getLatitude());
        location.setLongitude(info.getLongitude());
        location.setTime(info.getTime());
        // The radius becomes the accuracy, narrowed to float.
        location.setAccuracy((float) info.getRadius());

        WebView.updateNewLocation(location);
    }

    @Override
    public void start(boolean isLazyStart) {
        LeLocationManager.getInstance().registerListener(this);
        // Registration happens before forceLocation so the fix it triggers reaches this listener.
        LeLocationManager.getInstance().forceLocation();
    }

    @Override
    public void stop() {
        LeLocationManager.getInstance().unregisterListener(this);
    }

    @Override
    public boolean isRunning() {
        return false;
    }

}
