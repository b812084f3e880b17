/*
 * Java-to-native bridge for MediaCodecMercuryMediaPlayer.Natives: get picks the implementation,
 * and each method forwards its arguments unchanged to the matching static method in GEN_JNI. In
 * test builds, a mock installed through TEST_HOOKS takes precedence. When mocks are required but
 * none is set, get throws instead of reaching native code. Otherwise each get call returns a new,
 * stateless instance.
 */
package org.chromium.mercury_webview;

import android.view.Surface;

import org.chromium.base.JniStaticTestMocker;
import org.chromium.base.annotations.CheckDiscard;
import org.chromium.base.natives.GEN_JNI;

@CheckDiscard("crbug.com/993421")
final class MediaCodecMercuryMediaPlayerJni
    implements MediaCodecMercuryMediaPlayer.Natives {
  public static final JniStaticTestMocker<MediaCodecMercuryMediaPlayer.Natives> TEST_HOOKS =
      new JniStaticTestMocker<MediaCodecMercuryMediaPlayer.Natives>() {
        @Override
        public void setInstanceForTesting(MediaCodecMercuryMediaPlayer.Natives instance) {
          // Stores the mock in a static field, so it applies to all later get calls until it is
          // replaced; passing null restores the default path.
          MediaCodecMercuryMediaPlayerJni.testInstance = instance;
        }
      };

  private static MediaCodecMercuryMediaPlayer.Natives testInstance;

  public static MediaCodecMercuryMediaPlayer.Natives get() {
    if (GEN_JNI.TESTING_ENABLED) {
      if (testInstance != null) return testInstance;
      // Reached only when testing is enabled and no mock is set.
      if (GEN_JNI.REQUIRE_MOCK)
        throw new UnsupportedOperationException(
            "No mock found for the native implementation for "
                + "org.chromium.mercury_webview.MediaCodecMercuryMediaPlayer.Natives. "
                + "The current configuration requires all native implementations to have a mock"
                + " instance.");
    }
    // The instance holds no state, so a new object per call costs only the allocation.
    return new MediaCodecMercuryMediaPlayerJni();
  }

  @Override
  public void setVolume(long codec, MediaCodecMercuryMediaPlayer caller, float volume) {
    // The handle is passed through as it is; its validity is checked by the caller's assertion,
    // not here.
    GEN_JNI.org_chromium_mercury_1webview_MediaCodecMercuryMediaPlayer_setVolume(
        codec, caller, volume);
  }

  @Override
  public void setSpeed(long codec, MediaCodecMercuryMediaPlayer caller, float speed) {
    GEN_JNI.org_chromium_mercury_1webview_MediaCodecMercuryMediaPlayer_setSpeed(
        codec, caller, speed);
  }

  @Override
  public void pause(long codec, MediaCodecMercuryMediaPlayer caller) {
    GEN_JNI.org_chromium_mercury_1webview_MediaCodecMercuryMediaPlayer_pause(codec, caller);
  }

  @Override
  public void play(long codec, MediaCodecMercuryMediaPlayer caller) {
    GEN_JNI.org_chromium_mercury_1webview_MediaCodecMercuryMediaPlayer_play(codec, caller);
  }

  @Override
  public void seekTo(long codec, MediaCodecMercuryMediaPlayer caller, int timeMsec) {
    GEN_JNI.org_chromium_mercury_1webview_MediaCodecMercuryMediaPlayer_seekTo(
        codec, caller, timeMsec);
  }

  @Override
  public void setAppSurface(
      long codec, MediaCodecMercuryMediaPlayer caller, android.view.Surface surface) {
    GEN_JNI.org_chromium_mercury_1webview_MediaCodecMercuryMediaPlayer_setAppSurface(
        codec, caller, surface);
  }
}
