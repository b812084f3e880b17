/*
 * Serializes an integer x and y pair to and from a 16-byte mojo struct. decode validates the
 * header against VERSION_ARRAY, then reads x at offset 8 and y at offset 12, matching the offsets
 * encode writes. The deserialize overloads wrap raw bytes or a message in a Decoder and hand it to
 * decode.
 */
package org.chromium.gfx.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

/**
 * A point with integer x and y coordinates.
 */
public final class Point extends Struct {

    /**
     * Eight header bytes plus two four-byte ints: 8 + 4 + 4 = 16.
     */
    private static final int STRUCT_SIZE = 16;
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[] {new DataHeader(16, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    public int x;

    public int y;

    public Point() {
        this(0);
    }

    private Point(int version) {
        super(STRUCT_SIZE, version);
    }

    public static Point decode(Decoder decoder0) {
        if (decoder0 == null) {
            return null;
        }
        decoder0.increaseStackDepth();
        Point result;
        try {
            // The version read from the header becomes the struct's version; a header not matching
            // VERSION_ARRAY is rejected here before any field is read.
            result = new Point(decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
            result.x = decoder0.readInt(8);
            result.y = decoder0.readInt(12);
        } finally {
            decoder0.decreaseStackDepth();
        }
        return result;
    }

    public static Point deserialize(ByteBuffer data) {
        return deserialize(new Message(data, new ArrayList<>()));
    }

    public static Point deserialize(Message message) {
        return decode(new Decoder(message));
    }

    @Override
    protected final void encode(Encoder encoder0) {
        Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        encoder1.encode(x, 8);
        encoder1.encode(y, 12);
    }
}
