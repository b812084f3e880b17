// Stand-in for Chromium's org.chromium.base (part of the second web engine, a renderer): the generated entry points into the engine's native
// code. There is no native engine here: each call is dropped.
package org.chromium.base.natives;

import android.view.Surface;

public class GEN_JNI {
    public static boolean TESTING_ENABLED;
    public static boolean REQUIRE_MOCK;

    public static void org_chromium_media_MercuryMediaPlayerBridge_onMediaError(long nativeMediaPlayerBridge, Object caller, int what) {}
    public static void org_chromium_media_MercuryMediaPlayerBridge_onMediaPrepared(long nativeMediaPlayerBridge, Object caller) {}
    public static void org_chromium_media_MercuryMediaPlayerBridge_onPlaybackComplete(long nativeMediaPlayerBridge, Object caller) {}
    public static void org_chromium_media_MercuryMediaPlayerBridge_onVideoSizeChanged(long nativeMediaPlayerBridge, Object caller, int width, int height) {}
    public static void org_chromium_media_MercuryMediaPlayerBridge_requestSendHtmlVideoEvent(long nativeMediaPlayerBridge, Object caller, int htmlVideoEvent) {}
    public static void org_chromium_media_MercuryMediaPlayerBridge_requestVideoPlayingOnMode(long nativeMediaPlayerBridge, Object caller, int videoPlayingMode) {}
    public static void org_chromium_media_MercuryMediaPlayerBridge_requestWebViewEnterFullscreen(long nativeMediaPlayerBridge, Object caller) {}
    public static void org_chromium_mercury_1webview_MediaCodecMercuryMediaPlayer_setVolume(long player, Object caller, float volume) {}
    public static void org_chromium_mercury_1webview_MediaCodecMercuryMediaPlayer_setSpeed(long player, Object caller, float speed) {}
    public static void org_chromium_mercury_1webview_MediaCodecMercuryMediaPlayer_pause(long player, Object caller) {}
    public static void org_chromium_mercury_1webview_MediaCodecMercuryMediaPlayer_play(long player, Object caller) {}
    public static void org_chromium_mercury_1webview_MediaCodecMercuryMediaPlayer_seekTo(long player, Object caller, int timeMsec) {}
    public static void org_chromium_mercury_1webview_MediaCodecMercuryMediaPlayer_setAppSurface(long player, Object caller, Surface surface) {}
}
