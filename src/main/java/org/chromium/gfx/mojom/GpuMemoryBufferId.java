/*
 * Serializes a single int identifier to and from a 16-byte mojo struct. decode reads and checks
 * the data header, then reads the int at byte offset 8. encode writes the same offset, so the two
 * must stay in step. The deserialize overloads wrap a buffer or message in a Decoder and delegate
 * to decode.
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
 * ID to represent a GpuMemoryBuffer object.
 */
public final class GpuMemoryBufferId extends Struct {

    /**
     * Eight header bytes plus the four-byte id, padded to a multiple of eight, gives 16.
     */
    private static final int STRUCT_SIZE = 16;
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[] {new DataHeader(16, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    public int id;

    public GpuMemoryBufferId() {
        this(0);
    }

    private GpuMemoryBufferId(int version) {
        super(STRUCT_SIZE, version);
    }

    public static GpuMemoryBufferId decode(Decoder decoder0) {
        if (decoder0 == null) {
            return null;
        }
        // Depth is raised before reading and lowered in finally, so a failed header check still
        // restores it.
        decoder0.increaseStackDepth();
        GpuMemoryBufferId result;
        try {
            result = new GpuMemoryBufferId(decoder0
                    .readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
            result.id = decoder0.readInt(8);
        } finally {
            decoder0.decreaseStackDepth();
        }
        return result;
    }

    public static GpuMemoryBufferId deserialize(ByteBuffer data) {
        return deserialize(new Message(data, new ArrayList<>()));
    }

    public static GpuMemoryBufferId deserialize(Message message) {
        return decode(new Decoder(message));
    }

    @Override
    protected final void encode(Encoder encoder0) {
        Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        encoder1.encode(id, 8);
    }
}
