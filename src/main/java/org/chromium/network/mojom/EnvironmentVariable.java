/*
 * Converts a pair of strings to and from a 24-byte mojo struct. decode reads a versioned header,
 * then the name and value strings at offsets 8 and 16, and encode writes the same fields at the
 * same offsets, so both sides must keep that layout. The deserialize overloads wrap a buffer or
 * message in a Decoder and defer to decode.
 */
package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

/**
 * Represents an environment variable.
 * 
 */
public final class EnvironmentVariable extends Struct {

    /**
     * The 24 bytes cover the 8-byte data header plus two 8-byte string slots at offsets 8 and 16.
     */
    private static final int STRUCT_SIZE = 24;
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(STRUCT_SIZE, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    /**
     * The name of the environment variable.
     */
    public String name;

    /**
     * The value of the environment variable.
     */
    public String value;

    public EnvironmentVariable() {
        this(0);
    }

    private EnvironmentVariable(int version) {
        super(STRUCT_SIZE, version);
    }

    /**
     * Deserialize a new EnvironmentVariable from the given decoder.
     */
    public static EnvironmentVariable decode(Decoder decoder0) {
        if (decoder0 == null) {
            return null;
        }
        // Depth is raised before reading and lowered in the finally block, so it stays balanced
        // even when reading the header or a string throws.
        decoder0.increaseStackDepth();
        try {
            DataHeader mainDataHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
            EnvironmentVariable result = new EnvironmentVariable(mainDataHeader.elementsOrVersion);
            // Both strings are read with the nullable flag set to false, matching the flag encode
            // passes for each field.
            result.name = decoder0.readString(8, false);
            result.value = decoder0.readString(16, false);
            return result;
        } finally {
            decoder0.decreaseStackDepth();
        }
    }

    /**
     * Deserialize a new EnvironmentVariable from the given buffer.
     */
    public static EnvironmentVariable deserialize(java.nio.ByteBuffer data) {
        return deserialize(new Message(data, new ArrayList<>()));
    }

    /**
     * Deserialize a new EnvironmentVariable from the given message.
     */
    public static EnvironmentVariable deserialize(Message message) {
        return decode(new Decoder(message));
    }

    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        encoder0.encode(this.name, 8, false);
        encoder0.encode(this.value, 16, false);
    }

}
