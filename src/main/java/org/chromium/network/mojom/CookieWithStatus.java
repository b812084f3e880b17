/*
 * A mojo struct that pairs a cookie with its inclusion status and converts to and from message
 * bytes. decode reads two pointer fields after a versioned header, and encode writes them back at
 * the same offsets.
 */
package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

public final class CookieWithStatus extends Struct {
    /**
     * 24 bytes hold an 8-byte header followed by two 8-byte pointer slots, at offsets 8 and 16.
     */
    private static final int STRUCT_SIZE = 24;
    private static final DataHeader[] VERSION_ARRAY = {new DataHeader(24, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];
    public CanonicalCookie cookie;
    public CookieInclusionStatus status;

    public static CookieWithStatus deserialize(Message message) {
        return decode(new Decoder(message));
    }

    public CookieWithStatus() {
        this(0);
    }

    /**
     * The version read from the header is passed to Struct along with the fixed size.
     */
    private CookieWithStatus(int i) {
        super(24, i);
    }

    /**
     * The buffer is wrapped in a Message with an empty handle list, so this struct carries no
     * handles.
     */
    public static CookieWithStatus deserialize(ByteBuffer byteBuffer) {
        return deserialize(new Message(byteBuffer, new ArrayList()));
    }

    /**
     * A null decoder yields null. The finally block restores the stack depth even when reading a
     * field throws.
     */
    public static CookieWithStatus decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        decoder.increaseStackDepth();
        try {
            // The header must match an entry in VERSION_ARRAY, and its version becomes the new
            // object's version.
            CookieWithStatus cookieWithStatus = new CookieWithStatus(decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
            // Passing false marks both pointers as non-nullable.
            cookieWithStatus.cookie = CanonicalCookie.decode(decoder.readPointer(8, false));
            cookieWithStatus.status = CookieInclusionStatus.decode(decoder.readPointer(16, false));
            return cookieWithStatus;
        } finally {
            decoder.decreaseStackDepth();
        }
    }

    @Override // org.chromium.mojo.bindings.Struct
    protected final void encode(Encoder encoder) {
        // The header comes from DEFAULT_STRUCT_INFO, and the fields go to the offsets that decode
        // reads.
        Encoder encoderAtDataOffset = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        encoderAtDataOffset.encode(this.cookie, 8, false);
        encoderAtDataOffset.encode(this.status, 16, false);
    }
}
