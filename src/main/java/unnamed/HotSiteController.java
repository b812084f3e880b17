/*
 * Presenter that owns one HotSiteHttpTask and one RedSiteHttpTask and passes their parsed lists to
 * the listener given through setDataListener. refresh starts the tasks' loads, release starts
 * direct network requests, and a click opens the site's URL and records a statistics event. A
 * persisted timestamp limits red-site network fetches to one per day. The timestamp uses the same
 * key as RedSiteHttpTask, which writes it after a successful request.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.version.LeVersion;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.ArrayList;

public class HotSiteController implements HotSiteContract.HotSitePresenter {

    private HotSiteContract.HotSiteDataListener listener;
    private HotSiteHttpTask hotSiteTask;
    private RedSiteHttpTask redSiteTask;
    private PrefValue lastUpdate;


    public HotSiteController() {
        // Both callbacks drop results while no listener is set, so setDataListener must be called
        // before refresh for the first lists to arrive; failures are only logged.
        hotSiteTask = new HotSiteHttpTask(new HotSiteHttpTask.HotSiteCallback() {
            @Override
            public void onSuccess(ArrayList<HotSite> arrayList) {
                if (listener != null) {
                    listener.onSitesLoaded(arrayList);
                }
            }

            @Override
            public void onFailure(String error) {
                Log.d("devuser", "LeHotSiteHttpTask failed.");
            }
        });

        redSiteTask = new RedSiteHttpTask(new RedSiteHttpTask.RedSiteCallback() {
            @Override
            public void onFailure(String error) {
                Log.d("devuser", "LeHotSiteTextHttpTask failed.");
            }

            @Override
            public void onSuccess(ArrayList<RedSite> list) {
                Log.i("TestSite", "----success");
                if (listener != null) {
                    listener.onRedSitesLoaded(list);
                }
            }
        });

        lastUpdate = new PrefValue(LePrimitiveType.LONG, "red_site_last_update", -1L);

    }

    @Override
    public void refresh() {
        // Hot sites load only when the inner version is unchanged or on first install, while red
        // sites load every time.
        if (!LeVersion.getInstance().isInnerVersionChange() || LeVersion.getInstance().isFirstInstall()) {
            hotSiteTask.load();
        }
        redSiteTask.load();
    }

    @Override
    public void setDataListener(HotSiteContract.HotSiteDataListener dataListener) {
        this.listener = dataListener;
    }

    @Override
    public void onSiteClicked(HotSite hotSite, int position) {
        if (hotSite.getUrl() != null) {
            LeControlCenter.getInstance().goUrl(hotSite.getUrl());
        }
        // The click event is recorded even when the URL is null and no page was opened.
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "category", hotSite.getName());
        LeStatisticsManager.trackEvent("navi_hotsite", "click", hotSite.getUrl(), 0, paramMap);
    }

    @Override
    public void onRedSiteClicked(RedSite redSite, int position) {
        if (redSite.getUrl() != null) {
            LeControlCenter.getInstance().goUrl(redSite.getUrl());
        }
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "category", redSite.getTitle());
        LeStatisticsManager.trackEvent("navi_hotsite_red_site", "click", redSite.getUrl(), 0, paramMap);
    }

    @Override
    public void release() {
        hotSiteTask.fetchSites();
        // With the default of -1 or a stored 0 the request always runs. After a stored time T it
        // runs again once the current time reaches T + 86,400,000 ms.
        long currentTime = System.currentTimeMillis();
        // Refresh red sites at most once a day
        if (lastUpdate.getLong() == 0 || currentTime >= lastUpdate.getLong() + 24 * 60 * 60 * 1000L) {
            redSiteTask.fetchRedSites();
        }
    }
}
