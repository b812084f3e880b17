package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

/**
 * Mojo struct with no fields, so its encoded form is only the 8-byte data header.
 */
public final class AuthChallengeInfo extends Struct {

    private static final int STRUCT_SIZE = 8;
    /**
     * The only accepted layout is 8 bytes at version 0; the decoder validates incoming headers
     * against this array.
     */
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(8, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    public AuthChallengeInfo() {
        this(0);
    }

    private AuthChallengeInfo(int version) {
        super(STRUCT_SIZE, version);
    }

    /**
     * Deserializes an AuthChallengeInfo object from the {@link Decoder} and returns it.
     *
     * @param decoder the decoder to decode the struct from.
     * @return the instantiated AuthChallengeInfo.
     */
    public static AuthChallengeInfo decode(Decoder decoder) {
        if (decoder == null) return null;
        // Each nested decode raises the depth count, so deeply nested input fails instead of
        // recursing unchecked; the finally block restores the count even when header validation
        // throws.
        decoder.increaseStackDepth();
        try {
            DataHeader mainDataHeader = decoder.readAndValidateDataHeader(VERSION_ARRAY);
            // The version read from the wire is kept on the instance rather than the version this
            // side was built with.
            return new AuthChallengeInfo(mainDataHeader.elementsOrVersion);
        } finally {
            decoder.decreaseStackDepth();
        }
    }

    /**
     * Deserializes a AuthChallengeInfo object from the given buffer.
     *
     * @param data the ByteBuffer data.
     * @return the instantiated AuthChallengeInfo.
     */
    public static AuthChallengeInfo deserialize(ByteBuffer data) {
        // A bare buffer carries no handles, so an empty handle list is supplied.
        return deserialize(new Message(data, new ArrayList<>()));
    }

    /**
     * Deserializes a AuthChallengeInfo object from the given message.
     *
     * @param message the message containing the ByteBuffer data.
     * @return the instantiated AuthChallengeInfo.
     */
    public static AuthChallengeInfo deserialize(Message message) {
        return decode(new Decoder(message));
    }

    @Override
    protected final void encode(Encoder encoder) {
        // Writes only the header; with no fields there is no body to encode.
        encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
    }
}
