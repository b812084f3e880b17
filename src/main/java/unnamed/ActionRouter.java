package unnamed;

import android.view.View;

import com.lenovo.browser.core.Logger;

/**
 * Routes the feature panel's state to the views below it.
 */
public class ActionRouter {

    /**
     * Hides the main view and the bars while a full-screen page covers them, and shows them again
     * when it goes, so that nothing below is drawn or touched in the meantime.
     */
    public static class ActionRouterHandler {
        private final FloatContainer floatView;
        private final BrowserContainer controlView;
        private View target;

        public ActionRouterHandler(MainView mainView, FloatContainer floatView, BrowserContainer controlView) {
            this.target = mainView;
            this.floatView = floatView;
            this.controlView = controlView;
        }

        public ActionRouterHandler attachTo(View target) {
            this.target = target;
            return this;
        }

        public void setTargetVisibility(int visibility, String reason) {
            Logger.log("ActionRouter", "target visibility " + visibility + " (" + reason + ")");
            if (target != null) {
                target.setVisibility(visibility);
            }
            if (controlView != null) {
                controlView.setVisibility(visibility);
            }
        }
    }
}
