/*
 * Holds one cookie change as a Mojo struct: the changed cookie plus two enum-valued ints for
 * access semantics and cause. decode reads the header, checks it against the only known layout,
 * then reads each field at a fixed byte offset. encode writes the same fields at the same offsets.
 * deserialize wraps raw bytes or a message in a Decoder and hands it to decode.
 */
package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

public final class CookieChangeInfo extends Struct {

    private static final int STRUCT_SIZE = 24;
    /**
     * The only accepted layout is 24 bytes: an 8-byte header, an 8-byte cookie pointer at offset
     * 8, and two 4-byte ints at offsets 16 and 20.
     */
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[] {new DataHeader(24, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];
    public int accessSemantics;
    public int cause;
    public CanonicalCookie cookie;

    public CookieChangeInfo() {
        this(0);
    }

    private CookieChangeInfo(int i) {
        super(24, i);
    }

    public static CookieChangeInfo decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // Depth is raised before reading and lowered in finally, so it is restored even when a
        // validate call throws.
        decoder.increaseStackDepth();
        try {
            DataHeader dataHeaderAndValidateDataHeader = decoder.readAndValidateDataHeader(VERSION_ARRAY);
            CookieChangeInfo cookieChangeInfo = new CookieChangeInfo(dataHeaderAndValidateDataHeader.elementsOrVersion);
            // Passing false marks the cookie pointer as non-nullable.
            cookieChangeInfo.cookie = CanonicalCookie.decode(decoder.readPointer(8, false));
            cookieChangeInfo.accessSemantics = decoder.readInt(16);
            CookieAccessSemantics.validate(cookieChangeInfo.accessSemantics);
            cookieChangeInfo.cause = decoder.readInt(20);
            CookieChangeCause.validate(cookieChangeInfo.cause);
            return cookieChangeInfo;
        } finally {
            decoder.decreaseStackDepth();
        }
    }

    public static CookieChangeInfo deserialize(ByteBuffer byteBuffer) {
        // Builds the message with an empty handle list.
        return deserialize(new Message(byteBuffer, new ArrayList<>()));
    }

    public static CookieChangeInfo deserialize(Message message) {
        return decode(new Decoder(message));
    }

    @Override
    protected final void encode(Encoder encoder) {
        // Offsets 8, 16 and 20 must match those in decode, or the bytes written will not read
        // back.
        Encoder encoderAtDataOffset = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        encoderAtDataOffset.encode(this.cookie, 8, false);
        encoderAtDataOffset.encode(this.accessSemantics, 16);
        encoderAtDataOffset.encode(this.cause, 20);
    }
}
