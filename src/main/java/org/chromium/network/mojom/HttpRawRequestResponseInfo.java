/*
 * Converts a record of one HTTP exchange (status code and text, request and response header pairs,
 * and the two raw header texts) to and from the Mojo binary struct layout. decode checks the data
 * header, reads each field at a fixed byte offset and builds each header array by passing every
 * element to HttpRawHeaderPair.decode. encode writes the same offsets in the same order, so the
 * two methods must change together. Both deserialize overloads wrap their input in a Decoder and
 * end in decode.
 */
package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

public final class HttpRawRequestResponseInfo extends Struct {

    /**
     * 56 bytes: the 8-byte header, the int at 8 padded out to 16, then five 8-byte pointer slots
     * at 16, 24, 32, 40 and 48.
     */
    private static final int STRUCT_SIZE = 56;
    private static final DataHeader[] VERSION_ARRAY;
    private static final DataHeader DEFAULT_STRUCT_INFO;

    static {
        // Only version 0 is listed, so incoming headers are validated against this single entry
        // and DEFAULT_STRUCT_INFO is that same entry.
        VERSION_ARRAY = new DataHeader[] { new DataHeader(STRUCT_SIZE, 0) };
        DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];
    }

    public int httpStatusCode;
    public String httpStatusText;
    public HttpRawHeaderPair[] requestHeaders;
    public HttpRawHeaderPair[] responseHeaders;
    public String requestHeadersText;
    public String responseHeadersText;

    public HttpRawRequestResponseInfo() {
        this(0);
    }

    private HttpRawRequestResponseInfo(int version) {
        super(STRUCT_SIZE, version);
    }

    public static HttpRawRequestResponseInfo decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // Depth is raised before nested data is read and lowered in finally, so it stays balanced
        // even when validation or a nested decode throws.
        decoder.increaseStackDepth();
        HttpRawRequestResponseInfo result;
        try {
            DataHeader mainDataHeader = decoder.readAndValidateDataHeader(VERSION_ARRAY);
            // The version taken from the incoming header is stored on the result rather than
            // assumed to be 0.
            result = new HttpRawRequestResponseInfo(
                mainDataHeader.elementsOrVersion);
            result.httpStatusCode =
                decoder.readInt(8);
            result.httpStatusText =
                decoder.readString(16, false);
            {
                // Offset 24 holds a pointer to an array of pointers, each leading to one header
                // pair struct; false marks the field as not nullable.
                Decoder d1 = decoder.readPointer(24, false);
                // The array header supplies the element count, and UNSPECIFIED_ARRAY_LENGTH
                // accepts any count, so a zero count yields an empty Java array.
                DataHeader si1 = d1.readDataHeaderForPointerArray(org.chromium.mojo.bindings.BindingsHelper.UNSPECIFIED_ARRAY_LENGTH);
                result.requestHeaders = new HttpRawHeaderPair[si1.elementsOrVersion];
                for (int i1 = 0; i1 < si1.elementsOrVersion; ++i1) {
                    {
                        // Element i's pointer lies past the array header at ARRAY_HEADER_SIZE plus
                        // i pointer widths, so element 2 sits two pointer slots after the header.
                        Decoder d2 = d1.readPointer(org.chromium.mojo.bindings.BindingsHelper.ARRAY_HEADER_SIZE + org.chromium.mojo.bindings.BindingsHelper.POINTER_SIZE * i1, false);
                        result.requestHeaders[i1] = HttpRawHeaderPair.decode(d2);
                    }
                }
            }
            {
                // Same layout as the request headers, read from the slot at offset 32.
                Decoder d1 = decoder.readPointer(32, false);
                DataHeader si1 = d1.readDataHeaderForPointerArray(org.chromium.mojo.bindings.BindingsHelper.UNSPECIFIED_ARRAY_LENGTH);
                result.responseHeaders = new HttpRawHeaderPair[si1.elementsOrVersion];
                for (int i1 = 0; i1 < si1.elementsOrVersion; ++i1) {
                    {
                        Decoder d2 = d1.readPointer(org.chromium.mojo.bindings.BindingsHelper.ARRAY_HEADER_SIZE + org.chromium.mojo.bindings.BindingsHelper.POINTER_SIZE * i1, false);
                        result.responseHeaders[i1] = HttpRawHeaderPair.decode(d2);
                    }
                }
            }
            // The raw header texts come last, at 40 and 48, matching the offsets encode writes.
            result.requestHeadersText =
                decoder.readString(40, false);
            result.responseHeadersText =
                decoder.readString(48, false);
        } finally {
            decoder.decreaseStackDepth();
        }
        return result;
    }

    /**
     * Deserialises this struct from the given buffer.
     */
    public static HttpRawRequestResponseInfo deserialize(ByteBuffer data) {
        return deserialize(new Message(data, new ArrayList<org.chromium.mojo.system.Handle>()));
    }

    /**
     * Deserialises this struct from the given message.
     */
    public static HttpRawRequestResponseInfo deserialize(Message message) {
        return decode(new Decoder(message));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void encode(Encoder encoder0) {
        Encoder encoder1 = encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        encoder1.encode(this.httpStatusCode, 8);
        encoder1.encode(this.httpStatusText, 16, false);
        // A null array is written as a null pointer marked non-nullable instead of an array block.
        if (this.requestHeaders!= null) {
            // encodePointerArray records the length and returns an encoder for the new array, into
            // which each pair is written at the same element offsets decode reads.
            Encoder encoder2 = encoder1.encodePointerArray(this.requestHeaders.length, 24, org.chromium.mojo.bindings.BindingsHelper.UNSPECIFIED_ARRAY_LENGTH);
            for (int i0 = 0; i0 < this.requestHeaders.length; ++i0) {
                encoder2.encode(this.requestHeaders[i0], org.chromium.mojo.bindings.BindingsHelper.ARRAY_HEADER_SIZE + org.chromium.mojo.bindings.BindingsHelper.POINTER_SIZE * i0, false);
            }
        } else {
            encoder1.encodeNullPointer(24, false);
        }
        if (this.responseHeaders!= null) {
            Encoder encoder2 = encoder1.encodePointerArray(this.responseHeaders.length, 32, org.chromium.mojo.bindings.BindingsHelper.UNSPECIFIED_ARRAY_LENGTH);
            for (int i0 = 0; i0 < this.responseHeaders.length; ++i0) {
                encoder2.encode(this.responseHeaders[i0], org.chromium.mojo.bindings.BindingsHelper.ARRAY_HEADER_SIZE + org.chromium.mojo.bindings.BindingsHelper.POINTER_SIZE * i0, false);
            }
        } else {
            encoder1.encodeNullPointer(32, false);
        }
        // Written after both arrays, at the same offsets 40 and 48 that decode reads.
        encoder1.encode(this.requestHeadersText, 40, false);
        encoder1.encode(this.responseHeadersText, 48, false);
    }

}
