/*
 * Mojo binding for a struct that pairs a FormFieldData with six strings and moves them to and from
 * a 64-byte wire form. deserialize wraps a ByteBuffer in a Message with an empty handle list,
 * builds a Decoder on it, and decode reads the header and then seven pointer slots. encode writes
 * the same slots from the fields. decode and encode must use the same offset for each field.
 */
package org.chromium.autofill.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

public final class FormFieldDataPredictions extends Struct {

    private static final int STRUCT_SIZE = 64;
    private static final DataHeader[] VERSION_ARRAY;
    private static final DataHeader DEFAULT_STRUCT_INFO;

    static {
        // Size 64 is the 8-byte header plus seven 8-byte pointer slots at offsets 8 through 56;
        // version 0 is the only entry decode validates against.
        VERSION_ARRAY = new DataHeader[]{new DataHeader(64, 0)};
        DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];
    }

    public FormFieldData field;
    public String heuristicType;
    public String overallType;
    public String parseableName;
    public String section;
    public String serverType;
    public String signature;

    public FormFieldDataPredictions() {
        this(0);
    }

    private FormFieldDataPredictions(int i) {
        super(64, i);
    }

    public static FormFieldDataPredictions decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // The matching decrease sits in finally, so the depth is restored even when a nested read
        // throws.
        decoder.increaseStackDepth();
        try {
            // The version from the validated header is kept through the private constructor.
            FormFieldDataPredictions formFieldDataPredictions = new FormFieldDataPredictions(decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion);
            // The false flag marks each pointer as non-nullable; the fields are read in offset
            // order, not declaration order.
            formFieldDataPredictions.field = FormFieldData.decode(decoder.readPointer(8, false));
            formFieldDataPredictions.signature = decoder.readString(16, false);
            formFieldDataPredictions.heuristicType = decoder.readString(24, false);
            formFieldDataPredictions.serverType = decoder.readString(32, false);
            formFieldDataPredictions.overallType = decoder.readString(40, false);
            formFieldDataPredictions.parseableName = decoder.readString(48, false);
            formFieldDataPredictions.section = decoder.readString(56, false);
            return formFieldDataPredictions;
        } finally {
            decoder.decreaseStackDepth();
        }
    }

    public static FormFieldDataPredictions deserialize(ByteBuffer byteBuffer) {
        return deserialize(new Message(byteBuffer, new ArrayList()));
    }

    public static FormFieldDataPredictions deserialize(Message message) {
        return decode(new Decoder(message));
    }

    @Override
    protected final void encode(Encoder encoder) {
        // This returns an encoder positioned at the struct's start after the header, so the
        // offsets match those read in decode.
        Encoder encoderAtDataOffset = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        encoderAtDataOffset.encode(this.field, 8, false);
        encoderAtDataOffset.encode(this.signature, 16, false);
        encoderAtDataOffset.encode(this.heuristicType, 24, false);
        encoderAtDataOffset.encode(this.serverType, 32, false);
        encoderAtDataOffset.encode(this.overallType, 40, false);
        encoderAtDataOffset.encode(this.parseableName, 48, false);
        encoderAtDataOffset.encode(this.section, 56, false);
    }
}
