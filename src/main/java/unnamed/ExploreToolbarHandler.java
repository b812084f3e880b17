/*
 * Decides which toolbar buttons appear while a web page is shown and turns toolbar clicks,
 * identified by index, into browsing actions. applyState reads the current explore manager from
 * the control center and shows the stop or forward button depending on load progress.
 * onButtonClick handles back, forward, menu, multi-window, close, stop and home by index. Each use
 * fetches the manager again instead of keeping a reference.
 */
package unnamed;

import com.lenovo.browser.core.net.LeNetStatus;

import android.content.Context;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.utils.DisplayUtils;
import com.lenovo.browser.window.LeWindowManager;

public class ExploreToolbarHandler extends HomeNavigationHandler {

	public ExploreToolbarHandler(Context context) {
		super(context);
	}

	/**
	 * Returns whatever wrapper the control center holds now; applyState checks for null, and so
	 * does the home case, but the other cases do not.
	 */
	private LeExploreManager getExploreManager() {
		return (LeExploreManager) LeControlCenter.getInstance()
				.getCurrentWrapper();
	}

	@Override
	public void applyState(NavigationBar nb) {
		// With no current manager the bar is left exactly as it was.
		if(getExploreManager()==null)
			return;
		// The stop button is shown while the page loads, and the forward button otherwise.
		if (ChannelUtils.isLoading(getExploreManager().getExploreView()
				.getCurrProgress())) {
			nb.showStopButton();
		} else {
			nb.showForwardButton();
		}
		nb.showExploreButtons();
		nb.showExploreMode();
		nb.showMultiWindowButton();
	}

	@Override
	public void onButtonClick(ToolbarButton button, int index) {
		// Handled indexes: 0 back, 1 forward, 3 menu, 4 multi-window tracking then
		// showVideoDetails, 5 close window, 6 stop, 11 home; any other index does nothing.
		switch (index) {
		case 0: {
			LeControlCenter.getInstance().hidePopupWithoutAnimation();
			LeWindowManager windowMgr = LeControlCenter.getInstance()
					.getWindowManager();
			LeExploreManager manager = getExploreManager();
			// Read before goBack so it reflects the history as it was before navigating; a value
			// read afterwards could already differ.
			boolean canGoBack = manager.canExploreGoBack();
			// leaving the first page of the window releases it
			if (getExploreManager().goBack(false,false) && !canGoBack
					&& windowMgr != null) {
				// On a multi-display setup the window is kept open even when its first page is
				// left.
				if(!DisplayUtils.isMultiDisplay(CoreContext.sContext)){
					windowMgr.releaseExploreWindw(manager);
				}
			}
			break;
		}

		case 1:
			LeControlCenter.getInstance().hidePopupWithoutAnimation();
			getExploreManager().goForward(false);
			break;

		case 3:
			LeControlCenter.getInstance().hideInput();
			LeControlCenter.getInstance().onMenuClick();
			break;
		case 4:
			LeStatisticsManager.trackEvent("toolbar_multiwin", "click", null, 0);
			showVideoDetails();
			break;

		case 5: {
			LeControlCenter.getInstance().hidePopupWithoutAnimation();
			LeControlCenter.getInstance().getWindowManager().closeCurrentWindow(null);
			// If the browser was opened from another app, the main activity is hidden after
			// closing and the flag is reset, so later closes do not hide it again.
			boolean invokeFlag = LeControlCenter.getInstance().get3rdInvokeFlag();
			if (invokeFlag) {
				LeControlCenter.getInstance().hideMainActivity();
				LeControlCenter.getInstance().set3rdInvokeFlag(false);
			}
			break;
		}

		case 6:
			LeControlCenter.getInstance().hidePopupWithoutAnimation();
			getExploreManager().stopLoading();
			break;

		case 11: {
			LeControlCenter.getInstance().hidePopupWithoutAnimation();
			LeStatisticsManager.trackEvent("toolbar_home", "click", null, 0);
			LeExploreManager manager = getExploreManager();
			if (manager == null) {
				return;
			}
			manager.switchToHome(false);
			// The event goes out with the manager before its window is released, so receivers get
			// it while the window still exists.
			LeEventCenter.getInstance().broadcastEvent(116, manager);
			LeWindowManager windMgr = LeControlCenter.getInstance().getWindowManager();
			if (windMgr != null) {
				windMgr.releaseExploreWindw(manager);
			}
			break;
		}
		}

	}
}
