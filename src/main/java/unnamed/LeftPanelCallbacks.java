/*
 * Declares a left-panel interface with an open hook, a float ratio, its View and a listener, plus
 * an empty listener type.
 */
package unnamed;

import android.view.View;

public class LeftPanelCallbacks {
    public interface LeftPanel {
        void onOpen();
        void setTransformRatio(float ratio);

        View getLeftView();

        void setLeftViewInterface(LeftViewListener leftViewInterface);
    }

    public interface LeftViewListener {
    }
}
