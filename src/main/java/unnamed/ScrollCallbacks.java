/*
 * Declares a listener that receives an int scroll offset and a float ratio.
 */
package unnamed;

// 滚动回调类
public class ScrollCallbacks {
    public interface ScrollListener {
        void onScrollOffset(int offset);
        void onScrollRatio(float ratio);
    }
}
