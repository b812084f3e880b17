package com.lenovo.browser.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.LeCallback;
import com.lenovo.browser.core.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the device's location through the system's location providers and the place names for it
 * through the Geocoder, keeps the last one, and tells the registered listeners of each result.
 */
public class LeLocationManager extends LeBasicContainer {

    public static final int ERROR_NO_PERMISSION = 1;
    public static final int ERROR_NO_PROVIDER = 2;

    private static final String TAG = "LeLocationManager";

    private static LeLocationManager sInstance;

    private final List<LocationListener> mListeners = new ArrayList<LocationListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationInfo mLocationInfo;
    private android.location.LocationListener mRequest;

    public static LeLocationManager getInstance() {
        if (sInstance == null) {
            synchronized (LeLocationManager.class) {
                if (sInstance == null) {
                    sInstance = new LeLocationManager();
                }
            }
        }
        return sInstance;
    }

    private LeLocationManager() {
    }

    public void registerListener(LocationListener listener) {
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void unregisterListener(LocationListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /** The last location found, or null before the first one. */
    public LocationInfo getLocationInfo() {
        return mLocationInfo;
    }

    /**
     * Hands the kept location to the callback when it is younger than maxAge ms, else asks for a
     * new one and hands that (null when none is found).
     */
    public void getLocationInfoAsyc(long maxAge, final LeCallback callback) {
        LocationInfo info = mLocationInfo;
        if (info != null && System.currentTimeMillis() - info.getTime() < maxAge) {
            callback.onCallback(info);
            return;
        }
        registerListener(new LocationListener() {
            @Override
            public void onLocationSuccess(boolean isUpdateInfo, LocationInfo info) {
                unregisterListener(this);
                callback.onCallback(info);
            }

            @Override
            public void onLocationFail(int errCode) {
                unregisterListener(this);
                callback.onCallback(null);
            }
        });
        forceLocation();
    }

    /** Asks the providers for a new fix; the listeners hear of it when it comes. */
    public void forceLocation() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                requestFix();
            }
        });
    }

    private void requestFix() {
        Context context = sContext;
        if (context == null || (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)) {
            notifyFail(ERROR_NO_PERMISSION);
            return;
        }
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        if (manager != null) {
            for (String name : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (manager.getAllProviders().contains(name) && manager.isProviderEnabled(name)) {
                    provider = name;
                    break;
                }
            }
        }
        if (provider == null) {
            notifyFail(ERROR_NO_PROVIDER);
            return;
        }
        try {
            if (mRequest != null) {
                return;
            }
            mRequest = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    manager.removeUpdates(this);
                    mRequest = null;
                    resolve(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                    manager.removeUpdates(this);
                    mRequest = null;
                    notifyFail(ERROR_NO_PROVIDER);
                }
            };
            manager.requestLocationUpdates(provider, 0L, 0f, mRequest, Looper.getMainLooper());
        } catch (SecurityException e) {
            mRequest = null;
            notifyFail(ERROR_NO_PERMISSION);
        }
    }

    /** Looks up the place names off the main thread, then keeps and hands on the result. */
    private void resolve(final Location location) {
        final Context context = sContext;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address address = null;
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> list = new Geocoder(context, Locale.getDefault())
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (list != null && !list.isEmpty()) {
                            address = list.get(0);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "geocoder: " + e);
                    }
                }
                final LocationInfo info = new LocationInfo(location, address);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLocationInfo = info;
                        for (LocationListener listener : copyListeners()) {
                            listener.onLocationSuccess(true, info);
                        }
                    }
                });
            }
        }, TAG).start();
    }

    private void notifyFail(int errCode) {
        for (LocationListener listener : copyListeners()) {
            listener.onLocationFail(errCode);
        }
    }

    private List<LocationListener> copyListeners() {
        synchronized (mListeners) {
            return new ArrayList<LocationListener>(mListeners);
        }
    }
}
