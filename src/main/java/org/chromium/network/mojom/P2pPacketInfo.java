package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

/**
 * Empty struct: the encoding is just the 8-byte header, and decoding keeps only the version
 * number.
 */
public final class P2pPacketInfo extends Struct {

    private static final int STRUCT_SIZE = 8;
    /**
     * Only the version 0 header of size 8 is accepted when decoding; this array is passed to the
     * header check.
     */
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[] {new DataHeader(8, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    public P2pPacketInfo() {
        this(0);
    }

    private P2pPacketInfo(int version) {
        super(STRUCT_SIZE, version);
    }

    /**
     * Given a decoder positioned at the start of a data struct, decodes an instance. If |decoder| is
     * null, returns null.
     *
     * @throws org.chromium.mojo.bindings.DeserializationException on deserialization failure.
     */
    public static P2pPacketInfo decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // The finally block lowers the depth again, so a header that fails to validate does not
        // leave the count raised.
        decoder.increaseStackDepth();
        try {
            @SuppressWarnings("unused")
            DataHeader mainDataHeader = decoder.readAndValidateDataHeader(VERSION_ARRAY);
            // The version read from the validated header is stored on the new instance.
            P2pPacketInfo result = new P2pPacketInfo(mainDataHeader.elementsOrVersion);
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
    public static P2pPacketInfo deserialize(ByteBuffer data) {
        // The handle list is empty, so a buffer alone cannot supply handles to the decoder.
        return deserialize(new Message(data, new ArrayList<>()));
    }

    /**
     * Deserializes an instance from the primary data segment of the message.
     *
     * @throws org.chromium.mojo.bindings.DeserializationException on deserialization failure.
     */
    public static P2pPacketInfo deserialize(Message message) {
        return P2pPacketInfo.decode(new Decoder(message));
    }

    @Override
    protected final void encode(Encoder encoder) {
        // Writing the header is the whole encoding because the struct has no fields.
        encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
    }
}
