package com.lenovo.browser.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Events between the parts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeEventCenterTest {

	private static class Recorder implements LeEventCenter.EventListener {
		final List<Object> events = new ArrayList<Object>();
		Looper looper;

		@Override
		public void onEventRecieved(int eventId, Object data) {
			events.add(eventId + ":" + data);
			looper = Looper.myLooper();
		}
	}

	@Test
	public void aListenerHearsOnlyTheEventsItRegisteredForUntilItUnregisters() {
		LeEventCenter center = LeEventCenter.getInstance();
		Recorder recorder = new Recorder();
		center.registerObserver(recorder, 115);
		center.broadcastEvent(115, "wifi");
		center.broadcastEvent(116, "other");
		center.unregisterObserver(recorder, 115);
		center.broadcastEvent(115, "late");
		assertEquals(1, recorder.events.size());
		assertEquals("115:wifi", recorder.events.get(0));
	}

	@Test
	public void anEventFromABackgroundThreadIsDeliveredOnTheUiThread() throws Exception {
		final LeEventCenter center = LeEventCenter.getInstance();
		Recorder recorder = new Recorder();
		center.registerObserver(recorder, 302);
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				center.broadcastEvent(302, 0);
			}
		});
		worker.start();
		worker.join();
		assertTrue(recorder.events.isEmpty());
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("302:0", recorder.events.get(0));
		assertSame(Looper.getMainLooper(), recorder.looper);
		center.unregisterObserver(recorder, 302);
	}
}
