package unnamed;

/**
 * The geometry of a floating video window, worked out by FloatViewManager from the screen and the
 * video: where it starts, how far it may grow and shrink, how high it is for its width, and the
 * size of the picture inside it.
 */
public class FloatViewConfig {
    public int width;
    public int maxWidth;
    public int minWidth;
    public int initialX;
    public int initialY;
    /** The highest the window may go: below the status bar. */
    public int minY;
    public int screenWidth;
    public int screenHeight;
    public int margin;
    /** The window's height for its width. */
    public float heightRatio;
    public int textureWidth;
    public int textureHeight;
    /** The picture's width for its height. */
    public float textureWidthRatio;
}
