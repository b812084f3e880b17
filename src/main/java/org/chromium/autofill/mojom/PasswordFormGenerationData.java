/*
 * Carries two int renderer ids over mojo. decode checks for a 16-byte version-0 header, then reads
 * the new-password id at offset 8 and the confirmation id at offset 12, and encode writes them
 * back at the same offsets. The deserialize overloads wrap a ByteBuffer or Message in a Decoder
 * and call decode.
 */
package org.chromium.autofill.mojom;

/**
 * Renderer ids of the password generation fields of a form.
*/
public final class PasswordFormGenerationData extends org.chromium.mojo.bindings.Struct {

    private static final int STRUCT_SIZE = 16;
    private static final org.chromium.mojo.bindings.DataHeader[] VERSION_ARRAY = new org.chromium.mojo.bindings.DataHeader[]{new org.chromium.mojo.bindings.DataHeader(16, 0)};
    private static final org.chromium.mojo.bindings.DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    /**
     * Renderer id of the new password field.
     */
    public int newPasswordRendererId;
    
    /**
     * Renderer id of the confirmation password field.
     */
    public int confirmationPasswordRendererId;

    private PasswordFormGenerationData(int version) {
        super(16, version);
    }

    public PasswordFormGenerationData() {
        this((0));
    }

    /**
     * Returns null for a null decoder; a header other than 16 bytes at version 0 throws, and the
     * finally block still restores the stack depth.
     */
    public static PasswordFormGenerationData decode(org.chromium.mojo.bindings.Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        decoder.increaseStackDepth();
        PasswordFormGenerationData result;
        int version;
        try {
            version = decoder.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion;
            result = new PasswordFormGenerationData(version);
            // The 8-byte header is followed by two 4-byte ints that fill the 16 bytes exactly, so
            // there is no padding and no pointer.
            result.newPasswordRendererId = decoder.readInt(8);
            result.confirmationPasswordRendererId = decoder.readInt(12);
        } finally {
            decoder.decreaseStackDepth();
        }
        return result;
    }

    public static PasswordFormGenerationData deserialize(java.nio.ByteBuffer data) {
        // Wraps the bytes in a Message with no handles before decoding.
        return deserialize(new org.chromium.mojo.bindings.Message(data, new java.util.ArrayList<org.chromium.mojo.system.Handle>()));
    }

    public static PasswordFormGenerationData deserialize(org.chromium.mojo.bindings.Message message) {
        return decode(new org.chromium.mojo.bindings.Decoder(message));
    }

    @Override
    protected final void encode(org.chromium.mojo.bindings.Encoder encoder) {
        // Gets an encoder at the 16-byte body from DEFAULT_STRUCT_INFO; these offsets must stay in
        // step with decode, or the two ids would be swapped or misread.
        org.chromium.mojo.bindings.Encoder dataEncoder = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        dataEncoder.encode(newPasswordRendererId, 8);
        dataEncoder.encode(confirmationPasswordRendererId, 12);
    }
}
