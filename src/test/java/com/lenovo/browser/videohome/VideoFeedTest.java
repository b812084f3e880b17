package com.lenovo.browser.videohome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lenovo.browser.videohome.bean.VideoInfo;
import com.lenovo.browser.videohome.bean.ViedeoChannelBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;
import unnamed.HttpClient;
import unnamed.VideoFeedRepository;
import unnamed.VideoListPresenter;

/**
 * The video home's feeds (channels, a channel's videos, a video's details, "not interested")
 * through VideoFeedRepository and VideoListPresenter, as the fragments call them, against the local
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // the device's "not interested" history starts empty
        java.nio.file.Files.deleteIfExists(LocalServer.state("browser/video_feedback.tsv"));
        // What the application does at start for the shared OkHttp client.
        HttpClient.init(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper (where the answers are posted) until the value arrives. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no answer", ref.get());
        return ref.get();
    }

    private static List<VideoInfo> fetch(String channelId) throws InterruptedException {
        final AtomicReference<List<VideoInfo>> result = new AtomicReference<>();
        new VideoListPresenter().fetchVideoList(channelId, new VideoListPresenter.VideoListCallback() {
            @Override
            public void onLoaded(List<VideoInfo> videoInfos) {
                result.set(videoInfos);
            }

            @Override
            public void onFailed() {
                throw new AssertionError("video list failed for channel " + channelId);
            }
        });
        return await(result);
    }

    private static List<String> ids(List<VideoInfo> videos) {
        List<String> ids = new ArrayList<>();
        for (VideoInfo video : videos) {
            ids.add(video.id);
        }
        return ids;
    }

    @Test
    public void channelsOfTheVideoHome() throws Exception {
        final AtomicReference<List<ViedeoChannelBean.ViedeoChannel>> channels = new AtomicReference<>();
        VideoFeedRepository.INIT.fetchChannels(new VideoFeedRepository.ChannelsCallback() {
            @Override
            public void onLoaded(List<ViedeoChannelBean.ViedeoChannel> list) {
                channels.set(list);
            }

            @Override
            public void onFailed() {
                throw new AssertionError("channels failed");
            }
        });
        List<ViedeoChannelBean.ViedeoChannel> list = await(channels);
        assertEquals(3, list.size());
        assertEquals(1, list.get(0).index);
        assertEquals("小视频", list.get(0).name);
    }

    @Test
    public void channelVideosNewestFirstWithTheirStream() throws Exception {
        List<VideoInfo> videos = fetch("2");
        assertFalse(videos.isEmpty());
        for (int i = 1; i < videos.size(); i++) {
            assertTrue(videos.get(i - 1).createAt >= videos.get(i).createAt);
        }
        VideoInfo first = videos.get(0);
        assertEquals("https://video.example/stream/" + first.id + ".mp4", first.videoDetail.streamUrl);

        final AtomicReference<VideoInfo> detail = new AtomicReference<>();
        VideoFeedRepository.INIT.loadVideoInfo(first.id, new VideoFeedRepository.VideoInfoCallback() {
            @Override
            public void onLoaded(VideoInfo videoInfo) {
                detail.set(videoInfo);
            }

            @Override
            public void onFailed() {
                throw new AssertionError("video info failed");
            }
        });
        assertEquals(first.title, await(detail).title);
    }

    @Test
    public void dislikedVideoLeavesTheChannel() throws Exception {
        List<VideoInfo> before = fetch("1");
        assertFalse(before.isEmpty());
        String disliked = before.get(0).id;

        // "Not interested", reason 1, as the dislike dialog sends it.
        VideoFeedRepository.INIT.submitVideoEvent("1", "1", disliked);
        List<String> after = ids(fetch("1"));
        for (int i = 0; i < 50 && after.contains(disliked); i++) {
            Thread.sleep(50);
            after = ids(fetch("1"));
        }
        assertFalse(after.contains(disliked));
    }
}
