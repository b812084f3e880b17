package com.lenovo.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lenovo.browser.center.LeEventCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Network state (the data-connection listener and event 115) and the URL tracking parameters. */
@RunWith(RobolectricTestRunner.class)
public class LeNetworkManagerTest {

	@Test
	public void dataConnectionChangeBroadcastsNetworkEvent() throws Exception {
		final List<Integer> events = new ArrayList<Integer>();
		LeEventCenter.getInstance().registerObserver(new LeEventCenter.EventListener() {
			@Override
			public void onEventRecieved(int eventId, Object data) {
				events.add(eventId);
			}
		}, 115);

		LeNetworkManager.getInstance().init();
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		PhoneStateListener listener = null;
		for (int i = 0; i < 100 && (listener = Shadows.shadowOf(tm).getListener()) == null; i++) {
			Thread.sleep(20);
		}
		assertNotNull("init registers a phone state listener", listener);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		events.clear();

		listener.onDataConnectionStateChanged(TelephonyManager.DATA_CONNECTED, TelephonyManager.NETWORK_TYPE_LTE);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(115), events);
	}

	@Test
	public void processUrlAppendsTheTrackingQuery() {
		String withQuery = LeNetworkManager.processUrl("http://portal.example/p?x=1");
		assertTrue(withQuery, withQuery.startsWith("http://portal.example/p?x=1&gt_ver="));
		assertTrue(withQuery, withQuery.contains("&gt_uid="));

		String plain = LeNetworkManager.processUrl("http://portal.example/p");
		assertTrue(plain, plain.startsWith("http://portal.example/p?gt_ver="));
		String open = LeNetworkManager.processUrl("http://portal.example/p?");
		assertTrue(open, open.startsWith("http://portal.example/p?gt_ver="));
		assertFalse(plain, plain.contains(" "));
	}
}
