/*
 * Title-bar icon button that forwards taps to the read-mode manager and records a click event.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.readmode.LeReadModeManager;
import com.lenovo.browser.statistics.LeStatisticsManager;

public class ReadModeButton extends IconButton implements View.OnClickListener {

    public ReadModeButton(Context context, TitleBarView titleBarView){
        super(context);
        setTag("titlebar_readmode_button");
        setIcon(R.drawable.readmode);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap that ChannelUtils counts as a fast double click is dropped, so neither the
        // read-mode action nor the statistics event fires.
        if (ChannelUtils.isFastDoubleClick()) {
            return;
        }
        LeReadModeManager.getInstance().onReadModeButtonClick();
        LeStatisticsManager.trackEvent("titlebar_readmode", "click", null, 0);
    }

}
