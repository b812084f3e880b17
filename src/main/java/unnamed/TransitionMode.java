/*
 * Enumerates two transition modes, a default one and a sliding one.
 */
package unnamed;

public enum TransitionMode {
    DEFAULT,
    SLIDE
}
