package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Splits a byte stream into lines ending in LF, dropping a trailing CR; only
 * CharsetUtil.SUPPORTED_CHARSET is accepted.
 */
class LineReader implements Closeable {

    private final Charset charset;

    private final InputStream stream;

    private byte[] buffer;

    private int pos;

    private int end;
    
    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }
        // Zero passes this check; with a zero-length buffer read returns 0, and readLine would
        // keep refilling without progress.
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        if (!charset.equals(CharsetUtil.SUPPORTED_CHARSET)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.stream = in;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }

    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    /**
     * Fills the internal buffer with data from the underlying stream.
     * 
     * @throws IOException for problems reading from the underlying stream
     * @throws EOFException if there are no more bytes available
     */
    private void fillBuffer() throws IOException {
    	// A read may fill less than the whole buffer; end marks the number of valid bytes.
    	int i = this.stream.read(buffer, 0, buffer.length);
        if (i == -1) {
            throw new EOFException();
        }
    	
        pos = 0;
        end = i;
    }

    

    public String readLine() throws IOException {
        int newPos;
        // Locks on the stream so readLine and close do not interleave.
        synchronized (stream) {

            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }

            // Let's assume our data is in buffer
            if (pos >= end) {
                fillBuffer();
            }

            for (int i = pos; i != end; ++i) {
                // Unix line return
                if (buffer[i] == '\n') {
                    // Looks back for CR only inside the current buffer; a CR sitting at the end of
                    // the previous buffer is removed by the toString override instead.
                    if (i != pos && buffer[i-1] == '\r') {
                        newPos = i - 1;
                    } else {
                        newPos = i;
                    }
                    String res = new String(buffer, pos, newPos - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }
            // Fall back on a slower mechanism that involves copying
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {
                @Override
                public String toString() {
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1
                            : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset
                                                     // this will never happen.
                    }
                }
            };
            while (true) {
                out.write(buffer, pos, end - pos);
                // Mark unterminated line in case fillBuffer throws EOFException
                end = -1;
                fillBuffer();

                // Try to find LF in this new buffer
                for (int i = pos; i != end; ++i) {
                    if (buffer[i] == '\n') {
                        // We've copied a line, now skip to the LF
                        int lineEnd = i;
                        if (lineEnd != pos) {
                            out.write(buffer, pos, lineEnd - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    /**
     * True only after a refill attempt reached end of stream.
     */
    public boolean isEndOfInput() {
    	return end == -1;
    }
    
    @Override
    public void close() throws IOException {
        synchronized (stream) {
            if (buffer != null) {
                buffer = null;
                stream.close();
            }
        }
    }
    
}
