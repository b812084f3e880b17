/*
 * Wraps a single BigBuffer value for Mojo transport. decode validates the header and hands the
 * decoder and offset 8 to BigBuffer.decode, which reads the field itself. The deserialize
 * overloads build a Decoder over a Message with no handles and call decode. encode writes a
 * version-0 header and then the field at the same offset.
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
 * Mojo struct whose data is sent as a BigBuffer.
 */
public final class RefCountedMemory extends Struct {

    /**
     * Twenty-four bytes: the 8-byte header plus 16 bytes for the data field starting at offset 8,
     * twice the room the single field takes in the 16-byte structs.
     */
    private static final int STRUCT_SIZE = 24;
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[] {new DataHeader(STRUCT_SIZE, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    public BigBuffer data;

    public RefCountedMemory() {
        this(0);
    }

    private RefCountedMemory(int version) {
        super(STRUCT_SIZE, version);
    }

    /**
     * Deserializes a new RefCountedMemory data from the given decoder.
     */
    static public RefCountedMemory decode(Decoder decoder0) {
        if (decoder0 == null) {
            return null;
        }
        // Balanced by the finally block, so an exception from header validation or
        // BigBuffer.decode still restores the depth count.
        decoder0.increaseStackDepth();
        RefCountedMemory result;
        try {
            int elementsOrVersion0 =
                    decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion;
            // The version comes from the validated header, not the 0 that the public constructor
            // uses.
            result = new RefCountedMemory(elementsOrVersion0);
            result.data = BigBuffer.decode(decoder0, 8);
        } finally {
            decoder0.decreaseStackDepth();
        }
        return result;
    }

    /**
     * Deserializes a new RefCountedMemory data from the given buffer.
     */
    static public RefCountedMemory deserialize(ByteBuffer data) {
        return deserialize(new Message(data, new ArrayList<>()));
    }

    /**
     * Deserializes a new RefCountedMemory data from the given message.
     */
    static public RefCountedMemory deserialize(Message message) {
        return decode(new Decoder(message));
    }


 @Override
    protected final void encode(Encoder encoder0) {
        Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        // false writes the field as non-nullable, at the same offset 8 that decode reads.
        encoder1.encode(this.data, 8, false);
    }
}
