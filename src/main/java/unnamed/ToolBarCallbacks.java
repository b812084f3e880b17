/*
 * Declares a presenter with show and hide hooks; HomeView.setToolBarPresenter takes one.
 */
package unnamed;

public class ToolBarCallbacks {
    public interface ToolBarPresenter {
        void onShow();
        void onHide();
    }
}
