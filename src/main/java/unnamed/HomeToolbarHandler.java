/*
 * Drives the toolbar on the home screen. applyState picks home or news mode from the home view
 * control's state and selects the home button to match. It then shows the video home, user home
 * and game buttons, with the video and user buttons unselected. onButtonClick dispatches by index
 * to the menu, the home tab's auto-scroll setting, user home, video home and the game center.
 */
package unnamed;

import android.content.Context;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.framework.ui.ThemedToolbarButton;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.videohome.fragment.LeVideoHomeFrg;

public class HomeToolbarHandler extends HomeNavigationHandler {
	public HomeToolbarHandler(Context context) {
		super(context);
	}
	@Override
	public void applyState(NavigationBar nb) {
		HomeViewControl.ViewControl viewControlInterface = LeHomeManager.getInstance().getHomeViewControlInterface();
		if(viewControlInterface != null) {
			// State 2 selects home mode and any other state selects news mode; when the control is
			// null neither mode is set and the home button keeps its selection.
			if(viewControlInterface.getCurrentState() == 2) {
				nb.showHomeMode();
				nb.getHomeButton().setSelected(true);
			} else {
				nb.showNewsMode();
				nb.getHomeButton().setSelected(false);
			}
		}
		
		nb.showVideoHomeMode();
		nb.getVideoHomeButton().setSelected(false);
	
		nb.showUserHomeMode();
		
		nb.showGameButton();
		nb.getUserHomeButton().setSelected(false);
	}

	@Override
	public void onButtonClick(ToolbarButton button, int index) {
		switch (index) {
		case 3:
			LeControlCenter.getInstance().onMenuClick();
			break;
			
		case 2:
		// Indexes 2 and 8 share the same steps and differ only below: 2 sets auto-scroll time 0,
		// while 8 sets 1 and marks video home as launched.
		case 8:{
						
			LeVideoHomeFrg.sPendingRefresh = false;
			LeControlCenter.getInstance().hidePopupWithoutAnimation();
                        LeStatisticsManager.trackEvent("toolbar_home", "click", null, 0);
			
			// When the custom manager takes the click, the refresh flag, popup and tracking have
			// already been handled; only the auto-scroll setting is skipped.
			if (LeCustomManager.getInstance().shouldHandleHomeClick()) {
				break;
			}
	                
			HomeViewControl.ViewControl viewControlInterface = LeHomeManager.getInstance().getHomeViewControlInterface();
			if(viewControlInterface != null) {
				if(index == 8) {
					viewControlInterface.setAutoScrollTime(1);
					VideoModuleTracker.videoHomeLaunched = true;
				} else if(index == 2) {
					viewControlInterface.setAutoScrollTime(0);
				}
			}
	
			break;
		}
		
		case 10:
			VideoModuleTracker.lastChannel = "tab";
			LeControlCenter.getInstance().goUserHome();
			LeVideoHomeFrg.sPendingRefresh = false;
			break;
		case 9:
			// Clears the tag image on the button, if it has one, before switching to video home.
			if (button instanceof ThemedToolbarButton) {
				ThemedToolbarButton btn = (ThemedToolbarButton) button;
				if (btn != null && btn.getTagBitmap() != null) {
					btn.setTagByResourceId(0);
				}
			}
			LeEventCenter.getInstance().broadcastEvent(302, 0);
			LeControlCenter.getInstance().goVideoHome();
			VideoModuleTracker.reportVideoModuleClick();
			break;
		case 12:
			LeStatisticsManager.trackEvent("toolbar_gamewin", "click", null, 0);
			openGameCenter();
			break;
			
			
		// Indexes not listed above, such as 0 or 1, are ignored on the home screen.
		default:
			break;
		}

	}
}
