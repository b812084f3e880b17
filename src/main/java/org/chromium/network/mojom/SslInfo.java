/*
 * Carries an SSL/TLS connection's information as a struct that has no fields. decode validates the
 * header against the one known version and records that header's version. encode writes only the
 * header. Both deserialize overloads wrap their input into a Message and then a Decoder before
 * reaching decode.
 */
package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;

/**
 * Contains information about an SSL/TLS connection.
 */
public final  class SslInfo extends Struct {
    
    /**
     * Matches the size in the only DataHeader, so the struct is just its header.
     */
    private static final int STRUCT_SIZE = 8;
    private static final DataHeader[] VERSION_ARRAY = new DataHeader[]{new DataHeader(8, 0)};
    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];
    
    public SslInfo() {
        this(0);
    }
    
    private SslInfo(int version) {
        super(STRUCT_SIZE, version);
    }
    
    public static SslInfo decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // The depth is restored in finally, so it stays balanced even when header validation
        // throws.
        decoder.increaseStackDepth();
        try {
            DataHeader mainDataHeader = decoder.readAndValidateDataHeader(VERSION_ARRAY);
            SslInfo result = new SslInfo(mainDataHeader.elementsOrVersion);
            
            return result;
        } finally {
            decoder.decreaseStackDepth();
        }
    }
    
    /**
     * Uses an empty handle list because no field reads handles.
     */
    public static SslInfo deserialize(ByteBuffer data) {
        return deserialize(new Message(data, new ArrayList<>()));
    }
    
    public static SslInfo deserialize(Message message) {
        return decode(new Decoder(message));
    }
    
    @Override
    protected final void encode(Encoder encoder0) {
        encoder0.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
    }
}
