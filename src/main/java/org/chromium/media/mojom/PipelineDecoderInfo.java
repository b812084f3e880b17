/*
 * Converts a decoder description, made of a name string and two flags, to and from the mojo struct
 * wire layout. The deserialize overloads wrap a buffer in a Message and then in a Decoder before
 * decode reads the header and fields. encode writes the same fields at the same offsets, so the
 * two methods must stay in step.
 */
package org.chromium.media.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

public final class PipelineDecoderInfo extends Struct {

    private static final int STRUCT_SIZE = 24;
    /**
     * Only version 0 is listed, with a 24-byte body: the string pointer sits at offset 8 and the
     * flags at offset 16.
     */
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(24, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];
    public String decoderName;
    public boolean isPlatformDecoder = false;
    public boolean hasDecryptingDemuxerStream = false;

    public PipelineDecoderInfo() {
        this(0);
    }

    private PipelineDecoderInfo(int v) {
        super(24, v);
    }

    public static PipelineDecoderInfo deserialize(ByteBuffer data) {
        return deserialize(new Message(data, new ArrayList()));
    }

    public static PipelineDecoderInfo deserialize(Message mess) {
        return decode(new Decoder(mess));
    }

    public static PipelineDecoderInfo decode(Decoder decoder0) {
        if (decoder0 == null) {
            return null;
        }
        PipelineDecoderInfo res;
        // Stack depth is lowered on both the success and the throwing paths, which keeps nested
        // decodes balanced.
        decoder0.increaseStackDepth();
        try {
            PipelineDecoderInfo result = new PipelineDecoderInfo(decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
            result.decoderName = decoder0.readString(8, false);
            // Both booleans share the byte at offset 16, using bits 0 and 1.
            result.isPlatformDecoder = decoder0.readBoolean(16, 0);
            result.hasDecryptingDemuxerStream = decoder0.readBoolean(16, 1);
            res = result;
            decoder0.decreaseStackDepth();
        } catch (Throwable th) {
            decoder0.decreaseStackDepth();
            throw th;
        }
        return res;
    }

    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoderd = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        encoderd.encode(this.decoderName, 8, false);
        encoderd.encode(this.isPlatformDecoder, 16, 0);
        encoderd.encode(this.hasDecryptingDemuxerStream, 16, 1);
    }
}
