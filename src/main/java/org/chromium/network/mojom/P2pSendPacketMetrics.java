package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

/**
 * Struct without fields: 8 header bytes make up its entire encoding.
 */
public final class P2pSendPacketMetrics extends Struct {

    private static final int STRUCT_SIZE = 8;
    /**
     * The header check accepts only the listed version 0 header of size 8.
     */
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[] {new DataHeader(8, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    public P2pSendPacketMetrics() {
        this(0);
    }

    private P2pSendPacketMetrics(int version) {
        super(STRUCT_SIZE, version);
    }

    /**
     * Given a decoder positioned at the start of a data struct, decodes an instance. If |decoder| is
     * null, returns null.
     *
     * @throws org.chromium.mojo.bindings.DeserializationException on deserialization failure.
     */
    public static P2pSendPacketMetrics decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // The depth increase is undone in the finally block, whether decoding succeeds or throws.
        decoder.increaseStackDepth();
        try {
            @SuppressWarnings("unused")
            DataHeader mainDataHeader = decoder.readAndValidateDataHeader(VERSION_ARRAY);
            // The version from the wire header is kept on the new object.
            P2pSendPacketMetrics result = new P2pSendPacketMetrics(mainDataHeader.elementsOrVersion);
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
    public static P2pSendPacketMetrics deserialize(ByteBuffer data) {
        // An empty handle list is supplied, so any handle the data refers to cannot be resolved.
        return deserialize(new Message(data, new ArrayList<>()));
    }

    /**
     * Deserializes an instance from the primary data segment of the message.
     *
     * @throws org.chromium.mojo.bindings.DeserializationException on deserialization failure.
     */
    public static P2pSendPacketMetrics deserialize(Message message) {
        return P2pSendPacketMetrics.decode(new Decoder(message));
    }

    @Override
    protected final void encode(Encoder encoder) {
        // Encoding writes just the header because there are no fields to add.
        encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
    }
}
