/*
 * Declares a handler that takes a byte array, returns an int and reports whether it is valid.
 */
package unnamed;

public interface ByteHandler {
    int decodeBytes(byte[] bytes);
    boolean isValid();
}
