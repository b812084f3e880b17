/*
 * Serializes and parses a struct with no fields, only an 8-byte data header carrying a version. A
 * ByteBuffer is wrapped in a Message and then a Decoder, and decode checks the header against the
 * one known version before building the instance; encode writes just the header.
 */
package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

public final class SslCertRequestInfo extends Struct {
    private static final DataHeader DEFAULT_STRUCT_INFO;
    private static final int STRUCT_SIZE = 8;
    private static final DataHeader[] VERSION_ARRAY;

    static {
        // Only version 0 with size 8 is known, so the default header and the version table share
        // one entry.
        DataHeader[] dataHeaderArr = {new DataHeader(8, 0)};
        VERSION_ARRAY = dataHeaderArr;
        DEFAULT_STRUCT_INFO = dataHeaderArr[0];
    }

    public SslCertRequestInfo() {
        this(0);
    }

    private SslCertRequestInfo(int version) {
        super(8, version);
    }

    public static SslCertRequestInfo decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // Depth is raised before reading and lowered in finally, so it is restored even when
        // header validation throws.
        decoder.increaseStackDepth();
        try {
            int elementsOrVersion = decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion;
            SslCertRequestInfo result = new SslCertRequestInfo(elementsOrVersion);
            return result;
        } finally {
            decoder.decreaseStackDepth();
        }
    }

    public static SslCertRequestInfo deserialize(ByteBuffer data) {
        return deserialize(new Message(data, new ArrayList()));
    }

    public static SslCertRequestInfo deserialize(Message message) {
        return decode(new Decoder(message));
    }

    @Override // org.chromium.mojo.bindings.Struct
    protected final void encode(Encoder encoder) {
        encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
    }
}
