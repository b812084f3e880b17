/*
 * A serializable struct holding one int error code. decode and encode agree on a 16-byte layout
 * with the value at offset 8, and the deserialize overloads wrap raw bytes or a message in a
 * Decoder before calling decode.
 */
package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;
import org.chromium.mojo.system.Handle;

public final  class ResolveErrorInfo extends Struct {

    /**
     * 8-byte data header plus the 4-byte int at offset 8, padded out to 16.
     */
    private static final int STRUCT_SIZE = 16;
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[] {new DataHeader(STRUCT_SIZE, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    public int error;

    public ResolveErrorInfo() {
        this(0);
    }

    private ResolveErrorInfo(int version) {
        super(STRUCT_SIZE, version);
    }

    /**
     * Returns null for a null decoder. The stack depth is restored in finally even if header
     * validation throws, and the header must match the single version 0 entry.
     */
    public static ResolveErrorInfo decode(Decoder decoder0) {
        if (decoder0 == null) {
            return null;
        }
        decoder0.increaseStackDepth();
        ResolveErrorInfo result;
        try {
            DataHeader mainDataHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
            result = new ResolveErrorInfo(mainDataHeader.elementsOrVersion);

            // Reads the error code from offset 8, the same offset encode writes to.
            result.error = decoder0.readInt(8);

        } finally {
            decoder0.decreaseStackDepth();
        }
        return result;
    }

    public static ResolveErrorInfo deserialize(ByteBuffer data) {
        // The message carries no handles, which this struct does not need because its only field
        // is an int.
        return deserialize(new Message(data, new ArrayList<Handle>()));
    }


    @SuppressWarnings("unchecked")
    public static ResolveErrorInfo deserialize(Message message) {
        return decode(new Decoder(message));
    }


    @Override
    @SuppressWarnings("unchecked")
    protected final void encode(Encoder encoder) {
        // Writes the version 0 header, then the int at offset 8.
        Encoder encoder0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        
        encoder0.encode(error, 8);

    }

}
