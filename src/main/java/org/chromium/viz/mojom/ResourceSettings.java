/*
 * Carries one boolean setting as a Mojo struct and converts it to and from wire bytes. The
 * byte-buffer and message entry points wrap their input and end in decode, which checks the header
 * against the single known version and reads the flag; encode writes the flag back at the same
 * position.
 */
package org.chromium.viz.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

public final class ResourceSettings extends Struct {

    /**
     * 16 bytes: the 8-byte data header, then a padded 8-byte body whose first byte holds the
     * boolean.
     */
    private static final int STRUCT_SIZE = 16;
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(STRUCT_SIZE, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];
    public boolean useGpuMemoryBufferResources;


    public ResourceSettings() {
        this(0);
    }

    private ResourceSettings(int version) {
        super(STRUCT_SIZE, version);
    }

    public static ResourceSettings decode(Decoder decoder) {
        if (decoder == null) return null;
        decoder.increaseStackDepth();
        try {
            DataHeader mainDataHeader = decoder.readAndValidateDataHeader(VERSION_ARRAY);
            ResourceSettings result = new ResourceSettings(mainDataHeader.elementsOrVersion);
            // Offset 8 is the first byte after the header; bit 0 holds the flag, matching encode.
            result.useGpuMemoryBufferResources = decoder.readBoolean(8, 0);
            return result;
        } finally {
            decoder.decreaseStackDepth();
        }
    }

    public static ResourceSettings deserialize(ByteBuffer data) {
        // The list of handles is empty because this struct carries none.
        return deserialize(new Message(data, new ArrayList<>()));
    }

    public static ResourceSettings deserialize(Message message) {
        return decode(new Decoder(message));
    }


    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        encoder0.encode(useGpuMemoryBufferResources, 8, 0);
    }
}
