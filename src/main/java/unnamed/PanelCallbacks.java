/*
 * Declares a panel interface that exposes its content View and takes a pixel height and a float
 * ratio.
 */
package unnamed;

import android.view.View;

public class PanelCallbacks {
    public interface PanelView {
        View getPanelContent();
        void setHeight(int heightInPixel);
        void setTransformRatio(float ratio);
    }
}
