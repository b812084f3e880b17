/*
 * Declares a nested interface with one int-returning method for the status bar background.
 */
package unnamed;

// 状态栏颜色提供接口
public class HeadGraphControl {
    public interface StatusBarColorProvider {
        int getBackgroundColorForStatusBar();
    }
}
