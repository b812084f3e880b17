package org.chromium.mojo_base.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

/**
 * Mojo struct carrying a UTF-16 string as an array of 16-bit code units.
 */
public final class String16 extends Struct {

    /**
     * The size is an 8-byte header plus an 8-byte pointer to the short array at offset 8, so 8 + 8
     * = 16.
     */
    private static final int STRUCT_SIZE = 16;
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[] {new DataHeader(STRUCT_SIZE, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    public short[] data;

    public String16() {
        this(0);
    }

    private String16(int version) {
        super(STRUCT_SIZE, version);
    }

    /**
     * Deserializes a new String16 data from the given decoder.
     */
    static public String16 decode(Decoder decoder0) {
        if (decoder0 == null) {
            return null;
        }
        // The depth is lowered in the finally block, so a decode that throws still leaves the
        // nesting counter balanced.
        decoder0.increaseStackDepth();
        String16 result;
        try {
            int elementsOrVersion0 =
                    decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion;
            result = new String16(elementsOrVersion0);
            // Each short is one UTF-16 code unit, so a surrogate pair takes two elements. The 0
            // makes the array non-nullable, and -1 allows any length.
            result.data = decoder0.readShorts(8, 0, -1);
        } finally {
            decoder0.decreaseStackDepth();
        }
        return result;
    }

    /**
     * Deserializes a new String16 data from the given buffer.
     */
    static public String16 deserialize(ByteBuffer data) {
        // A bare buffer carries no handles, hence the empty handle list.
        return deserialize(new Message(data, new ArrayList<>()));
    }

    /**
     * Deserializes a new String16 data from the given message.
     */
    static public String16 deserialize(Message message) {
        return decode(new Decoder(message));
    }


 @Override
    protected final void encode(Encoder encoder0) {
        Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        encoder1.encode(this.data, 8, 0, -1);
    }
}
