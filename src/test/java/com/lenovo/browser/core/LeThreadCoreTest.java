package com.lenovo.browser.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Work in the background and on the UI thread without a crash taking the app down. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeThreadCoreTest {

	@After
	public void tearDown() {
		LeThreadCore.getInstance().quit();
	}

	@Test
	public void postedTasksRunInTheBackgroundAndAFailingOneDoesNotStopTheRunners() throws Exception {
		LeThreadCore core = LeThreadCore.getInstance();
		core.start();
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<Thread> ranOn = new AtomicReference<Thread>();
		for (int i = 0; i < 5; i++) {
			core.post(new SafeRunnable() {
				@Override
				public void runSafely() {
					throw new IllegalStateException("task fails");
				}
			});
		}
		core.post(new LeThreadTask() {
			@Override
			public void runSafely() {
				ranOn.set(Thread.currentThread());
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertNotSame(Looper.getMainLooper().getThread(), ranOn.get());
	}

	@Test
	public void delayedWorkRunsOnTheLooperThread() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<Looper> looper = new AtomicReference<Looper>();
		LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
			@Override
			public void runSafely() {
				looper.set(Looper.myLooper());
				done.countDown();
			}
		}, 10);
		ShadowSystemClock.advanceBy(Duration.ofMillis(20));
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertTrue(looper.get() != null && looper.get() != Looper.getMainLooper());
	}

	@Test
	public void checkedWorkRunsOnlyWhileItsContextIsEnabled() {
		Context context = RuntimeEnvironment.getApplication();
		final int[] runs = {0};
		SafeRunnable checked = new SafeRunnable(context, true) {
			@Override
			public void runSafely() {
				runs[0]++;
			}
		};
		checked.run();
		assertEquals(0, runs[0]);
		LeSafeBox.enable(context);
		checked.run();
		assertEquals(1, runs[0]);
		LeSafeBox.disable(context);
		checked.run();
		assertEquals(1, runs[0]);
		assertFalse(LeSafeBox.isEnabled(context));
	}
}
