package com.lenovo.browser.settinglite;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The traffic center page that LeTrafficCenterManager fills: the traffic saved in all, and this
 * month's total and saved traffic (in KB, as the manager stores them).
 */
public class TrafficCenterView extends FrameLayout {
    private final ContentView contentView;

    public TrafficCenterView(Context context) {
        super(context);
        contentView = new ContentView(context);
        addView(contentView);
    }

    public ContentView getContentView() {
        return contentView;
    }

    public static class ContentView extends TextView {

        public ContentView(Context context) {
            super(context);
        }

        /** The manager shows its sums here as soon as the page is bound to it. */
        public void setTrafficManager(LeTrafficCenterManager manager) {
            manager.refreshData();
        }

        public void showTrafficData(long totalSaved, long monthTotal, long monthSaved) {
            setText(totalSaved + " KB\n" + monthTotal + " KB\n" + monthSaved + " KB");
        }
    }
}
