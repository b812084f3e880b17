/*
 * Toolbar handler used while the user home window is current. applyState combines home, video-home
 * and user-home modes, shows the game button, and selects only the user home button. onButtonClick
 * ignores rapid repeated taps and dispatches by button ID to going home, the menu, the game center
 * or video home.
 */
package unnamed;

import android.content.Context;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.framework.ui.ThemedToolbarButton;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.usercenter.LeUserHomeWrapper;
import com.lenovo.browser.videohome.fragment.LeVideoHomeFrg;
import com.lenovo.browser.videohome.viewmodel.CodedEvent;
import com.lenovo.browser.videohome.viewmodel.VideoChannelModel;

public class UserHomeListener extends HomeNavigationHandler {

    public UserHomeListener(Context context) {
        super(context);
    }

    @Override
    public void applyState(NavigationBar navBar) {
        // The three show calls touch separate sets of buttons, so their order does not change the
        // result.
        navBar.showHomeMode();
        navBar.getHomeButton().setSelected(false);

        navBar.showVideoHomeMode();
        navBar.getVideoHomeButton().setSelected(false);

        navBar.showUserHomeMode();
        navBar.showGameButton();
        navBar.getUserHomeButton().setSelected(true);
    }

    @Override
    public void onButtonClick(ToolbarButton button, int id) {
        // Cleared before the double-click check, so even an ignored tap resets it.
        LeVideoHomeFrg.sPendingRefresh = false;
        if (ChannelUtils.isFastDoubleClick()) return;

        switch (id) {
            // IDs 2 and 8 both go home: post event 4113 to the channel model, hide popups, record
            // the click, switch the wrapper to home, and mark video home as launched.
            case 2:
            case 8:
                VideoChannelModel.getInstance().post(new CodedEvent(4113));
                LeControlCenter.getInstance().hidePopupWithoutAnimation();
                LeStatisticsManager.trackEvent("toolbar_home", "click", null, 0);
                LeUserHomeWrapper currentUserCenterWrapper = (LeUserHomeWrapper) LeControlCenter.getInstance().getCurrentWrapper();
                if (currentUserCenterWrapper != null) {
                    currentUserCenterWrapper.switchToHome(false);
                }
                VideoModuleTracker.videoHomeLaunched = true;
                break;

            case 3:
                LeControlCenter.getInstance().hideInput();
                LeControlCenter.getInstance().onMenuClick();
                break;
            case 12:
                LeStatisticsManager.trackEvent("toolbar_multiwin", "click", null, 0);
                openGameCenter();
                break;
            // Clears the tag bitmap if one is shown, broadcasts event 302, then opens video home
            // and reports the click; IDs without a case do nothing.
            case 9:
                if(button instanceof ThemedToolbarButton){
                    ThemedToolbarButton toolbarButton = (ThemedToolbarButton) button;
                    if(toolbarButton != null && toolbarButton.getTagBitmap() != null){
                        toolbarButton.setTagByResourceId(0);
                    }
                }
                LeEventCenter.getInstance().broadcastEvent(302, 0);
                LeControlCenter.getInstance().goVideoHome();
                VideoModuleTracker.reportVideoModuleClick();
                break;
        }
    }
}
