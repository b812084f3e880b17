package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

/**
 * Field-less struct: it serializes to the 8-byte header alone and holds only its version.
 */
public final class P2pPortRange extends Struct {

    private static final int STRUCT_SIZE = 8;
    /**
     * One known version, size 8; decoding checks incoming headers against this entry.
     */
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[] {new DataHeader(8, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    public P2pPortRange() {
        this(0);
    }

    private P2pPortRange(int version) {
        super(STRUCT_SIZE, version);
    }

    /**
     * Given a decoder positioned at the start of a data struct, decodes an instance. If |decoder| is
     * null, returns null.
     *
     * @throws org.chromium.mojo.bindings.DeserializationException on deserialization failure.
     */
    public static P2pPortRange decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // Raising and lowering the depth around the read keeps the count balanced even when the
        // header check throws.
        decoder.increaseStackDepth();
        try {
            @SuppressWarnings("unused")
            DataHeader mainDataHeader = decoder.readAndValidateDataHeader(VERSION_ARRAY);
            // The stored version comes from the header as read rather than from a constant.
            P2pPortRange result = new P2pPortRange(mainDataHeader.elementsOrVersion);
            return result;
        } finally {
            decoder.decreaseStackDepth();
        }
    }

    /**
     * Deserializes an instance stored at offset 0 into the message's primary data segment.
     *
     * @throws org.chromium.mojo.bindings.DeserializationException on deserialization failure.
     */
    public static P2pPortRange deserialize(ByteBuffer data) {
        // Wraps the buffer with no handles; only suitable when the data references none.
        return deserialize(new Message(data, new ArrayList<>()));
    }

    /**
     * Deserializes an instance from the primary data segment of the message.
     *
     * @throws org.chromium.mojo.bindings.DeserializationException on deserialization failure.
     */
    public static P2pPortRange deserialize(Message message) {
        return P2pPortRange.decode(new Decoder(message));
    }

    @Override
    protected final void encode(Encoder encoder) {
        // Only the header is written; no field data follows it.
        encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
    }
}
