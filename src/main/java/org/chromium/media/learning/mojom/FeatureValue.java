/*
 * Carries one 64-bit value as a fixed 16-byte binding struct for message passing. The static
 * decode and deserialize methods rebuild an instance from a decoder, message or byte buffer, and
 * encode writes it back. Both directions use the same layout: a data header, then the long at byte
 * offset 8.
 */
package org.chromium.media.learning.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

public final class FeatureValue extends Struct {

    private static final int STRUCT_SIZE = 16;
    /**
     * Version 0 at 16 bytes is the only accepted layout, and readAndValidateDataHeader checks
     * incoming headers against this table.
     */
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(16, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];
    public long value;

    public static FeatureValue decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // Depth is raised before reading and lowered in finally, so it stays balanced even when
        // header validation throws.
        decoder.increaseStackDepth();
        try {
            FeatureValue result = new FeatureValue(
                    decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
            // Offset 8 skips the header, and the long fills the struct's remaining 8 bytes.
            result.value = decoder.readLong(8);
            return result;
        } finally {
            decoder.decreaseStackDepth();
        }
    }

    public static FeatureValue deserialize(ByteBuffer data) {
        // The message carries an empty handle list.
        return deserialize(new Message(data, new ArrayList<>()));
    }

    public static FeatureValue deserialize(Message message) {
        return decode(new Decoder(message));
    }

    private FeatureValue(int version) {
        super(STRUCT_SIZE, version);
    }

    public FeatureValue() {
        this(0);
    }

    @Override
    protected final void encode(Encoder encoder) {
        // Uses offset 8, the same offset decode reads from.
        encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO).encode(this.value, 8);
    }
}
