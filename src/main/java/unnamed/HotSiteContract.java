/*
 * Groups the two sides of the hot-site feature: the presenter that the view drives to refresh,
 * handle clicks and release, and the listener that receives the loaded hot-site and red-site
 * lists.
 */
package unnamed;

import java.util.ArrayList;

public class HotSiteContract {

    public interface HotSiteDataListener {

        void onSitesLoaded(ArrayList<HotSite> hotSites);

        void onRedSitesLoaded(ArrayList<RedSite> redSites);
    }

    public interface HotSitePresenter {

        void refresh();

        void setDataListener(HotSiteDataListener listener);

        void onSiteClicked(HotSite hotSite, int position);

        void onRedSiteClicked(RedSite redSite, int position);

        void release();
    }
}
