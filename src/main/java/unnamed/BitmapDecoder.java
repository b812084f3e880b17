/*
 * Declares a decoder that walks the frames of image data held in a ByteBuffer. Callers can read
 * the current frame index and the frame and loop counts, step or rewind through the frames, and
 * choose the bitmap config.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public interface BitmapDecoder {
    @NonNull
    ByteBuffer getData();

    int getWidth();

    void advance();
    int getCurrentFrameIndex();

    int getHeight();

    int getFrameCount();

    int getLoopCount();
    @Nullable
    Bitmap getNextFrame();

    void setConfig(@NonNull Bitmap.Config config);

    void clear();
    void rewind();

    /**
     * Pairs each obtain method with a release method, so bitmaps, byte arrays and int arrays can
     * be handed back after use.
     */
    interface BitmapProvider {
        @NonNull
        Bitmap obtainBitmap(int width, int height, @NonNull Bitmap.Config config);
        void releaseBitmap(@NonNull Bitmap bitmap);

        @NonNull
        byte[] obtainByteArray(int size);
        void releaseByteArray(@NonNull byte[] bytes);

        @NonNull
        int[] obtainIntArray(int size);

        void releaseIntArray(@NonNull int[] ints);
    }
}
