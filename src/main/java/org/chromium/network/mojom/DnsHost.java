package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

/**
 * A host name paired with its IP address.
 */
public final class DnsHost extends Struct {

    /**
     * Eight-byte data header plus two eight-byte pointers at offsets 8 and 16 gives 24 bytes.
     */
    private static final int STRUCT_SIZE = 24;
    /**
     * Only version 0 is listed, so the decoder validates headers against this single layout.
     */
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(STRUCT_SIZE, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    /**
     * The hostname the IP address corresponds to.
     */
    public String hostname;

    /**
     * The address for the given host.
     */
    public IpAddress address;

    public DnsHost() {
        this(0);
    }

    private DnsHost(int version) {
        super(STRUCT_SIZE, version);
    }

    /**
     * Deserialize a new DnsHost from the given decoder.
     */
    public static DnsHost decode(Decoder decoder0) {
        if (decoder0 == null) {
            return null;
        }
        // Depth is raised before reading so nested structs count toward the decoder's recursion
        // limit; the finally block lowers it again even when decoding throws.
        decoder0.increaseStackDepth();
        try {
            DataHeader mainDataHeader = decoder0.readAndValidateDataHeader(VERSION_ARRAY);
            DnsHost result = new DnsHost(mainDataHeader.elementsOrVersion);
            // Offset 8 must match the offset used in encode; false marks the string as
            // non-nullable.
            result.hostname = decoder0.readString(8, false);
            {
                // The address is a nested struct reached through the pointer at offset 16;
                // IpAddress.decode returns null if it is given a null decoder.
                Decoder decoder1 = decoder0.readPointer(16, false);
                result.address = IpAddress.decode(decoder1);
            }
            return result;
        } finally {
            decoder0.decreaseStackDepth();
        }
    }

    /**
     * Deserialize a new DnsHost from the given buffer.
     */
    public static DnsHost deserialize(java.nio.ByteBuffer data) {
        // A bare buffer carries no handles, so the message gets an empty handle list.
        return deserialize(new Message(data, new ArrayList<>()));
    }

    /**
     * Deserialize a new DnsHost from the given message.
     */
    public static DnsHost deserialize(Message message) {
        return decode(new Decoder(message));
    }

    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
        encoder0.encode(this.hostname, 8, false);
        // Field order and offsets must mirror decode, or encoded messages will not round-trip.
        encoder0.encode(this.address, 16, false);
    }

}
