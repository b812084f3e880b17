/*
 * Carries an array of untyped handles as a versioned mojo struct. A ByteBuffer is wrapped in a
 * Message with an empty handle list, and decode validates the 16-byte version-0 header and reads
 * the handle array at byte offset 8. encode writes the array back at that same offset, so both
 * directions share one layout.
 */
package org.chromium.media.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;
import org.chromium.mojo.system.UntypedHandle;

public final class DmabufVideoFrameData extends Struct {

    private static final DataHeader[] VERSION_ARRAY = new DataHeader[] { new DataHeader(16, 0) };
    private static final int STRUCT_SIZE = 16;

    private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];

    public UntypedHandle[] dmabufFds;

    public DmabufVideoFrameData() {
        this(0);
    }

    private DmabufVideoFrameData(int version) {
        super(STRUCT_SIZE, version);
    }

    public static DmabufVideoFrameData deserialize(ByteBuffer data) {
        return DmabufVideoFrameData.deserialize(new Message(data, new ArrayList<UntypedHandle>()));
    }

    public static DmabufVideoFrameData deserialize(Message message) {
        return decode(new Decoder(message));
    }

    public static DmabufVideoFrameData decode(Decoder decoder0) {
        if (decoder0 == null) {
            return null;
        }
        // Depth is raised before reading and lowered in the finally block, so it stays balanced
        // even when header validation throws.
        decoder0.increaseStackDepth();
        DmabufVideoFrameData result;
        try {

            @SuppressWarnings("UnusedVariable")
            int mainDataSize_ = decoder0.readAndValidateDataHeader(VERSION_ARRAY).elementsOrVersion;

            // The header's version field goes to the constructor, so the decoded object records
            // the version it arrived with.
            result = new DmabufVideoFrameData(mainDataSize_);
            result.dmabufFds = decoder0.readUntypedHandles(8, 0, -1);

        } finally {
            decoder0.decreaseStackDepth();
        }

        return result;
    }

    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);

        encoder0.encode(this.dmabufFds, 8, 0, -1);
    }
}
