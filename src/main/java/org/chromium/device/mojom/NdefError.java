package org.chromium.device.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

/**
 * Mojo struct holding the type of an NDEF error.
 */
public final class NdefError extends Struct {

    /**
     * Sixteen bytes in all: an eight-byte data header, then the four-byte errorType at offset 8,
     * padded out to an eight-byte boundary.
     */
    private static final int STRUCT_SIZE = 16;
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(STRUCT_SIZE, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    public int errorType;


    public NdefError() {
        this(0);
    }

    private NdefError(int version) {
        super(STRUCT_SIZE, version);
    }

    /**
     * @param decoder The decoder.
     *
     * @return The decoded struct.
     */
    public static NdefError decode(Decoder decoder) {
        if (decoder == null) {
            // A null decoder yields a null struct instead of throwing.
            return null;
        }
        decoder.increaseStackDepth();
        NdefError result = null ;
        try {
            result = new NdefError(decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
            // Offset 8 skips the data header; encode writes errorType at this same offset, so
            // changing one means changing the other.
            result.errorType = decoder.readInt(8);
            // Rejects a value outside NdefErrorType, so an unknown error type never reaches the
            // caller.
            NdefErrorType.validate(result.errorType);
        } finally {
            // Runs even when validation throws, keeping the decoder's depth count balanced.
            decoder.decreaseStackDepth();
        }
        return result;
    }

    /**
     * Deserializes a message into the struct.
     *
     * @param data The data to deserialize.
     *
     * @return An instance of struct.
     */
    public static NdefError deserialize(ByteBuffer data) {
        return NdefError.deserialize(new Message(data, new ArrayList<>()));
    }

    /**
     * Deserializes a message into the struct.
     *
     * @param message The message to deserialize.
     *
     * @return The decoded struct.
     */
    public static NdefError deserialize(Message message) {
        return decode(new Decoder(message));
    }

    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        encoder0.encode(this.errorType, 8);
    }

}
