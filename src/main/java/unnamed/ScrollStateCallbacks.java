/*
 * Declares a listener for scroll distance against range, for touch enabling, and for a reset.
 */
package unnamed;

// 滚动状态回调类
public class ScrollStateCallbacks {
    public interface ScrollStateListener {
        void onScrolled(int scrollDistance, int scrollRange);
        void onTouchEnabled(boolean enabled);
        void onReset();
    }
}
