/*
 * Holds one element of a request body as a Mojo struct and converts it to and from the wire
 * format. decode reads each field at a fixed byte offset from 8 to 80 after validating the header
 * against the single known version. encode writes the same fields at the same offsets, so the two
 * methods must change together. The deserialize overloads wrap raw bytes or a message in a Decoder
 * and hand off to decode.
 */
package org.chromium.network.mojom;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.Struct;
import org.chromium.mojo_base.mojom.File;
import org.chromium.mojo_base.mojom.FilePath;
import org.chromium.mojo_base.mojom.Time;

public final class DataElement extends Struct {

	/**
	 * The 8-byte header plus fields ends with the 8-byte pointer at offset 80, so 80 + 8 = 88
	 * bytes.
	 */
	private static final int STRUCT_SIZE = 88;
	private static final DataHeader[] VERSION_ARRAY;
	private static final DataHeader DEFAULT_STRUCT_INFO;

	public int type;
	public byte[] buf;
	public FilePath path;
	public File file;
	public String blobUuid;
	public DataPipeGetter dataPipeGetter;
	public ChunkedDataPipeGetter chunkedDataPipeGetter;
	public long offset;
	public long length;
	public Time expectedModificationTime;

	static {
		// Only version 0 with size 88 is listed, and decode validates incoming headers against
		// this array.
		VERSION_ARRAY = new DataHeader[]{ new DataHeader(88, 0) };
		DEFAULT_STRUCT_INFO = VERSION_ARRAY[0];
	}

	public DataElement() {
		this(0);
	}

	private DataElement(int elementsOrVersion) {
		super(88, elementsOrVersion);
	}

	public static DataElement decode(Decoder decoder) {
		if(decoder == null)
			return null;
		else {
			// Depth is raised before nested decoding and lowered in finally, so it is restored
			// even when a read throws.
			decoder.increaseStackDepth();

			try {
				DataHeader header = decoder.readAndValidateDataHeader(VERSION_ARRAY);
				DataElement result = new DataElement(header.elementsOrVersion);
				result.type = decoder.readInt(8);
				// The type is checked here, before any remaining field is read.
				DataElementType.validate(result.type);
				result.buf = decoder.readBytes(16, 0, -1);
				// path and expectedModificationTime are non-nullable pointers, while file,
				// blobUuid and both getters are nullable; encode must pass the same flags.
				result.path = FilePath.decode(decoder.readPointer(24, false));
				result.file = File.decode(decoder.readPointer(32, true));
				result.blobUuid = decoder.readString(40, true);
				result.dataPipeGetter = decoder.readServiceInterface(48, true, DataPipeGetter.MANAGER);
				result.chunkedDataPipeGetter = decoder.readServiceInterface(56, true, ChunkedDataPipeGetter.MANAGER);
				result.offset = decoder.readLong(64);
				result.length = decoder.readLong(72);
				result.expectedModificationTime = Time.decode(decoder.readPointer(80, false));
				return result;
			} finally {
				decoder.decreaseStackDepth();
			}
		}
	}

	public static DataElement deserialize(ByteBuffer data) {
		// The buffer is wrapped in a Message with an empty handle list.
		return deserialize(new Message(data, new ArrayList<>()));
	}

	public static DataElement deserialize(Message message) {
		return decode(new Decoder(message));
	}

	@Override
	protected final void encode(Encoder encoder) {
		// Offsets and nullability flags here mirror decode one for one.
		Encoder encoder0 = encoder.getEncoderAtDataOffset(DEFAULT_STRUCT_INFO);
		encoder0.encode(this.type, 8);
		encoder0.encode(this.buf, 16, 0, -1);
		encoder0.encode(this.path, 24, false);
		encoder0.encode(this.file, 32, true);
		encoder0.encode(this.blobUuid, 40, true);
		encoder0.encode(this.dataPipeGetter, 48, true, DataPipeGetter.MANAGER);
		encoder0.encode(this.chunkedDataPipeGetter, 56, true, ChunkedDataPipeGetter.MANAGER);
		encoder0.encode(this.offset, 64);
		encoder0.encode(this.length, 72);
		encoder0.encode(this.expectedModificationTime, 80, false);
	}
}
