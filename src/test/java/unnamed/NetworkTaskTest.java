package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.LeThreadCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** HTTP requests through NetworkTask and LeHttpTask, against the local stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTaskTest {

    private static final String UNIVERSION = "http://browser.example/universion/get";

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        CoreContext.sContext = RuntimeEnvironment.getApplication();
        // No activity runs here: checked background work (the cache loads) runs, whatever activity an earlier
        // test left behind.
        CoreContext.sActivity = null;
        LeThreadCore.getInstance().start();
    }

    @After
    public void tearDown() {
        LeThreadCore.getInstance().quit();
    }

    private static class Outcome implements NetworkTask.NetworkTaskCallback {
        final CountDownLatch done = new CountDownLatch(1);
        volatile byte[] data;
        volatile boolean failed;

        @Override
        public void onReceiveHeadSuccess() {
        }

        @Override
        public void onReceiveSuccess(byte[] data) {
            this.data = data;
            done.countDown();
        }

        @Override
        public void onRequestFail() {
            failed = true;
            done.countDown();
        }

        void await() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void aRequestWithParametersBringsTheServersAnswerToTheCallback() throws Exception {
        Outcome outcome = new Outcome();
        NetworkTask task = new NetworkTask(UNIVERSION);
        task.setCallback(outcome);
        task.request("version=0", false, null);
        outcome.await();
        JSONObject json = new JSONObject(new String(outcome.data, "utf-8"));
        assertEquals(0, json.getInt("err_no"));
        assertEquals(outcome.data.length, task.getSize());
    }

    @Test
    public void refusedDataAndErrorStatusesReachTheCallbackAsFailures() throws Exception {
        Outcome refused = new Outcome();
        NetworkTask strict = new NetworkTask(UNIVERSION) {
            @Override
            protected boolean parseResponse(byte[] data, NetworkRequest request) {
                return false;
            }
        };
        strict.setCallback(refused);
        strict.request("version=0", false, null);
        refused.await();
        assertTrue(refused.failed);

        Outcome missing = new Outcome();
        NetworkTask wrongPath = new NetworkTask("http://browser.example/no/such/service");
        wrongPath.setCallback(missing);
        wrongPath.request(null, false, null);
        missing.await();
        assertTrue(missing.failed);
    }

    /** Records what LeHttpTask hands its subclass. */
    private static class RecordingTask extends LeHttpTask {
        final List<String> parsed = new ArrayList<String>();
        final List<Boolean> fromCache = new ArrayList<Boolean>();

        RecordingTask(String cachePath) {
            super(UNIVERSION, cachePath, null);
        }

        @Override
        protected boolean parseContent(NetworkRequest task, String content, boolean isFromCacheFile, boolean useDefault) {
            parsed.add(content);
            fromCache.add(isFromCacheFile);
            return content.contains("err_no");
        }
    }

    private static LeHttpTask.Callback2 latchOn(final CountDownLatch latch) {
        return new LeHttpTask.Callback2() {
            @Override
            public void onRequestSuccess(NetworkRequest task) {
                latch.countDown();
            }

            @Override
            public void onSuccess() {
                latch.countDown();
            }

            @Override
            public void onRequestFailed(NetworkRequest task) {
            }

            @Override
            public void onError() {
            }
        };
    }

    @Test
    public void fetchedContentIsParsedCachedAndReadFromTheCacheNextTime() throws Exception {
        File cache = new File(CoreContext.sContext.getCacheDir(), "universion.dat");
        cache.delete();

        RecordingTask first = new RecordingTask(cache.getAbsolutePath());
        CountDownLatch fetched = new CountDownLatch(1);
        first.setCallback(latchOn(fetched));
        first.load();
        first.request("version=0", false, null);
        assertTrue(fetched.await(10, TimeUnit.SECONDS));
        assertEquals(Boolean.FALSE, first.fromCache.get(0));
        assertTrue(cache.length() > 0);

        RecordingTask second = new RecordingTask(cache.getAbsolutePath());
        CountDownLatch loaded = new CountDownLatch(1);
        second.setCallback(latchOn(loaded));
        second.load();
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        assertEquals(Boolean.TRUE, second.fromCache.get(0));
        assertEquals(first.parsed.get(0), second.parsed.get(0));
    }
}
