/*
 * Carries one path string in a Mojo message. decode validates the header, takes the version from
 * it and reads the string at offset 8, while encode writes a version-0 header and then the string
 * at the same offset. Both deserialize overloads end in decode; the ByteBuffer one first wraps the
 * bytes in a Message with an empty handle list.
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
 * Mojo struct carrying a file path as a string.
 */
public final class FilePath extends Struct {

    /**
     * Sixteen bytes: an 8-byte data header plus the 8-byte string field that starts at offset 8.
     */
    private static final int STRUCT_SIZE = 16;
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[] {new DataHeader(STRUCT_SIZE, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    public String path;

    public FilePath() {
        this(0);
    }

    private FilePath(int version) {
        super(STRUCT_SIZE, version);
    }

    /**
     * Deserializes a new FilePath data from the given decoder.
     */
    static public FilePath decode(Decoder decoder0) {
        if (decoder0 == null) {
            return null;
        }
        // The finally block restores the decoder's depth count even when header validation or the
        // string read throws.
        decoder0.increaseStackDepth();
        FilePath result;
        try {
            int elementsOrVersion0 =
                    decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion;
            result = new FilePath(elementsOrVersion0);
            // Passing false reads the path as non-nullable, and encode writes it with the same
            // false.
            result.path = decoder0.readString(8, false);
        } finally {
            decoder0.decreaseStackDepth();
        }
        return result;
    }

    /**
     * Deserializes a new FilePath data from the given buffer.
     */
    static public FilePath deserialize(ByteBuffer data) {
        return deserialize(new Message(data, new ArrayList<>()));
    }

    /**
     * Deserializes a new FilePath data from the given message.
     */
    static public FilePath deserialize(Message message) {
        return decode(new Decoder(message));
    }


 @Override
    protected final void encode(Encoder encoder0) {
        Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        encoder1.encode(this.path, 8, false);
    }
}
