package com.lenovo.webkit.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Size;
import android.view.Surface;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.video.PlayerView;
import com.lenovo.browser.webvideolist.VideoHostFilter;
import com.melsaro.webkit.WebView;

import org.chromium.media.MercuryMediaPlayer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.FloatViewManager;

/** Web video: a page's player handed to the native player, and its full-screen player. */
@RunWith(RobolectricTestRunner.class)
public class MeVideoManagerTest {
    /** The engine's media player of a page's video element; it records the events sent back to the page. */
    static class PagePlayer implements MercuryMediaPlayer {
        final int type;
        final List<Integer> htmlEvents = new ArrayList<>();

        PagePlayer(int type) {
            this.type = type;
        }

        @Override public int getType() { return type; }
        @Override public Delegate getDelegate() { return null; }
        @Override public void mediaRequestSendHtmlVideoEvent(int htmlVideoEvent) { htmlEvents.add(htmlVideoEvent); }
        @Override public void mediaRequestEnterFullscreen() { }
        @Override public void mediaSetVideoPlayingMode(int videoPlayingMode) { }
        @Override public void mediaUseAppVideoSurface(Surface surface) { }
        @Override public void mediaUseWebVideoSurface() { }
    }

    /** The engine's delegate of a page player the engine plays itself; it keeps the listener the player gives it. */
    static class EngineDelegate implements MercuryMediaPlayer.Delegate {
        MercuryMediaPlayer.DelegateVideoListener listener;

        @Override public boolean mediaPrepare() { return true; }
        @Override public void mediaSetWebVideoSurface(Surface surface) { }
        @Override public boolean mediaSetDataSource(String url, String cookie, String userAgent) { return true; }
        @Override public void mediaSetVolume(double volume) { }
        @Override public void mediaSeekTo(int timeMs) { }
        @Override public void mediaPlay() { }
        @Override public void mediaPause() { }
        @Override public int mediaGetCurrentPosition() { return 0; }
        @Override public int mediaGetDuration() { return 0; }
        @Override public Size mediaGetVideoSize() { return new Size(0, 0); }
        @Override public void mediaSetPlaybackRate(float playbackRate) { }
        @Override public void setDelegateVideoListener(MercuryMediaPlayer.DelegateVideoListener l) { listener = l; }
    }

    private Activity activity;
    private WebView page;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreContext.activityStart(activity.getPackageName(), activity);
        page = new WebView(activity);
        page.loadUrl("http://video.example/watch");
        VideoHostFilter.setLists(Collections.<String>emptyList(), Arrays.asList("live.example"));
    }

    @Test
    public void aPagePlayerGetsTheNativePlayerAndItsFullScreenView() {
        PagePlayer engine = new PagePlayer(MercuryMediaPlayer.MERCURY_MEDIA_PLAYER_TYPE_MEDIA_PLAYER);
        MeVideoManager.getInstance().onSetMecuryVideSurface(page, "p1", new WeakReference<MercuryMediaPlayer>(engine));

        LeMediaPlayer player = MeVideoManager.getInstance().getMediaPlayerFromPlayerid("p1");
        assertNotNull(player);
        final List<LeMediaPlayer.PlayerState> states = new ArrayList<>();
        player.mediaSetStateChangeListener(new LeMediaPlayer.StateChangeListener() {
            @Override
            public void onPlayerStateChange(LeMediaPlayer.PlayerState oldState, LeMediaPlayer.PlayerState newState) {
                states.add(newState);
            }
        });
        player.mediaSetDataSource("http://video.example/v.mp4", "");
        assertEquals(Arrays.asList(LeMediaPlayer.PlayerState.STATE_INITIALIZED), states);

        // Pausing from the browser tells the page, so its own controls follow.
        player.mediaPause(true);
        assertEquals(Arrays.asList(MercuryMediaPlayer.HTML_VIDEO_EVENT_PAUSE), engine.htmlEvents);

        PlayerView full = new PlayerView(activity, "p1", "A video", "http://video.example/watch", true);
        assertTrue(full.isPlayerActive());
        assertFalse(full.isPlaying());
        assertEquals("A video", full.getVideoName());
    }

    @Test
    public void blacklistedSitesAndEnginePlayedVideosGetNoNativePlayer() {
        WebView live = new WebView(activity);
        live.loadUrl("http://live.example/room");
        MeVideoManager.getInstance().onSetMecuryVideSurface(live, "p2",
                new WeakReference<MercuryMediaPlayer>(new PagePlayer(MercuryMediaPlayer.MERCURY_MEDIA_PLAYER_TYPE_MEDIA_PLAYER)));
        assertNull(MeVideoManager.getInstance().getMediaPlayerFromPlayerid("p2"));

        MeVideoManager.getInstance().onSetMecuryVideSurface(page, "p3",
                new WeakReference<MercuryMediaPlayer>(new PagePlayer(MercuryMediaPlayer.MERCURY_MEDIA_PLAYER_TYPE_MEDIA_CODEC)));
        assertNull(MeVideoManager.getInstance().getMediaPlayerFromPlayerid("p3"));
    }

    /**
     * A native player of a page player the engine plays through the delegate; the player's states go to the list.
     */
    private LeMediaPlayer delegatedPlayer(final EngineDelegate delegate, String playerId,
            final List<LeMediaPlayer.PlayerState> states) {
        PagePlayer engine = new PagePlayer(MercuryMediaPlayer.MERCURY_MEDIA_PLAYER_TYPE_MEDIA_CODEC) {
            @Override public Delegate getDelegate() { return delegate; }
        };
        LeMediaPlayer player = new LeMediaPlayer(activity, engine, playerId);
        player.mediaSetStateChangeListener(new LeMediaPlayer.StateChangeListener() {
            @Override
            public void onPlayerStateChange(LeMediaPlayer.PlayerState oldState, LeMediaPlayer.PlayerState newState) {
                states.add(newState);
            }
        });
        return player;
    }

    @Test
    public void aPlayerPlayedByTheEngineDelegateReportsItsStates() {
        final List<String> calls = new ArrayList<>();
        EngineDelegate delegate = new EngineDelegate() {
            @Override public void mediaPlay() { calls.add("play"); }
            @Override public void mediaPause() { calls.add("pause"); }
            @Override public int mediaGetDuration() { return 60000; }
        };
        List<LeMediaPlayer.PlayerState> states = new ArrayList<>();
        LeMediaPlayer player = delegatedPlayer(delegate, "p4", states);
        player.mediaPlay(true);
        player.mediaPause(true);
        assertEquals(Arrays.asList("play", "pause"), calls);

        delegate.listener.onPrepared();
        delegate.listener.onPlaybackComplete();
        assertEquals(Arrays.asList(LeMediaPlayer.PlayerState.STATE_PREPARED,
                LeMediaPlayer.PlayerState.STATE_PLAYBACK_COMPLETED), states);
    }

    @Test
    public void aNativePlayerHandedToTheEngineDelegateStopsItsOwnPlayback() {
        LeMediaPlayer player = new LeMediaPlayer(activity,
                new PagePlayer(MercuryMediaPlayer.MERCURY_MEDIA_PLAYER_TYPE_MEDIA_PLAYER), "p7");
        player.mediaPlay(true);
        assertTrue(player.mediaGetPlayWhenReady());

        final EngineDelegate delegate = new EngineDelegate();
        player.updateDelgatePlayer(activity, new PagePlayer(MercuryMediaPlayer.MERCURY_MEDIA_PLAYER_TYPE_MEDIA_CODEC) {
            @Override public Delegate getDelegate() { return delegate; }
        });
        player.mediaRelease();
        assertFalse(player.mediaGetPlayWhenReady());
    }

    @Test
    public void aPlayingVideoOfUnknownLengthIsNotReportedEnded() {
        final int[] position = {0};
        EngineDelegate delegate = new EngineDelegate() {
            @Override public int mediaGetCurrentPosition() { return position[0] += 1000; }
            @Override public Size mediaGetVideoSize() { return new Size(640, 360); }
        };
        List<LeMediaPlayer.PlayerState> states = new ArrayList<>();
        LeMediaPlayer player = delegatedPlayer(delegate, "p5", states);
        player.mediaSetVideoInfoUpdateListener(new LeMediaPlayer.VideoInfoUpdateListener() {
            @Override public void onLoading() { }
            @Override public void onSeekComplete() { }
            @Override public void onPositionUpdate(long progress) { }
            @Override public void onError(int what, int extra) { }
        });

        // A live stream: the engine does not know the length yet, and the picture is playing.
        delegate.listener.onVideoSizeChanged(640, 360);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(LeMediaPlayer.PlayerState.STATE_STARTED), states);
    }

    @Test
    public void aFloatWindowClosedAndThenDismissedIsRemovedOnce() {
        MeVideoManager.getInstance().onSetMecuryVideSurface(page, "p6",
                new WeakReference<MercuryMediaPlayer>(new PagePlayer(MercuryMediaPlayer.MERCURY_MEDIA_PLAYER_TYPE_MEDIA_PLAYER)));
        LeMediaPlayer player = MeVideoManager.getInstance().getMediaPlayerFromPlayerid("p6");
        FloatViewManager.getInstance().createFloatView(activity, "p6", player.new VideoInfo(640, 360, 0, 0),
                "A video", "http://video.example/watch");

        // A float view asked for again closes the window; dismissing the player then removes it.
        FloatViewManager.getInstance().closeFloatView("p6");
        ShadowLooper.idleMainLooper();
        FloatViewManager.getInstance().removeFloatView("p6");
        assertFalse(FloatViewManager.getInstance().hasFloatView("p6"));
    }
}
