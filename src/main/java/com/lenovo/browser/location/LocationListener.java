package com.lenovo.browser.location;

/**
 * Told by LeLocationManager when a location request ends.
 */
public interface LocationListener {

    /**
     * @param isUpdateInfo true when the location is a new fix, false when it is the one kept from
     *                     an earlier request
     */
    void onLocationSuccess(boolean isUpdateInfo, LocationInfo info);

    void onLocationFail(int errCode);
}
