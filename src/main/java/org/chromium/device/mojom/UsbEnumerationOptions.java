/*
 * Mojo struct holding a list of USB device filters, with conversion to and from its wire form.
 * decode checks a 16-byte header, follows the pointer at offset 8 to an array of pointers, and
 * decodes each element as a UsbDeviceFilter. encode writes the same layout back, and both
 * deserialize overloads end in decode.
 */
package org.chromium.device.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

public final class UsbEnumerationOptions extends Struct {

    /**
     * 16 bytes: an 8-byte data header followed by one 8-byte pointer to the filter array.
     */
    private static final int STRUCT_SIZE = 16;
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(16, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];
    public UsbDeviceFilter[] filters;

    public UsbEnumerationOptions() {
        this(0);
    }

    private UsbEnumerationOptions(int version) {
        super(STRUCT_SIZE, version);
    }

    public static UsbEnumerationOptions decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        decoder.increaseStackDepth();
        UsbEnumerationOptions result;
        try {
            result = new UsbEnumerationOptions(
                    decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);

            {
                // The false argument reads the array pointer as non-nullable.
                Decoder decoder1 = decoder.readPointer(8, false);
                // -1: the array length is not fixed.
                DataHeader header = decoder1.readDataHeaderForPointerArray(-1);
                result.filters = new UsbDeviceFilter[header.elementsOrVersion];
                for (int i = 0; i < header.elementsOrVersion; ++i) {
                    // Element pointers follow the array's own 8-byte header, so element 2 is read
                    // at 8 + 2 * 8 = 24.
                    Decoder decoder2 = decoder1.readPointer(8 + i * 8, false);
                    result.filters[i] = UsbDeviceFilter.decode(decoder2);
                }
            }
        } finally {
            // In finally so the depth counter is restored even when validation throws.
            decoder.decreaseStackDepth();
        }
        return result;
    }

    public static UsbEnumerationOptions deserialize(ByteBuffer data) {
        // An empty handle list is passed, since this struct carries no handles.
        return deserialize(new Message(data, new ArrayList<>()));
    }

    /**
     * Similar to the method above, but deserializes from a |message| object.
     */
    public static UsbEnumerationOptions deserialize(Message message) {
        return decode(new Decoder(message));
    }

    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        // A null array is written as a null pointer in the slot at offset 8.
        if (filters == null) {
            encoder0.encodeNullPointer(8, false);
        } else {
            // Each element takes 8 bytes, and -1 leaves the length unfixed, matching decode.
            Encoder encoder1 = encoder0.encodePointerArray(filters.length, 8, -1);
            for (int i = 0; i < filters.length; ++i) {
                encoder1.encode(filters[i], 8 + 8 * i, false);
            }
        }
    }
}
