/*
 * Fetches the hot-site list for the navigation panel and caches it as hot_sites.dat under the
 * hot-sites storage path. The base task hands the response or cached text to parseContent, which
 * fills the sites field. The success callbacks then pass that field on to the HotSiteCallback.
 * load starts the base task's load, while fetchSites sends a direct request with a version query.
 */
package unnamed;

import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.version.LeVersion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotSiteHttpTask extends LeHttpTask implements LeHttpTask.Callback2 {

    private static final String cacheDirectory = StoragePaths.getHotSitesPath();
    private HotSiteCallback hotSiteCallback;
    private ArrayList<HotSite> sites;

    public interface HotSiteCallback {

        void onSuccess(ArrayList<HotSite> arrayList);

        void onFailure(String error);
    }

    public HotSiteHttpTask(HotSiteCallback callback) {
        super(UrlConfig.getInstance().navSiteUrl(), cacheDirectory, "hot_sites.dat");
        hotSiteCallback = callback;
        setCallback(this);
    }

    /**
     * After an inner version change this gives "?version=0". Otherwise it appends the version
     * stored for "nav_site".
     */
    private String buildQueryString() {
        String versionCode = "0";
        if (!LeVersion.getInstance().isInnerVersionChange()) {
            versionCode = UnifyVersionStore.getInstance().getOldVersion("nav_site");
        }
        return "?version=" + versionCode;
    }

    public void fetchSites() {
        requestDirect(buildQueryString(), true, null);
    }

    @Override
    public void onRequestSuccess(NetworkRequest request) {
        if (hotSiteCallback != null) {
            hotSiteCallback.onSuccess(sites);
        }
    }

    /**
     * Accepts a response only when err_no is "0" and a result array is present. Any entry missing
     * name, link or img is skipped, so a response with no complete entries still returns true with
     * an empty list. Other err_no values, or a missing result, return false without replacing
     * sites.
     */
    @Override
    protected boolean parseContent(NetworkRequest request, String result, boolean fromCache, boolean addToJob) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("err_no") && jsonObject.getString("err_no").equals("0")) {
                if (jsonObject.has("result")) {
                    JSONArray resultArray = jsonObject.getJSONArray("result");
                    sites = new ArrayList<HotSite>();
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject element = resultArray.getJSONObject(i);
                        if (element.has("name") && element.has("link") && element.has("img")) {
                            String name = element.getString("name");
                            String link = element.getString("link");
                            String img = element.getString("img");
                            HotSite hotSite = new HotSite();
                            hotSite.setName(name);
                            hotSite.setUrl(link);
                            hotSite.setImageUrl(img);
                            sites.add(hotSite);
                        }
                    }
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onSuccess() {
        if (hotSiteCallback != null) {
            hotSiteCallback.onSuccess(sites);
        }
    }

    @Override
    public void onRequestFailed(NetworkRequest request) {
        // A network failure reports an empty message, whereas onError below reports a cache-load
        // failure message.
        if (hotSiteCallback != null) {
            hotSiteCallback.onFailure("");
        }
    }

    @Override
    public void onError() {
        if (hotSiteCallback != null) {
            hotSiteCallback.onFailure("failed to load from cache.");
        }
    }

    @Override
    public void load() {
        startLoad(10);
    }

}
