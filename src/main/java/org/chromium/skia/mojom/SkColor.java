/*
 * Holds one 32-bit color value as a Mojo struct and converts it to and from its wire form.
 * Decoding checks the header against the single known version and then reads the int at offset 8.
 * Encoding writes the int at that same offset, so the two must stay in step. Each deserialize
 * overload wraps its input in a decoder and hands it to decode.
 */
package org.chromium.skia.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

/**
 * Describes a color used in Skia.
 */
public final class SkColor extends Struct {

    /**
     * The total struct size, with the value stored at offset 8, right after the header.
     */
    private static final int STRUCT_SIZE = 16;
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[] {
        new DataHeader(STRUCT_SIZE, 0)
    };
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    public int value;

    public SkColor() {
        this(0);
    }

    private SkColor(int version) {
        super(STRUCT_SIZE, version);
    }

    /**
     * @param decoder payload decoder.
     * @return An instance of SkColor.
     */
    public static SkColor decode(Decoder decoder) {
        if (decoder == null) {
            // A null decoder gives a null result instead of throwing.
            return null;
        }
        decoder.increaseStackDepth();
        SkColor result;
        try {
            DataHeader versionInfo =
                decoder.readAndValidateDataHeader(VERSION_ARRAY);

            result = new SkColor(versionInfo.elementsOrVersion);
            {
                result.value = decoder.readInt(8);
            }
        } finally {
            // This runs in finally, so a failed header check still restores the decoder's depth.
            decoder.decreaseStackDepth();
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static SkColor deserialize(ByteBuffer buffer) {
        // The buffer is wrapped with an empty handle list, which is enough because this struct
        // carries no handles.
        return deserialize(new Message(buffer, new ArrayList<>()));
    }

    @SuppressWarnings("unchecked")
    public static SkColor deserialize(Message message) {
        return decode(new Decoder(message));
    }


    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        encoder0.encode(value, 8);
    }

}
