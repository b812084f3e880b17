/*
 * Unchecked exception raised when an asset path does not end with its URL's path.
 */
package unnamed;

class DirectoryMismatchException extends RuntimeException {
    public DirectoryMismatchException(String message) {
        super(message);
    }
}
