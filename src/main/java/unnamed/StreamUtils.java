/*
 * Reads a character stream to the end into a String. readString uses the platform default charset,
 * readStringWithCharset picks an explicit one, and both funnel through copyReader.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtils {

	public static String readString(InputStream is) throws IOException {
		return readStringWithCharset(is, null, -1);
	}
	
	/**
	 * A null charset selects the platform default. charCount only sets the copy buffer size and
	 * does not cap how much is read.
	 */
	public static String readStringWithCharset(InputStream is, String charset, int charCount) throws IOException {
        return readStringFromReader(charset == null ? new InputStreamReader(is) : new InputStreamReader(is, charset), charCount);
    }
	
    public static String readStringFromReader(Reader reader, int charCount) throws IOException {
        StringWriter writer = new StringWriter();
        copyReader(reader, writer, charCount);
        return writer.toString();
    }
    
	/**
	 * Copies until the reader reports end of stream; -1 selects a 4096-char buffer. The method
	 * closes neither the reader nor the writer, so the caller keeps ownership of both.
	 */
	public static void copyReader(Reader reader, Writer writer, int charCount) throws IOException {
        char[] buffer = new char[charCount == -1 ? 4096 : charCount];
        while(true) {
            int n = reader.read(buffer);
            if(n < 0)
                break;
            writer.write(buffer, 0, n);
        }
    }
}
