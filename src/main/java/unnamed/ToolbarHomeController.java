/*
 * Switches the shared toolbar between home and news modes as the home screen is shown and hidden,
 * and marks the home button selected on show.
 */
package unnamed;

import com.lenovo.browser.center.LeControlCenter;

public class ToolbarHomeController implements ToolBarCallbacks.ToolBarPresenter {

    private void collapseToolbar() {
        LeControlCenter.getInstance().getToolbarView().showNewsMode();
    }

    private void selectHomeTab() {
        NavigationBar tb = LeControlCenter.getInstance().getToolbarView();
        tb.showHomeMode();
        tb.getHomeButton().setSelected(true);
    }

    @Override
    public void onShow() {
        selectHomeTab();
    }

    @Override
    public void onHide() {
        collapseToolbar();
    }

}
