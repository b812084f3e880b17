package unnamed;

/**
 * How a floating window behaves on screen; DEFAULT stays where it is put.
 */
public enum FloatViewMode {
    DEFAULT
}
