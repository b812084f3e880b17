package com.lenovo.browser.home.top.headgraph.httptask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.home.top.headgraph.model.LePictureModel;
import com.lenovo.browser.home.top.headgraph.model.LeWeatherModel;
import com.lenovo.browser.home.top.headgraph.presenter.LeCityCalculator;
import com.lenovo.browser.start.BrowserProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The head graph's weather for the located city and its activity picture, fetched by the
 * program's own tasks from the local stand-in server (a missing cache counts as one failure).
 */
@RunWith(RobolectricTestRunner.class)
public class HeadGraphTasksTest {
    private final AtomicReference<Object> loaded = new AtomicReference<>();
    private final AtomicInteger failures = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        localserver.LocalServer.start();
        BrowserProcess.installProviders();
        // the background threads the tasks run on (LeCoreManager.start)
        LeThreadCore.getInstance().start();
        LeBasicContainer.sContext = RuntimeEnvironment.getApplication();
    }

    private void await() throws InterruptedException {
        for (int i = 0; i < 200 && loaded.get() == null && failures.get() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private void requestWeather(String city) throws InterruptedException {
        LeHeadGraphWeatherHttpTask task = new LeHeadGraphWeatherHttpTask(new LeCityCalculator(),
                new LeHeadGraphWeatherHttpTask$RequestListener() {
                    @Override
                    public void onWeatherLoaded(LeWeatherModel model) {
                        loaded.set(model);
                    }

                    @Override
                    public void onWeatherFailed(String errorMessage) {
                        failures.incrementAndGet();
                    }
                });
        task.locationPref.setValue(city);
        task.load();
        task.requestWeather(true);
        await();
    }

    @Test
    public void weatherOfTheLocatedCity() throws Exception {
        requestWeather("beijing");
        LeWeatherModel weather = (LeWeatherModel) loaded.get();
        assertNotNull(weather);
        assertEquals("beijing", weather.getCity());
        assertEquals(12, weather.getTemperature());
        assertEquals(45, weather.getAqi());
        assertEquals("Cloudy", weather.getDate());
        assertTrue(weather.getUrl().contains("city_id=101010100"));
    }

    @Test
    public void weatherOfACityWithoutDataFails() throws Exception {
        requestWeather("chongqing");
        assertNull(loaded.get());
        assertEquals(2, failures.get());
    }

    @Test
    public void activityPictureNewerThanTheStoredVersion() throws Exception {
        LeHeadGraphPictureHttpTask task = new LeHeadGraphPictureHttpTask(new LeHeadGraphPictureHttpTask$RequestListener() {
            @Override
            public void onPictureLoaded(LePictureModel model) {
                if (model != null) {
                    loaded.set(model);
                }
            }

            @Override
            public void onPictureFailed(String message) {
                failures.incrementAndGet();
            }
        });
        task.load();
        task.requestPicture();
        await();
        LePictureModel picture = (LePictureModel) loaded.get();
        assertNotNull(picture);
        assertEquals("3", picture.getTitle());
        assertEquals("http://fw.alpha.example/static/figure/spring.png", picture.getImageUrl());
        assertEquals("http://fw.alpha.example/activity/spring", picture.getText());
    }
}
