/*
 * Small file helpers: permission bits set through reflection, and whole-file text writes in UTF-8.
 */
package galdevio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;

public final class FileUtil {
    /**
     * Sets the executable bit before the readable one; reflection failures are swallowed, so the
     * caller gets no sign that either call failed.
     */
    public static void setPermissions(File target, boolean readable, boolean executable, boolean onlyOwner) {
        try {
            Reflect file = new Reflect(File.class, target);
            Class[] params = new Class[] { boolean.class, boolean.class };
            file.invoke("setExecutable", params, executable, onlyOwner);
            file.invoke("setReadable", params, readable, onlyOwner);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // never mind
        }
    }

    public static void writeFile(String filename, String value) throws IOException {
        // Replaces any existing content; the finally block closes the stream even when write
        // throws.
        Writer writer = new OutputStreamWriter(new FileOutputStream(filename), "UTF-8");
        try {
            writer.write(value);
        } finally {
            writer.close();
        }
    }
}
