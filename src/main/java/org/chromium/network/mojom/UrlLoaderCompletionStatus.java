/*
 * Serializes and deserializes a Mojo struct that carries no fields, so only its 8-byte header is
 * read or written. The ByteBuffer and Message entry points both lead into decode, which keeps the
 * header's version number on the new instance.
 */
package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

public final class UrlLoaderCompletionStatus extends Struct {
	
    private static final int STRUCT_SIZE = 8;
    /**
     * Only one layout is known here, size 8 at version 0, and the decoder checks each incoming
     * header against this array.
     */
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[] {new DataHeader(8, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    
	public UrlLoaderCompletionStatus() {
        this(0);
    }

    private UrlLoaderCompletionStatus(int version) {
        super(STRUCT_SIZE, version);
    }

    public static UrlLoaderCompletionStatus decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // Depth is raised before reading and lowered in the finally block, so it is restored even
        // when header validation does not complete.
        decoder.increaseStackDepth();
        try {
            DataHeader mainDataHeader = decoder.readAndValidateDataHeader(VERSION_ARRAY);
            UrlLoaderCompletionStatus result = new UrlLoaderCompletionStatus(mainDataHeader.elementsOrVersion);
            return result;
        } finally {
            decoder.decreaseStackDepth();
        }
    }

    public static UrlLoaderCompletionStatus deserialize(ByteBuffer data) {
        return deserialize(new Message(data, new ArrayList<>()));
    }

    public static UrlLoaderCompletionStatus deserialize(Message message) {
        return decode(new Decoder(message));
    }

    @Override
    protected final void encode(Encoder encoder) {
        encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
    }


}
