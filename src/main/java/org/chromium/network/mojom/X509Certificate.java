/*
 * A Mojo struct with no fields, made of its 8-byte data header alone. Encoding writes only that
 * header, and decoding checks it and keeps the version it reports. Raw bytes become a Message,
 * then a Decoder, then go to decode.
 */
package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

public final class X509Certificate extends Struct {

    /**
     * Eight bytes is the header alone, with no field bytes after it.
     */
    private static final int STRUCT_SIZE = 8;
    private static final DataHeader[] VERSION_ARRAY = {new DataHeader(STRUCT_SIZE, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    public X509Certificate() {
        this(0);
    }

    private X509Certificate(int version) {
        super(STRUCT_SIZE, version);
    }

    public static X509Certificate decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // The finally block lowers this depth again, so it is restored even when header checks
        // throw.
        decoder.increaseStackDepth();
        try {
            // Checks the header against the single known layout before building the result.
            DataHeader mainDataHeader = decoder.readAndValidateDataHeader(VERSION_ARRAY);
            int elementsOrVersion = mainDataHeader.elementsOrVersion;
            X509Certificate result = new X509Certificate(elementsOrVersion);

            return result;
        } finally {
            decoder.decreaseStackDepth();
        }
    }

    public static X509Certificate deserialize(ByteBuffer data) {
        // Passes an empty handle list because this struct holds no handles.
        return deserialize(new Message(data, new ArrayList<>()));
    }

    public static X509Certificate deserialize(Message message) {
        return decode(new Decoder(message));
    }

    @Override
    protected final void encode(Encoder encoder) {
        // Writing the header is the whole encoding, so the returned encoder goes unused.
        encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
    }
}
