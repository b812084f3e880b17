package com.lenovo.browser.location;

import android.location.Address;
import android.location.Location;

/**
 * One location fix with the place names found for it.
 */
public class LocationInfo {

    private final double mLatitude;
    private final double mLongitude;
    private final float mAccuracy;
    private final long mTime;
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private String mLocation;

    public LocationInfo(Location location, Address address) {
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mAccuracy = location.getAccuracy();
        mTime = location.getTime();
        if (address != null) {
            mProvince = address.getAdminArea();
            mCity = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            mDistrict = address.getSubLocality();
            mLocation = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        }
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getAccuracy() {
        return mAccuracy;
    }

    /** The accuracy radius in meters. */
    public double getRadius() {
        return mAccuracy;
    }

    public long getTime() {
        return mTime;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    /** The address line of the place, or null when none was found. */
    public String getLocation() {
        return mLocation;
    }
}
