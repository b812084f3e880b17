/*
 * Toolbar handler used while the video home window is current. applyState matches UserHomeListener
 * except that the video home button is selected instead of the user home button. Clicks dispatch
 * by ID to going home, the menu, a channel refresh, user home or the game center.
 */
package unnamed;

import android.content.Context;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.videohome.LeVideoHomeWrapper;
import com.lenovo.browser.videohome.fragment.LeVideoChannelFrg;
import com.lenovo.browser.videohome.fragment.LeVideoHomeFrg;
import com.lenovo.browser.videohome.viewmodel.CodedEvent;
import com.lenovo.browser.videohome.viewmodel.VideoChannelModel;

public class VideoHomeListener extends HomeNavigationHandler {

    public VideoHomeListener(Context context) {
        super(context);
    }

    @Override
    public void applyState(NavigationBar navBar) {
        navBar.showHomeMode();
        navBar.getHomeButton().setSelected(false);

        navBar.showVideoHomeMode();
        navBar.getVideoHomeButton().setSelected(true);

        navBar.showUserHomeMode();
        navBar.showGameButton();
        navBar.getUserHomeButton().setSelected(false);
    }

    @Override
    public void onButtonClick(ToolbarButton button, int id) {
        // The double-click check comes first, so unlike in UserHomeListener an ignored tap leaves
        // sPendingRefresh unchanged.
        if (ChannelUtils.isFastDoubleClick()) return;

        switch (id) {
            default:
                break;
            case 3:
                LeControlCenter.getInstance().hideInput();
                LeControlCenter.getInstance().onMenuClick();
                break;
            // Same home path as UserHomeListener, with the pending-refresh flag cleared first.
            case 2:
            case 8:
                LeVideoHomeFrg.sPendingRefresh = false;
                VideoChannelModel.getInstance().post(new CodedEvent(4113));

                LeControlCenter.getInstance().hidePopupWithoutAnimation();
                LeStatisticsManager.trackEvent("toolbar_home", "click", null, 0);
                LeVideoHomeWrapper currentVideoHomeWrapper = (LeVideoHomeWrapper) LeControlCenter.getInstance().getCurrentWrapper();
                if (currentVideoHomeWrapper != null) {
                    currentVideoHomeWrapper.switchToHome(false);
                }
                VideoModuleTracker.videoHomeLaunched = true;
                break;

            // Here ID 9 does not navigate; it sets the pending-refresh flag and posts event 4104
            // with the current channel name.
            case 9:
                LeVideoHomeFrg.sPendingRefresh = true;
                VideoChannelModel.getInstance().post(new CodedEvent(4104, LeVideoChannelFrg.currentChannelName, 1));
                break;

            // Clears the flag, records "tab" as the last channel, then goes to user home.
            case 10:
                LeVideoHomeFrg.sPendingRefresh = false;
                VideoModuleTracker.lastChannel = "tab";
                LeControlCenter.getInstance().goUserHome();
                break;
            case 12:
                LeStatisticsManager.trackEvent("toolbar_multiwin", "click", null, 0);
                openGameCenter();
                break;
        }
    }
}
