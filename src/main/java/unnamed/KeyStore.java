/*
 * Holds three public static mutable string key fields and a static getter for the primary one.
 */
package unnamed;

public class KeyStore {

    public static String secondaryKey = "";

    public static String tertiaryKey = "";

    public static String primaryKey = "";

    public static String getPrimaryKey() {
        return primaryKey;
    }
}
