// Stand-in for Chromium's org.chromium.media.MediaCodecBridgeBuilder (part of the second web engine, a renderer):
// it would hand a playing codec an output surface. No codec plays here, so no player takes one.
package org.chromium.media;

import android.view.Surface;

public class MediaCodecBridgeBuilder {
    public static boolean setMediaCodecOutputSurface(String playerId, Surface surface) {
        return false;
    }

    public static void useWebVideoSurface(String playerId) {
    }
}
