package unnamed;

import android.content.Context;

import com.lenovo.browser.home.left.newslist.model.ChannelItem;

import java.util.List;

/** The news channels (tabs) the user reads and the ones offered to add (TabModel). */
public interface NewsTabDataManager {

    interface Callback {
        void onLoaded();
    }

    interface TabDataSource {
        /** The channels shown as tabs, in their order. */
        List<ChannelItem> selectedTabs();

        /** The channels offered to add. */
        List<ChannelItem> unselectedTabs();

        /** Merges the feed's channel list into the tabs; calls back only when something merged. */
        void fetchChannels(Context context, Callback listener);

        boolean moveTab(int from, int to);

        /** Moves the channel of that name to the tabs. */
        boolean selectTab(String channelName);

        /** Moves the channel of that name out of the tabs. */
        boolean unselectTab(String channelName);

        void save();
    }
}
