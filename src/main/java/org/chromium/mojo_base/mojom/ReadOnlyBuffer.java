/*
 * Carries one byte array in a Mojo message. decode validates the header, takes the struct version
 * from it and reads the array at offset 8, and encode writes a version-0 header followed by the
 * array at the same offset. The deserialize overloads wrap a ByteBuffer in a Message with no
 * handles, then in a Decoder, and pass it to decode.
 */
package org.chromium.mojo_base.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

/**
 * Mojo struct carrying a byte buffer.
 */
public final class ReadOnlyBuffer extends Struct {

    /**
     * Sixteen bytes: the 8-byte header plus one 8-byte field at offset 8.
     */
    private static final int STRUCT_SIZE = 16;
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[] {new DataHeader(STRUCT_SIZE, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    public byte[] buffer;

    public ReadOnlyBuffer() {
        this(0);
    }

    private ReadOnlyBuffer(int version) {
        super(STRUCT_SIZE, version);
    }

    /**
     * Deserializes a new ReadOnlyBuffer data from the given decoder.
     */
    static public ReadOnlyBuffer decode(Decoder decoder0) {
        if (decoder0 == null) {
            return null;
        }
        // Paired with the decrease in finally, so the depth count stays balanced when validation
        // or the array read throws.
        decoder0.increaseStackDepth();
        ReadOnlyBuffer result;
        try {
            int elementsOrVersion0 =
                    decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion;
            result = new ReadOnlyBuffer(elementsOrVersion0);
            // The 0 and -1 arguments match the ones encode passes, so both sides use the same
            // nullability and length rule for the array.
            result.buffer = decoder0.readBytes(8, 0, -1);
        } finally {
            decoder0.decreaseStackDepth();
        }
        return result;
    }

    /**
     * Deserializes a new ReadOnlyBuffer data from the given buffer.
     */
    static public ReadOnlyBuffer deserialize(ByteBuffer data) {
        return deserialize(new Message(data, new ArrayList<>()));
    }

    /**
     * Deserializes a new ReadOnlyBuffer data from the given message.
     */
    static public ReadOnlyBuffer deserialize(Message message) {
        return decode(new Decoder(message));
    }


 @Override
    protected final void encode(Encoder encoder0) {
        Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        encoder1.encode(this.buffer, 8, 0, -1);
    }
}
