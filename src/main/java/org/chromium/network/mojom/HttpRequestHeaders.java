/*
 * Converts a list of request header key/value pairs to and from the Mojo binary struct layout,
 * where the struct holds one pointer to an array of pairs. decode validates the header, follows
 * the pointer at offset 8 and decodes each element through HttpRequestHeaderKeyValuePair.decode.
 * encode writes the same pointer array, so both methods must agree on offsets. The deserialize
 * overloads feed a buffer or message into decode.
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
public final class HttpRequestHeaders extends Struct {

    /**
     * 16 bytes: the 8-byte header plus one 8-byte pointer slot at offset 8.
     */
    private static final int STRUCT_SIZE = 16;
    private static final DataHeader[] VERSION_ARRAY;
    private static final DataHeader DEFAULT_STRUCT_INFO;

    static {
        VERSION_ARRAY = new DataHeader[] { new DataHeader(STRUCT_SIZE, 0) };
        DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];
    }

    public HttpRequestHeaderKeyValuePair[] headers;

    public HttpRequestHeaders() {
        this(0);
    }

    private HttpRequestHeaders(int version) {
        super(STRUCT_SIZE, version);
    }

    public static HttpRequestHeaders decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // Lowered again in finally, so the decoder's depth count stays balanced when an element
        // fails to decode.
        decoder.increaseStackDepth();
        HttpRequestHeaders result;
        try {
            DataHeader mainDataHeader = decoder.readAndValidateDataHeader(VERSION_ARRAY);
            result = new HttpRequestHeaders(
                mainDataHeader.elementsOrVersion);
            {
                Decoder d1 = decoder.readPointer(8, false);
                // UNSPECIFIED_ARRAY_LENGTH accepts any element count; a count of zero leaves
                // headers as an empty array.
                DataHeader si1 = d1.readDataHeaderForPointerArray(org.chromium.mojo.bindings.BindingsHelper.UNSPECIFIED_ARRAY_LENGTH);
                result.headers = new HttpRequestHeaderKeyValuePair[si1.elementsOrVersion];
                for (int i1 = 0; i1 < si1.elementsOrVersion; ++i1) {
                    {
                        // With i1 equal to 3, the element pointer is read three pointer widths
                        // past the array header.
                        Decoder d2 = d1.readPointer(org.chromium.mojo.bindings.BindingsHelper.ARRAY_HEADER_SIZE + org.chromium.mojo.bindings.BindingsHelper.POINTER_SIZE * i1, false);
                        result.headers[i1] = HttpRequestHeaderKeyValuePair.decode(d2);
                    }
                }
            }
        } finally {
            decoder.decreaseStackDepth();
        }
        return result;
    }

    /**
     * Deserialises this struct from the given buffer.
     */
    public static HttpRequestHeaders deserialize(ByteBuffer data) {
        // An empty handle list is passed because the struct carries no handles.
        return deserialize(new Message(data, new ArrayList<org.chromium.mojo.system.Handle>()));
    }

    /**
     * Deserialises this struct from the given message.
     */
    public static HttpRequestHeaders deserialize(Message message) {
        return decode(new Decoder(message));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void encode(Encoder encoder0) {
        Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        // A null list is written as a null pointer flagged non-nullable; otherwise each pair is
        // encoded at the same element offsets decode reads.
        if (this.headers!= null) {
            Encoder encoder2 = encoder1.encodePointerArray(this.headers.length, 8, org.chromium.mojo.bindings.BindingsHelper.UNSPECIFIED_ARRAY_LENGTH);
            for (int i0 = 0; i0 < this.headers.length; ++i0) {
                encoder2.encode(this.headers[i0], org.chromium.mojo.bindings.BindingsHelper.ARRAY_HEADER_SIZE + org.chromium.mojo.bindings.BindingsHelper.POINTER_SIZE * i0, false);
            }
        } else {
            encoder1.encodeNullPointer(8, false);
        }
    }

}
