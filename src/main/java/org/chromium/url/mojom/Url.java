/*
 * Wraps one string as a Mojo struct and converts it to and from the bindings' wire format. decode
 * checks the header against the single known version and then reads the string at offset 8. encode
 * writes it at that same offset, so the two offsets must match.
 */
package org.chromium.url.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

public final class Url extends Struct {

    private static final int STRUCT_SIZE = 16;
    private static final DataHeader VERSION_ARRAY[] = new DataHeader[] {
        new DataHeader(STRUCT_SIZE, 0)
    };
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    public String url;

    public Url() {
        this(0);
    }

    private Url(int version) {
        super(STRUCT_SIZE, version);
    }

    public static Url decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // The depth is lowered in finally, so it is restored even when header validation or the
        // string read throws.
        decoder.increaseStackDepth();
        Url result = null;
        try {
            DataHeader mainDataHeader =
                    decoder.readAndValidateDataHeader(VERSION_ARRAY);
            Url typedResult = new Url(mainDataHeader.elementsOrVersion);

            result = typedResult;
            // Passing false means a null string is rejected instead of accepted.
            result.url = decoder.readString(8, false);
        } finally {
            decoder.decreaseStackDepth();
        }
        return result;
    }

    public static Url deserialize(ByteBuffer data) {
        return deserialize(new Message(data, new ArrayList<>()));
    }

    public static Url deserialize(Message message) {
        return decode(new Decoder(message));
    }


    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        encoder0.encode(url, 8, false);
    }

}
