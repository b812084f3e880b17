/*
 * Declares an interface for a head view that exposes that View and takes float ratios, a page
 * index, and pixel heights and margins.
 */
package unnamed;

import android.view.View;

public class HeadGraphLayout {
    public interface HeadGraphView {
        void onLayoutChanged(float ratio, int pixel);
        void setWhichPage(int whichPage);

        View getHeadView();

        void setHeadGraphViewTransformRatio(float ratio);

        void setNavigationPanelViewMarginTop(int pixel);

        void setNavigationPanelViewHeight(int pixel);

        void setHeadGraphViewHeight(int heightInPixel);
    }
}
