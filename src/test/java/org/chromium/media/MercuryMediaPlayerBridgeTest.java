package org.chromium.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Size;
import android.view.Surface;

import org.chromium.base.natives.GEN_JNI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MercuryMediaPlayerBridgeTest {
    /** The player class the browser names; it records what the bridge asks of it. */
    public static class RecordingDelegate implements MercuryMediaPlayer.Delegate {
        static RecordingDelegate last;
        final String token;
        final List<String> calls = new ArrayList<>();
        MercuryMediaPlayer.DelegateVideoListener listener;

        public RecordingDelegate(String token) {
            this.token = token;
            last = this;
        }

        @Override public boolean mediaPrepare() { calls.add("prepare"); return true; }
        @Override public void mediaSetWebVideoSurface(Surface surface) { }
        @Override public boolean mediaSetDataSource(String url, String cookie, String userAgent) { calls.add("source " + url); return true; }
        @Override public void mediaSetVolume(double volume) { }
        @Override public void mediaSeekTo(int timeMs) { calls.add("seek " + timeMs); }
        @Override public void mediaPlay() { calls.add("play"); }
        @Override public void mediaPause() { calls.add("pause"); }
        @Override public int mediaGetCurrentPosition() { return 1500; }
        @Override public int mediaGetDuration() { return 9000; }
        @Override public Size mediaGetVideoSize() { return new Size(0, 0); }
        @Override public void mediaSetPlaybackRate(float playbackRate) { }
        @Override public void setDelegateVideoListener(MercuryMediaPlayer.DelegateVideoListener videoListener) { listener = videoListener; }
    }

    private final List<String> toNative = new ArrayList<>();
    private String savedClassName;

    @Before
    public void setUp() {
        savedClassName = MercuryMediaPlayer.PlayerClassNameHolder.getPlayerClassName();
        GEN_JNI.TESTING_ENABLED = true;
        MercuryMediaPlayerBridgeJni.TEST_HOOKS.setInstanceForTesting(new MercuryMediaPlayerBridge.Natives() {
            @Override public void onMediaError(long bridge, MercuryMediaPlayerBridge jniObj, int what) { toNative.add("error " + what); }
            @Override public void onMediaPrepared(long bridge, MercuryMediaPlayerBridge jniObj) { toNative.add("prepared " + bridge); }
            @Override public void onPlaybackComplete(long bridge, MercuryMediaPlayerBridge jniObj) { toNative.add("complete"); }
            @Override public void onVideoSizeChanged(long bridge, MercuryMediaPlayerBridge jniObj, int width, int height) { toNative.add("size " + width + "x" + height); }
            @Override public void requestSendHtmlVideoEvent(long bridge, MercuryMediaPlayerBridge jniObj, int event) { toNative.add("event " + event); }
            @Override public void requestVideoPlayingOnMode(long bridge, MercuryMediaPlayerBridge jniObj, int mode) { toNative.add("mode " + mode); }
            @Override public void requestWebViewEnterFullscreen(long bridge, MercuryMediaPlayerBridge jniObj) { toNative.add("fullscreen"); }
        });
    }

    @After
    public void tearDown() {
        MercuryMediaPlayer.PlayerClassNameHolder.setPlayerClassName(savedClassName);
        MercuryMediaPlayerBridgeJni.TEST_HOOKS.setInstanceForTesting(null);
        GEN_JNI.TESTING_ENABLED = false;
    }

    @Test
    public void nativeCommandsReachTheNamedPlayerAndItsEventsGoBack() {
        MercuryMediaPlayer.PlayerClassNameHolder.setPlayerClassName(RecordingDelegate.class.getName());
        MercuryMediaPlayerBridge bridge = new MercuryMediaPlayerBridge(42L, "player-1");

        assertTrue(bridge.setDataSource("http://video.example/a.mp4", "", "UA", false));
        assertTrue(bridge.prepareAsync());
        bridge.start();
        bridge.seekTo(3000);
        assertEquals(9000, bridge.getDuration());

        RecordingDelegate player = RecordingDelegate.last;
        assertEquals("player-1", player.token);
        assertEquals("[source http://video.example/a.mp4, prepare, play, seek 3000]", player.calls.toString());

        player.listener.onPrepared();
        player.listener.onVideoSizeChanged(640, 360);
        assertEquals("[prepared 42, size 640x360]", toNative.toString());

        // Once native let go of the bridge, the player's events are dropped.
        bridge.destroy();
        player.listener.onPlaybackComplete();
        bridge.mediaRequestEnterFullscreen();
        assertEquals(2, toNative.size());
    }

    @Test
    public void aPlayerClassThatCannotBeMadeLeavesTheBridgeWithoutPlayer() {
        MercuryMediaPlayer.PlayerClassNameHolder.setPlayerClassName("org.chromium.media.NoSuchPlayer");
        MercuryMediaPlayerBridge bridge = new MercuryMediaPlayerBridge(7L, "t");
        assertFalse(bridge.prepareAsync());
        assertEquals(-1, bridge.getDuration());
        assertEquals(-1, bridge.getCurrentPosition());
    }
}
