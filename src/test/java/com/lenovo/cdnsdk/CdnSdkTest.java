package com.lenovo.cdnsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lenovo.cdnsdk.bean.ContenBean;
import com.lenovo.cdnsdk.bean.FeedChannelBean;
import com.lenovo.cdnsdk.listener.CdnListener;
import com.lenovo.cdnsdk.listener.ContentListener;
import com.lenovo.cdnsdk.listener.FeedsChannelListener;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The feed SDK against the local feed stand-in, as TabModel and NewsListLoader call it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CdnSdkTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        context = RuntimeEnvironment.getApplication();
        CdnSdk.INIT.init(context, "position-1", "device-1", "oaid-1", CdnApi.MobileType.PHONE);
    }

    /** Runs the main looper until the reference is set, as the SDK answers on the main thread. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from the feed SDK", ref.get());
        return ref.get();
    }

    private static AtomicReference<Object> load(String site, int action) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        CdnSdk.INIT.content(site, "TestAgent/1.0", action, new ContentListener() {
            @Override
            public void onSuccess(ContenBean bean) {
                result.compareAndSet(null, bean);
            }

            @Override
            public void onError(int state) {
                result.compareAndSet(null, state);
            }
        });
        await(result);
        return result;
    }

    @Test
    public void loadsPagesOfASiteAndRefreshStartsOver() throws Exception {
        ContenBean first = (ContenBean) load("1", CdnApi.Operate.LOAD_FIRST).get();
        assertEquals(4, first.data.size());
        assertEquals("City opens new riverside park", first.data.get(0).title);
        assertEquals(1765584000, first.data.get(0).publishTimestamp);
        assertEquals(3, first.data.get(0).feedbacks.size());
        assertEquals(CdnApi.ImageModel.NO_IMAGE, first.data.get(0).getImageModel());
        assertEquals(2, CdnSdk.INIT.getSitePage("1"));

        ContenBean more = (ContenBean) load("1", CdnApi.Operate.LOAD_MORE).get();
        assertEquals(2, more.data.size());
        assertEquals("School choir tours three towns", more.data.get(0).title);
        assertEquals(3, CdnSdk.INIT.getSitePage("1"));
        assertEquals(1, CdnSdk.INIT.getSitePage("5"));

        ContenBean refreshed = (ContenBean) load("1", CdnApi.Operate.LOAD_REFRESH).get();
        assertEquals("City opens new riverside park", refreshed.data.get(0).title);
    }

    @Test
    public void pastTheLastPageIsNoDataAndKeepsThePage() throws Exception {
        load("5", CdnApi.Operate.LOAD_FIRST);
        assertEquals(2, CdnSdk.INIT.getSitePage("5"));
        assertEquals(CdnApi.ErrorCode.NO_DATA, load("5", CdnApi.Operate.LOAD_MORE).get());
        assertEquals(2, CdnSdk.INIT.getSitePage("5"));
    }

    @Test
    public void loadActionOutsideTheOperateCodesIsRefused() {
        try {
            CdnSdk.INIT.content("1", "ua", CdnApi.Operate.LOAD_MORE + 1, null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void loadsTheChannelsAndKeepsTheirVersion() throws Exception {
        final AtomicReference<FeedChannelBean> result = new AtomicReference<>();
        CdnSdk.INIT.getFeedsChannel("unit-1", new FeedsChannelListener() {
            @Override
            public void onSuccess(FeedChannelBean bean) {
                result.set(bean);
            }
        });
        FeedChannelBean channels = await(result);
        assertEquals(3, channels.data.size());
        assertEquals("科技", channels.data.get(1).showName);
        assertEquals(1, channels.data.get(0).defaultX);
        assertEquals("2", com.lenovo.cdnsdk.tracking.ChannelPrefs.prefs.getString("CHANNEL_VERSION", null));
    }

    @Test
    public void reportsFillTheClickAreaAndTheDislikeReasons() throws Exception {
        ContenBean page = (ContenBean) load("3", CdnApi.Operate.LOAD_FIRST).get();
        ContenBean.DataBean item = page.data.get(0);
        Path log = LocalServer.state("feed/reports.log");
        int before = Files.exists(log) ? Files.readAllLines(log).size() : 0;
        final AtomicReference<String> clicked = new AtomicReference<>();
        final AtomicReference<String> disliked = new AtomicReference<>();
        CdnSdk.INIT.clickReport(item.clickUrl, CdnApi.ClickType.IMAG_NO_2, listener(clicked));
        CdnSdk.INIT.feedback(item.feedbackUrl, Arrays.asList("seen_before", "low_quality"), listener(disliked));
        assertEquals("Success", await(clicked));
        assertEquals("Success", await(disliked));
        List<String> lines = Files.readAllLines(log);
        String reports = String.join("\n", lines.subList(before, lines.size()));
        assertTrue(reports, reports.contains("\tclick\ts1\t2\t"));
        assertTrue(reports, reports.contains("\tfeedback\ts1\t\tseen_before,low_quality"));
    }

    @Test
    public void aReportThatCannotConnectIsANetError() throws Exception {
        final AtomicReference<String> clicked = new AtomicReference<>();
        CdnSdk.INIT.clickReport("https://127.0.0.1:1/click", CdnApi.ClickType.TITLE, listener(clicked));
        assertEquals("error " + CdnApi.ErrorCode.NET_ERROR, await(clicked));
    }

    private static CdnListener listener(final AtomicReference<String> ref) {
        return new CdnListener() {
            @Override
            public void onSuccess(String result) {
                ref.set(result);
            }

            @Override
            public void onError(int state) {
                ref.set("error " + state);
            }
        };
    }
}
