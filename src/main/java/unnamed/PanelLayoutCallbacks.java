/*
 * Declares a panel-layout interface that exposes a content View and takes ratio and pixel deltas,
 * a page index, a height and a top margin.
 */
package unnamed;

import android.view.View;

public class PanelLayoutCallbacks {
    public interface PanelLayoutView {
        void onLayoutChanged(float deltaRatio, int deltaPixel);
        void setWhichPage(int whichPage);
        View getContentView();
        void setHeight(int heightInPixel);
        void setMarginTop(int topInPixel);
    }
}
