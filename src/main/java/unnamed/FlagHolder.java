/*
 * Mutable holder for a single boolean flag set at construction.
 */
package unnamed;

public class FlagHolder {
    boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
