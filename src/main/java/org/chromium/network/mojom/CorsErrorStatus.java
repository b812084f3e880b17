/*
 * A mojo struct with no fields that signals a CORS error status through a header alone. Its 8-byte
 * size covers only the data header, so decoding and encoding do nothing beyond reading or writing
 * that header.
 */
package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

public final class CorsErrorStatus extends Struct {
    private static final int STRUCT_SIZE = 8;
    private static final DataHeader[] VERSION_ARRAY = {new DataHeader(8, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    public static CorsErrorStatus deserialize(Message message) {
        return decode(new Decoder(message));
    }

    public CorsErrorStatus() {
        this(0);
    }

    private CorsErrorStatus(int i) {
        super(8, i);
    }

    public static CorsErrorStatus deserialize(ByteBuffer byteBuffer) {
        return deserialize(new Message(byteBuffer, new ArrayList()));
    }

    /**
     * Returns null for a null decoder. Otherwise it validates the header against VERSION_ARRAY and
     * keeps only the version. The stack depth is raised and restored around the read, even if
     * validation throws.
     */
    public static CorsErrorStatus decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        decoder.increaseStackDepth();
        try {
            return new CorsErrorStatus(decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
        } finally {
            decoder.decreaseStackDepth();
        }
    }

    @Override // org.chromium.mojo.bindings.Struct
    protected final void encode(Encoder encoder) {
        // The returned encoder is not kept because there are no fields to write after the header.
        encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
    }
}
