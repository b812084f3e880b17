/*
 * Opens the detail view for a news item, first returning the home screen to view state 2 when it
 * is in another state. In that case the detail is shown after the home view's auto-scroll time has
 * passed, so it appears after the scroll. Otherwise it is shown at once.
 */
package unnamed;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.left.newsdetails.LeLeftScreenNewsDetailManager;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.window.LeWindowWrapper;

public class NewsDetailOpener implements NewsDetailContract.Opener {

	@Override
	public void openNewsDetail(final NewsItem item, final NewsAdContract.AdListener listener) {
		final HomeViewControl.ViewControl viewControl = LeHomeManager.getInstance().getHomeViewControlInterface();
		if (viewControl != null && viewControl.getCurrentState() != 2) {
			viewControl.scrollToPrevious();
			viewControl.setViewState(2);
			LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
				@Override
				public void runSafely() {
					showDetail(item, listener);
				}
			}, viewControl.getAutoScrollTime());
		} else {
			showDetail(item, listener);
		}
	}

	/**
	 * Shows the detail now and also stores a runnable on the current window's model that shows the
	 * same item again, then tells the window that a feature view opened. With no current window,
	 * only the direct show happens.
	 */
	public void showDetail(final NewsItem item, final NewsAdContract.AdListener listener) {
    	LeLeftScreenNewsDetailManager.getInstance().showNewsDetailView(item);

    	final LeWindowWrapper wrapper = LeControlCenter.getInstance().getCurrentWrapper();
		if (wrapper != null) {
			wrapper.getModel().setRunnable(new Runnable() {
				@Override
				public void run() {
					LeLeftScreenNewsDetailManager.getInstance().showNewsDetailView(item);
				}
			});
			wrapper.onFeatureViewOpen();
		}
	}
	
}
