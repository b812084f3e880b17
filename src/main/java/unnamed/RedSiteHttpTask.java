/*
 * Fetches titled red-site links and caches them as hot_text_sites.dat under the hot-text-sites
 * storage path. parseContent fills the redSites field from the response or cached text, and the
 * success callbacks pass that field on to the RedSiteCallback. A successful network request also
 * stores the current time under "red_site_last_update". HotSiteController reads that time to allow
 * at most one red-site fetch per day.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.core.LePrimitiveType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedSiteHttpTask extends LeHttpTask implements LeHttpTask.Callback2 {

    private static final String cacheDirectory = StoragePaths.getHotTextSitesPath();

    private RedSiteCallback redSiteCallback;
    private ArrayList<RedSite> redSites;
    /**
     * Uses the same preference key as HotSiteController, so each write here moves that
     * controller's daily gate.
     */
    private PrefValue lastUpdate;

    public interface RedSiteCallback {
        void onSuccess(ArrayList<RedSite> list);

        void onFailure(String error);
    }

    public RedSiteHttpTask(RedSiteCallback callback) {
        super(UrlConfig.getInstance().redSiteUrl(),
                cacheDirectory, "hot_text_sites.dat");
        redSiteCallback = callback;
        setCallback(this);
        lastUpdate = new PrefValue(LePrimitiveType.LONG, "red_site_last_update", -1L);
    }

    public void fetchRedSites() {
        // Unlike the hot-site task, no version is sent; every request uses the same fixed key.
        requestDirect("key=red_site&", true, null);
    }

    /**
     * Expects err_no to be the integer 0 and a result object whose info field holds a JSON
     * document stored as a string. That string is parsed a second time and its site array is read.
     * Entries need both title and url, others are skipped, and true is returned even when none
     * qualify. An empty info string or a missing site array returns false.
     */
    @Override
    protected boolean parseContent(NetworkRequest request, String result, boolean fromCache, boolean addToJob) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("err_no") && jsonObject.optInt("err_no") == 0) {
                if (jsonObject.has("result")) {
                    JSONObject resultObject = jsonObject.optJSONObject("result");
                    if (resultObject.has("update_time")) {
                        String updateTime = resultObject.optString("update_time");
                    }
                    if (resultObject.has("info")) {
                        String info = resultObject.optString("info");
                        if (!TextUtils.isEmpty(info)) {
                            JSONObject infoObject = new JSONObject(info);
                            Log.i("TestSite", "infoObject:" + infoObject);
                            if (infoObject.has("site")) {
                                JSONArray siteArray = infoObject.optJSONArray("site");
                                redSites = new ArrayList<RedSite>();
                                for (int i = 0; i < siteArray.length(); i++) {
                                    JSONObject siteObject = siteArray.optJSONObject(i);
                                    if (siteObject.has("title") && siteObject.has("url")) {
                                        String title = siteObject.optString("title");
                                        String url = siteObject.optString("url");
                                        RedSite keyword = new RedSite(title, url);
                                        redSites.add(keyword);
                                    }
                                }
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.i("Test", " red_site Exception:" + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onRequestSuccess(NetworkRequest request) {
        if (redSiteCallback != null) {
            lastUpdate.setValue(System.currentTimeMillis());
            redSiteCallback.onSuccess(redSites);
        }
    }

    @Override
    public void onSuccess() {
        if (redSiteCallback != null) {
            redSiteCallback.onSuccess(redSites);
        }
    }

    @Override
    public void onRequestFailed(NetworkRequest request) {
        if (redSiteCallback != null) {
            redSiteCallback.onFailure("fail");
        }
    }

    @Override
    public void onError() {
        if (redSiteCallback != null) {
            redSiteCallback.onFailure("fail");
        }
    }

    @Override
    public void load() {
        startLoad(10);
    }

}
