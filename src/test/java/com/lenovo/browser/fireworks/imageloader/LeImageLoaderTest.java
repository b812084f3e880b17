package com.lenovo.browser.fireworks.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeImageLoaderTest {
    static class Result implements LeFireworksImageResponse$OnImageLoadListener {
        volatile String error;
        volatile Object token;

        @Override
        public void onUiImageLoaded(Bitmap bitmap, Object token) {
        }

        @Override
        public void onImageLoadError(String name, Object token) {
            this.error = name;
            this.token = token;
        }

        @Override
        public void onWorkerImageLoaded(Bitmap bitmap, Object token) {
        }
    }

    private static void waitFor(Result result) throws InterruptedException {
        for (int i = 0; i < 200 && result.error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // A card's image that can't be fetched reports the failure with the card's token; while the
    // list flings (paused) the request waits and starts when loading resumes.
    @Test
    public void pausedRequestRunsOnResumeAndReportsFailure() throws Exception {
        LeImageLoader loader = LeImageLoader.getInstance();
        Result result = new Result();
        Object token = new Object();
        String url = "file:///no/such/picture.png";

        loader.setPaused(true);
        loader.load(new LeFireworksImageRequest(url, result, 100, 100, token));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(result.error);

        loader.setPaused(false);
        waitFor(result);
        assertEquals(url, result.error);
        assertEquals(token, result.token);
    }

    @Test
    public void emptyUrlFailsAtOnce() throws Exception {
        Result result = new Result();
        LeImageLoader.getInstance().load(new LeFireworksImageRequest("", result, 100, 100, "t"));
        waitFor(result);
        assertEquals("", result.error);
    }
}
