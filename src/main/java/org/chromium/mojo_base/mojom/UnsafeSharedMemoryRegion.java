/*
 * Carries one shared-buffer handle as a fixed 16-byte Mojo struct. decode validates the data
 * header against the single known version and then reads the handle at offset 8, while encode
 * writes it back at that same offset. The deserialize overloads only wrap raw bytes or a message
 * in a Decoder.
 */
package org.chromium.mojo_base.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;
import org.chromium.mojo.system.InvalidHandle;
import org.chromium.mojo.system.SharedBufferHandle;

public final class UnsafeSharedMemoryRegion extends Struct {

    /**
     * The size covers the data header plus the handle slot at offset 8.
     */
    private static final int STRUCT_SIZE = 16;
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(STRUCT_SIZE, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    public SharedBufferHandle buffer;

    public UnsafeSharedMemoryRegion() {
        this(0);
    }

    private UnsafeSharedMemoryRegion(int version) {
        super(STRUCT_SIZE, version);
        // Until decoded or assigned, the field holds the invalid handle rather than null.
        this.buffer = InvalidHandle.INSTANCE;
    }

    public static UnsafeSharedMemoryRegion decode(Decoder decoder) {
        UnsafeSharedMemoryRegion result;
        if (decoder == null) {
            return null;
        }
        // Paired with the finally block, so the depth is restored even when header validation
        // throws.
        decoder.increaseStackDepth();
        try {
            result = new UnsafeSharedMemoryRegion(decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
            // The false argument marks the handle as non-nullable.
            result.buffer = decoder.readSharedBufferHandle(8, false);
            return result;
        } finally {
            decoder.decreaseStackDepth();
        }
    }

    public static UnsafeSharedMemoryRegion deserialize(ByteBuffer data) {
        return deserialize(new Message(data, new ArrayList<>()));
    }

    public static UnsafeSharedMemoryRegion deserialize(Message message) {
        return decode(new Decoder(message));
    }

    @Override
    protected final void encode(Encoder encoder) {
        encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO).encode(this.buffer, 8, false);
    }
}
