package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

/**
 * AuthCredentials, for now this is empty.
 */
public final class AuthCredentials extends Struct {

    /**
     * Eight bytes is the header alone, since the struct has no fields.
     */
    private static final int STRUCT_SIZE = 8;
    /**
     * Version 0 at 8 bytes is the only layout decode accepts.
     */
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(8, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    public AuthCredentials() {
        this(0);
    }

    private AuthCredentials(int version) {
        super(STRUCT_SIZE, version);
    }

    /**
     * Deserializes an AuthCredentials object from the {@link Decoder} and returns it.
     *
     * @param decoder the decoder to decode the struct from.
     * @return the instantiated AuthCredentials.
     */
    public static AuthCredentials decode(Decoder decoder) {
        if (decoder == null) return null;
        // Depth is tracked around header validation; finally keeps the count balanced even if
        // validation throws.
        decoder.increaseStackDepth();
        try {
            DataHeader mainDataHeader = decoder.readAndValidateDataHeader(VERSION_ARRAY);
            // Stores the version read from the header, not always 0.
            return new AuthCredentials(mainDataHeader.elementsOrVersion);
        } finally {
            decoder.decreaseStackDepth();
        }
    }

    /**
     * Deserializes a AuthCredentials object from the given buffer.
     *
     * @param data the ByteBuffer data.
     * @return the instantiated AuthCredentials.
     */
    public static AuthCredentials deserialize(ByteBuffer data) {
        // Raw buffers carry no handles, hence the empty list.
        return deserialize(new Message(data, new ArrayList<>()));
    }

    /**
     * Deserializes a AuthCredentials object from the given message.
     *
     * @param message the message containing the ByteBuffer data.
     * @return the instantiated AuthCredentials.
     */
    public static AuthCredentials deserialize(Message message) {
        return decode(new Decoder(message));
    }

    @Override
    protected final void encode(Encoder encoder) {
        // Only the header is written because there are no fields.
        encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
    }
}
