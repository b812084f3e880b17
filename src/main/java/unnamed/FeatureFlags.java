/*
 * Holds a public static mutable enabled flag and a static isEnabled check that returns true.
 */
package unnamed;

public class FeatureFlags {

    public static boolean enabled = false;

    public static boolean isEnabled() {
        return true;
    }
}
