/*
 * Mojo binding for a struct of four int ids that moves them to and from a 24-byte wire form.
 * deserialize wraps a ByteBuffer in a Message with an empty handle list and passes a Decoder to
 * decode. decode validates the header and then reads each int at a fixed offset, and encode writes
 * them back at the same offsets. Because it has no pointers, nothing nested is decoded.
 */
package org.chromium.autofill.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

public final class ParsingResult extends Struct {

    private static final int STRUCT_SIZE = 24;
    private static final DataHeader[] VERSION_ARRAY;
    private static final DataHeader DEFAULT_STRUCT_INFO;

    static {
        // Size 24 is the 8-byte header plus four 4-byte ints (8 + 4 × 4 = 24), and version 0 is
        // the only accepted header.
        VERSION_ARRAY = new DataHeader[]{new DataHeader(24, 0)};
        DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];
    }

    public int confirmPasswordRendererId;
    public int newPasswordRendererId;
    public int passwordRendererId;
    public int usernameRendererId;

    public ParsingResult() {
        this(0);
    }

    private ParsingResult(int i) {
        super(24, i);
    }

    public static ParsingResult decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // The decrement in finally keeps the depth balanced when header validation throws.
        decoder.increaseStackDepth();
        try {
            ParsingResult parsingResult = new ParsingResult(decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
            // The ints are packed at offsets 8, 12, 16 and 20 with no padding between them.
            parsingResult.usernameRendererId = decoder.readInt(8);
            parsingResult.passwordRendererId = decoder.readInt(12);
            parsingResult.newPasswordRendererId = decoder.readInt(16);
            parsingResult.confirmPasswordRendererId = decoder.readInt(20);
            return parsingResult;
        } finally {
            decoder.decreaseStackDepth();
        }
    }

    public static ParsingResult deserialize(ByteBuffer byteBuffer) {
        return deserialize(new Message(byteBuffer, new ArrayList()));
    }

    public static ParsingResult deserialize(Message message) {
        return decode(new Decoder(message));
    }

    @Override
    protected final void encode(Encoder encoder) {
        // encode must place each value at the same offset decode reads from.
        Encoder encoderAtDataOffset = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        encoderAtDataOffset.encode(this.usernameRendererId, 8);
        encoderAtDataOffset.encode(this.passwordRendererId, 12);
        encoderAtDataOffset.encode(this.newPasswordRendererId, 16);
        encoderAtDataOffset.encode(this.confirmPasswordRendererId, 20);
    }
}
