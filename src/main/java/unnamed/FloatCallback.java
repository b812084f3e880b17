package unnamed;

/**
 * Told when a floating component is shown and hidden.
 */
public interface FloatCallback {
    void onShow();

    void onHide();
}
