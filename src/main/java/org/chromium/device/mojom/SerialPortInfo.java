package org.chromium.device.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;
import org.chromium.mojo_base.mojom.FilePath;
import org.chromium.mojo_base.mojom.UnguessableToken;

/**
 * Represents information about a serial port device.
 */
public final class SerialPortInfo extends Struct {

    /**
     * Byte size of the wire struct: an 8-byte header followed by slots at offsets 8, 16, 24, 26,
     * 28 and 32, the last being an 8-byte string pointer ending at 40.
     */
    private static final int STRUCT_SIZE = 40;
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(STRUCT_SIZE, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    /**
     * The token identifying the port.
     */
    public UnguessableToken token;
    /**
     * The path of the port device.
     */
    public FilePath path;
    /**
     * Indicates if the port reported a vendor ID.
     */
    public boolean hasVendorId;
    /**
     * Indicates if the port reported a product ID.
     */
    public boolean hasProductId;
    /**
     * The vendor ID, if present.
     */
    public short vendorId;
    /**
     * The product ID, if present.
     */
    public short productId;
    /**
     * The display name of the port, may be null.
     */
    public String displayName;

    public SerialPortInfo() {
        this(0);
    }

    private SerialPortInfo(int version) {
        super(STRUCT_SIZE, version);
        this.hasVendorId = false;
        this.hasProductId = false;
    }

    /**
     * @return The deserialized struct.
     */
    public static SerialPortInfo deserialize(ByteBuffer data) {
        return deserialize(new Message(data, new ArrayList<>()));
    }

    /**
     * @param message The message to deserialize.
     * @return The deserialized struct.
     */
    public static SerialPortInfo deserialize(Message message) {
        return decode(new Decoder(message));
    }

    /**
     * @param decoder The decoder to read from.
     * @return The deserialized struct, or null if the decoder is null.
     */
    public static SerialPortInfo decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // Depth is raised before reading nested pointers and lowered in the finally block, so a
        // failed decode still leaves the decoder's depth balanced.
        decoder.increaseStackDepth();
        SerialPortInfo result;
        try {
            DataHeader mainDataHeader = decoder.readAndValidateDataHeader(VERSION_ARRAY);
            result = new SerialPortInfo(mainDataHeader.elementsOrVersion);

            result.token = UnguessableToken.decode(decoder.readPointer(8, false));
            result.path = FilePath.decode(decoder.readPointer(16, false));
            result.vendorId = decoder.readShort(24);
            // Both flags share byte 26: bit 0 is hasVendorId, bit 1 is hasProductId, so they sit
            // between the two shorts without padding.
            result.hasVendorId = decoder.readBoolean(26, 0);
            result.hasProductId = decoder.readBoolean(26, 1);
            // Offset 28 follows the flag byte at 26 plus one byte of alignment padding so the
            // short stays 2-byte aligned.
            result.productId = decoder.readShort(28);
            // Passing true lets a null display name decode; token and path above use false, so a
            // null pointer there fails decoding.
            result.displayName = decoder.readString(32, true);
        } finally {
            decoder.decreaseStackDepth();
        }
        return result;
    }

    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoderAtDataOffset = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        encoderAtDataOffset.encode(token, 8, false);
        encoderAtDataOffset.encode(path, 16, false);
        encoderAtDataOffset.encode(vendorId, 24);
        // Offsets here must match decode exactly; moving a field breaks round-tripping with peers.
        encoderAtDataOffset.encode(hasVendorId, 26, 0);
        encoderAtDataOffset.encode(hasProductId, 26, 1);
        encoderAtDataOffset.encode(productId, 28);
        encoderAtDataOffset.encode(displayName, 32, true);
    }
}
