/*
 * Handles toolbar clicks. Button id 4 opens a video-details view, and the way it opens depends on
 * the current display mode; other ids do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.home.game.LeGameActivity;
import com.lenovo.browser.home.game.biz.LeGameBiz;
import com.lenovo.browser.utils.DisplayUtils;
import com.lenovo.browser.window.LeMultiWinFrg;

public class HomeNavigationHandler implements ToolbarListener {
    protected Context context;

    public HomeNavigationHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onButtonClick(ToolbarButton b, int id) {
        // Only id 4 is acted on; any other id reaches the empty default and the click is ignored.
        switch (id) {
            case 4:
                showVideoDetails();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the game activity with an empty string argument, then records a tracking event tagged
     * "homegame".
     */
    protected void openGameCenter() {
        LeGameActivity.start(context, "");
        LeGameBiz.trackEvent("https://play.example/m/", "homegame");
    }

    protected void showVideoDetails() {
        // With multiple displays or in landscape, the shared multi-window view is reused. In
        // portrait on one display, a fragment is built for the video-details container and handed
        // to the control center.
        if (DisplayUtils.isMultiDisplay(context)
                || context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LeControlCenter.getInstance().getControlView().showMultiWindow();
        } else {
            LeMultiWinFrg multiWinFrg = LeMultiWinFrg.newInstance(context, R.id.fl_video_details) ;
            LeControlCenter.getInstance().setLeMultiWinFrg(multiWinFrg);
        }
    }

    /**
     * Nothing on the navigation bar changes in response to state.
     */
    @Override
    public void applyState(NavigationBar navigationBar) {

    }
}
