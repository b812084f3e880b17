/*
 * Holds a single 64-bit value serialized as a 16-byte binding struct, with the same layout as
 * FeatureValue. Deserializing wraps a buffer in a message and then a decoder. Decoding validates
 * the header against the one known version and reads the long after it. Encoding writes the value
 * at that offset.
 */
package org.chromium.media.learning.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

public final class TargetValue extends Struct {

    private static final int STRUCT_SIZE = 16;
    /**
     * This is the only header table decode validates against: a size of 16 bytes at version 0.
     */
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(16, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];
    public long value;

    public static TargetValue decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // The try/finally keeps the depth counter paired whether the read succeeds or throws.
        decoder.increaseStackDepth();
        try {
            TargetValue result = new TargetValue(
                    decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
            // The value sits right after the header, at byte 8.
            result.value = decoder.readLong(8);
            return result;
        } finally {
            decoder.decreaseStackDepth();
        }
    }

    public static TargetValue deserialize(ByteBuffer data) {
        // No handles accompany the buffer.
        return deserialize(new Message(data, new ArrayList<>()));
    }

    public static TargetValue deserialize(Message message) {
        return decode(new Decoder(message));
    }

    private TargetValue(int version) {
        super(STRUCT_SIZE, version);
    }

    public TargetValue() {
        this(0);
    }

    @Override
    protected final void encode(Encoder encoder) {
        // This matches decode's read offset, so a round trip preserves value.
        encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO).encode(this.value, 8);
    }
}
