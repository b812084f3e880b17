/*
 * Panel callback that reports the suggestion view as full screen and refreshes the status bar
 * colour when shown. On hide, it resets the feature view's state only while the explore manager is
 * the current wrapper.
 */
package com.lenovo.browser.titlebar;

import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.explornic.LeExploreManager;
import unnamed.ControlCenterPanel;
import com.lenovo.browser.theme.StatusBarHelper;

class LeSuggestView$2 extends ControlCenterPanel.PlaybackControlsAdapter
{
    final LeSuggestView suggestView;
    
    LeSuggestView$2(LeSuggestView suggestview)
    {
        super();
        suggestView = suggestview;
    }

    @Override
    public void onShow(View view)
    {
        StatusBarHelper.refreshStatusBarColor();
    }

    @Override
    public void onHide()
    {
        if(LeControlCenter.getInstance().getCurrentWrapper() instanceof LeExploreManager)
        {
            ControlCenterPanel featureview = LeControlCenter.getInstance().getFeatureView();
            // The feature view may be absent, and then the reset is skipped.
            if(featureview != null)
                featureview.setState(-1);
        }
    }

    @Override
    public boolean isFullScreen()
    {
        return true;
    }
}
