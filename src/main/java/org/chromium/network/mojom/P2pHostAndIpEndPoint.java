package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

/**
 * Struct with no fields: the encoded form is only the 8-byte data header, so every instance
 * carries nothing but its version.
 */
public final class P2pHostAndIpEndPoint extends Struct {

    private static final int STRUCT_SIZE = 8;
    /**
     * Only version 0 is known, with size 8; readAndValidateDataHeader checks an incoming header
     * against this table before any object is built.
     */
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[] {new DataHeader(8, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    public P2pHostAndIpEndPoint() {
        this(0);
    }

    private P2pHostAndIpEndPoint(int version) {
        super(STRUCT_SIZE, version);
    }

    /**
     * Given a decoder positioned at the start of a data struct, decodes an instance. If |decoder| is
     * null, returns null.
     *
     * @throws org.chromium.mojo.bindings.DeserializationException on deserialization failure.
     */
    public static P2pHostAndIpEndPoint decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // Depth is raised before reading and lowered in the finally block, so a failed header read
        // still leaves the decoder's nesting count balanced.
        decoder.increaseStackDepth();
        try {
            @SuppressWarnings("unused")
            DataHeader mainDataHeader = decoder.readAndValidateDataHeader(VERSION_ARRAY);
            // The version comes from the wire rather than a constant, so the object records
            // whatever version the validated header carries.
            P2pHostAndIpEndPoint result = new P2pHostAndIpEndPoint(mainDataHeader.elementsOrVersion);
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
    public static P2pHostAndIpEndPoint deserialize(ByteBuffer data) {
        // A bare buffer is wrapped with an empty handle list, so this path suits only data that
        // holds no handles.
        return deserialize(new Message(data, new ArrayList<>()));
    }

    /**
     * Deserializes an instance from the primary data segment of the message.
     *
     * @throws org.chromium.mojo.bindings.DeserializationException on deserialization failure.
     */
    public static P2pHostAndIpEndPoint deserialize(Message message) {
        return P2pHostAndIpEndPoint.decode(new Decoder(message));
    }

    @Override
    protected final void encode(Encoder encoder) {
        // With no fields, fetching the sub-encoder is all that is needed to reserve and write the
        // 8-byte header.
        encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
    }
}
