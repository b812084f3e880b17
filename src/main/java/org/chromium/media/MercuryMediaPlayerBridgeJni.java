/*
 * Supplies the Natives implementation that the bridge uses to reach native code. get returns the
 * registered test instance when testing is enabled and one is set. It throws if a mock is required
 * but missing, and otherwise returns a new instance. Each method of that instance forwards its
 * arguments unchanged to the matching static GEN_JNI entry point.
 */
package org.chromium.media;

import org.chromium.base.JniStaticTestMocker;
import org.chromium.base.annotations.CheckDiscard;
import org.chromium.base.natives.GEN_JNI;

@CheckDiscard("crbug.com/993421")
final class MercuryMediaPlayerBridgeJni implements MercuryMediaPlayerBridge.Natives {
    /**
     * Set through TEST_HOOKS and consulted only when GEN_JNI.TESTING_ENABLED is true.
     */
    private static MercuryMediaPlayerBridge.Natives testInstance;
    public static final JniStaticTestMocker<MercuryMediaPlayerBridge.Natives> TEST_HOOKS =
            new JniStaticTestMocker<MercuryMediaPlayerBridge.Natives>() {
        @Override
        public void setInstanceForTesting(MercuryMediaPlayerBridge.Natives instance) {
            testInstance = instance;
        }
    };

    /**
     * Called on every outbound event. The class has no instance fields, so a fresh object per call
     * holds no state.
     */
    public static MercuryMediaPlayerBridge.Natives get() {
        if (GEN_JNI.TESTING_ENABLED) {
            if (testInstance != null) {
                return testInstance;
            }
            // In a configuration that requires mocks, a missing test instance fails here instead
            // of reaching the real native code.
            if (GEN_JNI.REQUIRE_MOCK) {
                throw new UnsupportedOperationException(
                        "No mock found for the native implementation for"
                        + " org.chromium.media.MercuryMediaPlayerBridge.Natives. The current configuration"
                        + " requires "
                        + "all native implementations to have a mock instance.");
            }
        }
        // Production path: a forwarder to the generated native methods.
        return new MercuryMediaPlayerBridgeJni();
    }

    @Override
    public void onMediaError(long nativeMediaPlayerBridge, MercuryMediaPlayerBridge jniObj,
            int what) {
        // GEN_JNI entry points are named after the package, class and method, so renaming a
        // Natives method also changes the native symbol it binds to.
        GEN_JNI.org_chromium_media_MercuryMediaPlayerBridge_onMediaError(
                nativeMediaPlayerBridge, jniObj, what);
    }

    @Override
    public void onMediaPrepared(
            long nativeMediaPlayerBridge, MercuryMediaPlayerBridge jniObj) {
        GEN_JNI.org_chromium_media_MercuryMediaPlayerBridge_onMediaPrepared(
                nativeMediaPlayerBridge, jniObj);
    }

    @Override
    public void onPlaybackComplete(
            long nativeMediaPlayerBridge, MercuryMediaPlayerBridge jniObj) {
        GEN_JNI.org_chromium_media_MercuryMediaPlayerBridge_onPlaybackComplete(
                nativeMediaPlayerBridge, jniObj);
    }

    @Override
    public void onVideoSizeChanged(
            long nativeMediaPlayerBridge, MercuryMediaPlayerBridge jniObj, int width, int height) {
        GEN_JNI.org_chromium_media_MercuryMediaPlayerBridge_onVideoSizeChanged(
                nativeMediaPlayerBridge, jniObj, width, height);
    }

    @Override
    public void requestSendHtmlVideoEvent(long nativeMediaPlayerBridge,
            MercuryMediaPlayerBridge jniObj, int htmlVideoEvent) {
        GEN_JNI.org_chromium_media_MercuryMediaPlayerBridge_requestSendHtmlVideoEvent(
                nativeMediaPlayerBridge, jniObj, htmlVideoEvent);
    }

    @Override
    public void requestVideoPlayingOnMode(long nativeMediaPlayerBridge,
            MercuryMediaPlayerBridge jniObj, int videoPlayingMode) {
        GEN_JNI.org_chromium_media_MercuryMediaPlayerBridge_requestVideoPlayingOnMode(
                nativeMediaPlayerBridge, jniObj, videoPlayingMode);
    }

    @Override
    public void requestWebViewEnterFullscreen(
            long nativeMediaPlayerBridge, MercuryMediaPlayerBridge jniObj) {
        GEN_JNI.org_chromium_media_MercuryMediaPlayerBridge_requestWebViewEnterFullscreen(
                nativeMediaPlayerBridge, jniObj);
    }
}
