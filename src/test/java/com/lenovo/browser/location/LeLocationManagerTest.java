package com.lenovo.browser.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.LeCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The location the weather and the pages ask for, with its place names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeLocationManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CoreContext.sContext = app;
    }

    private static class Recorder implements LocationListener {
        LocationInfo info;
        int error;

        @Override
        public void onLocationSuccess(boolean isUpdateInfo, LocationInfo info) {
            this.info = info;
        }

        @Override
        public void onLocationFail(int errCode) {
            error = errCode;
        }
    }

    private static void idleUntil(Recorder recorder) throws InterruptedException {
        for (int i = 0; i < 100 && recorder.info == null && recorder.error == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aFixIsKeptAndHandedToListeners() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager system = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        Recorder recorder = new Recorder();
        LeLocationManager.getInstance().registerListener(recorder);
        LeLocationManager.getInstance().forceLocation();
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        fix.setAccuracy(25f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(system).simulateLocation(fix);
        idleUntil(recorder);
        LeLocationManager.getInstance().unregisterListener(recorder);

        assertNotNull("no location", recorder.info);
        assertEquals(30.5, recorder.info.getLatitude(), 1e-9);
        assertEquals(25.0, recorder.info.getRadius(), 1e-9);
        assertSame(recorder.info, LeLocationManager.getInstance().getLocationInfo());

        // A kept location younger than the age asked for is handed on at once, with no new fix.
        final Object[] handed = new Object[1];
        LeLocationManager.getInstance().getLocationInfoAsyc(60000L, new LeCallback() {
            @Override
            public void onCallback(Object object) {
                handed[0] = object;
            }
        });
        assertSame(recorder.info, handed[0]);
    }

    @Test
    public void withoutTheLocationPermissionTheListenersHearOfTheFailure() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Recorder recorder = new Recorder();
        LeLocationManager.getInstance().registerListener(recorder);
        LeLocationManager.getInstance().forceLocation();
        idleUntil(recorder);
        LeLocationManager.getInstance().unregisterListener(recorder);

        assertTrue(recorder.info == null);
        assertEquals(LeLocationManager.ERROR_NO_PERMISSION, recorder.error);
    }
}
