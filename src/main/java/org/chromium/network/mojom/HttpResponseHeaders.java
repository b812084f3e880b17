/*
 * Encodes and decodes a Mojo struct with no fields, so its wire form is only the data header.
 * decode validates that header against version 0 and keeps the version it finds, and encode writes
 * just the header.
 */
package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

@SuppressWarnings("ALL")
public final class HttpResponseHeaders extends Struct {

    /**
     * 8 bytes, the size of the data header alone.
     */
    private static final int STRUCT_SIZE = 8;
    private static final DataHeader[] VERSION_ARRAY;
    private static final DataHeader DEFAULT_STRUCT_INFO;

    static {
        VERSION_ARRAY = new DataHeader[] { new DataHeader(STRUCT_SIZE, 0) };
        DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];
    }


    public HttpResponseHeaders() {
        this(0);
    }

    private HttpResponseHeaders(int version) {
        super(STRUCT_SIZE, version);
    }

    public static HttpResponseHeaders decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        decoder.increaseStackDepth();
        HttpResponseHeaders result;
        try {
            // Validation still runs, so a header with the wrong size or version fails even though
            // no fields follow it.
            DataHeader mainDataHeader = decoder.readAndValidateDataHeader(VERSION_ARRAY);
            result = new HttpResponseHeaders(
                mainDataHeader.elementsOrVersion);
        } finally {
            decoder.decreaseStackDepth();
        }
        return result;
    }

    /**
     * Deserialises this struct from the given buffer.
     */
    public static HttpResponseHeaders deserialize(ByteBuffer data) {
        // An empty handle list is passed because the struct carries no handles.
        return deserialize(new Message(data, new ArrayList<org.chromium.mojo.system.Handle>()));
    }

    /**
     * Deserialises this struct from the given message.
     */
    public static HttpResponseHeaders deserialize(Message message) {
        return decode(new Decoder(message));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void encode(Encoder encoder0) {
        // Getting the encoder writes the header and reserves the 8 bytes; no field data follows.
        Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
    }

}
