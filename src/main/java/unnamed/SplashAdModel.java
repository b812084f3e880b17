/*
 * Holds one splash ad parsed from the first entry of a reply's "ads" array, plus local state that
 * the setters fill in. The single-argument constructor reads the layout used for "result" replies.
 * The (JSONObject, boolean) constructor reads the server layout, which uses different keys, remaps
 * interact codes and skips image entries without a url. The copy constructor duplicates only
 * non-empty lists. The getters return the internal lists themselves, so the clear methods empty
 * the same lists that callers hold.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashAdModel {
    private String adType;
    private String adId;
    /**
     * In both JSON constructors, each list is null when its key is absent and empty when the key
     * holds an empty array.
     */
    private ArrayList<String> impressionUrls;
    private ArrayList<String> clickUrls;
    private ArrayList<String> imageUrls;
    private ArrayList<String> mGimpMonUrls;
    private String curl;
    private String clickEffect;
    private String contentType;
    /**
     * Set only by the server-format constructor and by the copy constructor; otherwise it stays 0.
     */
    private int gdt = 0;
    private int rehandle;
    /**
     * In server-format models this is remapped to "1" or "2" from the raw interact code;
     * SplashAdManager.getShowType reads it.
     */
    private String interactType;     //交互类型

    private String deepLink;
    private String conversionLink;
    private String dwldLink;
    private ArrayList<String> dwstTracks;//下载开始
    private ArrayList<String> dwcpTracks;   //下载完成
    private ArrayList<String> installTracks;    //安装完成
    private String traceSkeletonUrl;
    private ArrayList<String> dpClickTracks;
    private ArrayList<String> dpUpTracks;

    /**
     * localPath, cacheKey and shown are set only through their setters. No constructor fills them,
     * and the copy constructor does not carry them over.
     */
    private String localPath;
    private String cacheKey;
    private boolean fromServer = false;
    private boolean shown = false;

    /**
     * Copies the scalar fields directly. Each list is copied into a new ArrayList only when the
     * source list is non-empty, so an empty source list becomes null in the copy. dpClickTracks,
     * dpUpTracks, localPath, cacheKey and shown are not carried over, so they start as null or
     * false.
     */
    public SplashAdModel(SplashAdModel adModel) {
        adType = adModel.getAdType();
        adId = adModel.getAdId();
        clickEffect = adModel.getClickEffect();
        contentType = adModel.getContentType();
        interactType = adModel.getInteractType();

        //处理ArrayList
        ArrayList<String> impressionUrls = adModel.getImpressionUrls();
        if (impressionUrls != null && impressionUrls.size() > 0) {
            this.impressionUrls = new ArrayList<String>();
            for (int i = 0; i < impressionUrls.size(); i++) {
                this.impressionUrls.add(impressionUrls.get(i));
            }
        }

        ArrayList<String> clickUrls = adModel.getClickUrls();
        if (clickUrls != null && clickUrls.size() > 0) {
            this.clickUrls = new ArrayList<String>();
            for (int i = 0; i < clickUrls.size(); i++) {
                this.clickUrls.add(clickUrls.get(i));
            }
        }

        ArrayList<String> imageUrls = adModel.getImageUrls();
        if (imageUrls != null && imageUrls.size() > 0) {
            this.imageUrls = new ArrayList<String>();
            for (int i = 0; i < imageUrls.size(); i++) {
                this.imageUrls.add(imageUrls.get(i));
            }
        }

        this.curl = adModel.getCurl();
        gdt = adModel.getGdt();
        rehandle = adModel.getRehandle();
        traceSkeletonUrl = adModel.getTraceSkeletonUrl();
        ArrayList<String> mGimpMonUrls = adModel.getMGimpMonUrls();
        if (mGimpMonUrls != null && mGimpMonUrls.size() > 0) {
            this.mGimpMonUrls = new ArrayList<String>();
            for (int i = 0; i < mGimpMonUrls.size(); i++) {
                this.mGimpMonUrls.add(mGimpMonUrls.get(i));
            }
        }
        this.fromServer = adModel.isFromServer();

        deepLink = adModel.getDeepLink();
        conversionLink = adModel.getConversionLink();
        dwldLink = adModel.getDwldLink();
        // The local variable names are crossed, but each source list still lands in the field of
        // the same name.
        ArrayList<String> dwcpTracks = adModel.getDwstTracks();
        if (dwcpTracks != null && dwcpTracks.size() > 0) {
            this.dwstTracks = new ArrayList<String>();
            for (int i = 0; i < dwcpTracks.size(); i++) {
                this.dwstTracks.add(dwcpTracks.get(i));
            }
        }

        ArrayList<String> dwstTracks = adModel.getDwcpTracks();
        if (dwstTracks != null && dwstTracks.size() > 0) {
            this.dwcpTracks = new ArrayList<String>();
            for (int i = 0; i < dwstTracks.size(); i++) {
                this.dwcpTracks.add(dwstTracks.get(i));
            }
        }

        ArrayList<String> installTracks = adModel.getInstallTracks();
        if (installTracks != null && installTracks.size() > 0) {
            this.installTracks = new ArrayList<String>();
            for (int i = 0; i < installTracks.size(); i++) {
                this.installTracks.add(installTracks.get(i));
            }
        }
    }

    public void setCacheKey(String key) {
        this.cacheKey = key;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public String getClickEffect() {
        return clickEffect;
    }

    public void setLocalPath(String path) {
        localPath = path;
    }



    public String getContentType() {
        return contentType;
    }

    public int getGdt() {
        return gdt;
    }

    public int getRehandle() {
        return rehandle;
    }

    public String getTraceSkeletonUrl() {
        return traceSkeletonUrl;
    }

    public ArrayList<String> getMGimpMonUrls() {
        return mGimpMonUrls;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    public String getCurl() {
        return curl;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * Reads only ads[0]. A missing "ads" key leaves every field null or default. An empty array
     * makes get(0) throw; the exception is caught and logged, and the fields stay null. If an
     * error happens midway, the fields parsed before it keep their values. gdt, conversionLink,
     * dwldLink and both dp track lists are never set here.
     */
    public SplashAdModel(JSONObject jsonObj) {
        try {
            if (jsonObj.has("ads")) {
                JSONArray adsObj = jsonObj.getJSONArray("ads");
                if (adsObj != null) {
                    JSONObject adInfo = (JSONObject) adsObj.get(0);

                    // Missing string keys become "" rather than null. Note this layout uses "type"
                    // where the server layout uses "adType".
                    adType = adInfo.has("type") ? adInfo.getString("type") : "";
                    adId = adInfo.has("adid") ? adInfo.getString("adid") : "";
                    clickEffect = adInfo.has("clickeffect") ? adInfo.getString("clickeffect") : "";
                    contentType = adInfo.has("ctype") ? adInfo.getString("ctype") : "";
                    curl = adInfo.has("curl") ? adInfo.getString("curl") : "";
                    interactType = adInfo.has("targettype") ? adInfo.getString("targettype") : "";

                    deepLink = adInfo.has("deeplink") ? adInfo.getString("deeplink") : "";

                    // rehandle defaults to 0 when absent; getInt throws if the value is not
                    // numeric, which aborts the rest of the parsing.
                    rehandle = adInfo.has("rehandle") ? adInfo.getInt("rehandle") : 0;
                    traceSkeletonUrl = adInfo.has("traceskeletonur") ? adInfo.getString("traceskeletonur") : "";

                    // Items are read with getString. A failing item aborts every field after it,
                    // leaving those null.
                    if (adInfo.has("impmonurl")) {
                        impressionUrls = new ArrayList<String>();
                        JSONArray impUrls = adInfo.getJSONArray("impmonurl");
                        for (int j = 0; j < impUrls.length(); j++) {
                            impressionUrls.add(impUrls.getString(j));
                        }
                    }

                    if (adInfo.has("mGimpmonurl")) {
                        mGimpMonUrls = new ArrayList<String>();
                        JSONArray mGimpUrl = adInfo.getJSONArray("mGimpmonurl");
                        for (int j = 0; j < mGimpUrl.length(); j++) {
                            mGimpMonUrls.add(mGimpUrl.getString(j));
                        }
                    }

                    if (adInfo.has("clkmonurl")) {
                        clickUrls = new ArrayList<String>();
                        JSONArray clkUrls = adInfo.getJSONArray("clkmonurl");
                        for (int j = 0; j < clkUrls.length(); j++) {
                            clickUrls.add(clkUrls.getString(j));
                        }
                    }

                    // These entries are plain URL strings, unlike the image objects in the server
                    // layout.
                    if (adInfo.has("stuffurls")) {
                        imageUrls = new ArrayList<String>();
                        JSONArray urls = adInfo.getJSONArray("stuffurls");
                        for (int j = 0; j < urls.length(); j++) {
                            imageUrls.add(urls.getString(j));
                        }
                    }

                    if (adInfo.has("dwldmonurl")) {
                        dwstTracks = new ArrayList<String>();
                        JSONArray dwstUrls = adInfo.getJSONArray("dwldmonurl");
                        for (int j = 0; j < dwstUrls.length(); j++) {
                            dwstTracks.add(dwstUrls.getString(j));
                        }
                    }

                    if (adInfo.has("dwldcptmonurl")) {
                        dwcpTracks = new ArrayList<String>();
                        JSONArray dwcpUrls = adInfo.getJSONArray("dwldcptmonurl");
                        for (int j = 0; j < dwcpUrls.length(); j++) {
                            dwcpTracks.add(dwcpUrls.getString(j));
                        }
                    }

                    if (adInfo.has("instlmonurl")) {
                        installTracks = new ArrayList<String>();
                        JSONArray installUrls = adInfo.getJSONArray("instlmonurl");
                        for (int j = 0; j < installUrls.length(); j++) {
                            installTracks.add(installUrls.getString(j));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.i("NewTest", "ShowModel e:" + e.toString());
        }
    }

    /**
     * fromServer is assigned before the try block, so it is set even when parsing fails.
     */
    public SplashAdModel(JSONObject jsonObj, boolean fromServer) {
        this.fromServer = fromServer;
        try {
            if (jsonObj.has("ads")) {
                JSONArray adsObj = jsonObj.getJSONArray("ads");
                if (adsObj != null) {
                    JSONObject adInfo = (JSONObject) adsObj.get(0);

                    adType = adInfo.has("adType") ? adInfo.getString("adType") : "";
                    adId = adInfo.has("adid") ? adInfo.getString("adid") : "";
                    clickEffect = adInfo.has("clickeffect") ? adInfo.getString("clickeffect") : "";
                    contentType = adInfo.has("ctype") ? adInfo.getString("ctype") : "";
                    curl = adInfo.has("curl") ? adInfo.getString("curl") : "";
                    gdt = adInfo.has("gdt") ? adInfo.getInt("gdt") : 0;

                    //将返回的interact字段进行封装
                    if (adInfo.has("interact")) {
                        interactType = adInfo.getString("interact");
                        if (interactType.equals("0") || interactType.equals("1")) {
                            interactType = "2";
                        } else if (interactType.equals("2") || interactType.equals("3")) {
                            interactType = "1";
                        }
                    } else {
                        interactType = "2";
                    }

                    // The server layout carries no rehandle value, so it is fixed at 0.
                    rehandle = 0;
                    deepLink = adInfo.has("deeplink") ? adInfo.getString("deeplink") : "";
                    conversionLink = adInfo.has("conversion_link") ? adInfo.getString("conversion_link") : "";
                    dwldLink = adInfo.has("dwld_link") ? adInfo.getString("dwld_link") : "";

                    if (adInfo.has("imp_tracks")) {
                        impressionUrls = new ArrayList<String>();
                        JSONArray impUrls = adInfo.getJSONArray("imp_tracks");
                        for (int j = 0; j < impUrls.length(); j++) {
                            impressionUrls.add(impUrls.getString(j));
                        }
                    }

                    if (adInfo.has("click_tracks")) {
                        clickUrls = new ArrayList<String>();
                        JSONArray clkUrls = adInfo.getJSONArray("click_tracks");
                        for (int j = 0; j < clkUrls.length(); j++) {
                            clickUrls.add(clkUrls.getString(j));
                        }
                    }

                    // Each entry must be an object; getJSONObject throws otherwise. Entries whose
                    // "url" is missing or empty are skipped, so the list can be empty even though
                    // the key exists.
                    if (adInfo.has("images")) {
                        imageUrls = new ArrayList<String>();
                        JSONArray urls = adInfo.getJSONArray("images");
                        for (int j = 0; j < urls.length(); j++) {
                            JSONObject imgObj = urls.getJSONObject(j);
                            String url = "";
                            if (imgObj.has("url")) {
                                url = imgObj.getString("url");
                            }
                            if (!TextUtils.isEmpty(url)) {
                                imageUrls.add(url);
                            }
                        }
                    }

                    if (adInfo.has("dwst_tracks")) {
                        dwstTracks = new ArrayList<String>();
                        JSONArray dwstUrls = adInfo.getJSONArray("dwst_tracks");
                        for (int j = 0; j < dwstUrls.length(); j++) {
                            dwstTracks.add(dwstUrls.getString(j));
                        }
                    }

                    if (adInfo.has("dwcp_tracks")) {
                        dwcpTracks = new ArrayList<String>();
                        JSONArray dwcpUrls = adInfo.getJSONArray("dwcp_tracks");
                        for (int j = 0; j < dwcpUrls.length(); j++) {
                            dwcpTracks.add(dwcpUrls.getString(j));
                        }
                    }

                    if (adInfo.has("install_tracks")) {
                        installTracks = new ArrayList<String>();
                        JSONArray installUrls = adInfo.getJSONArray("install_tracks");
                        for (int j = 0; j < installUrls.length(); j++) {
                            installTracks.add(installUrls.getString(j));
                        }
                    }

                    if (adInfo.has("dp_click_tracks")) {
                        dpClickTracks = new ArrayList<String>();
                        // This local variable shadows the field, which is why the field is written
                        // through "this".
                        JSONArray dpClickTracks = adInfo.getJSONArray("dp_click_tracks");
                        for (int j = 0; j < dpClickTracks.length(); j++) {
                            this.dpClickTracks.add(dpClickTracks.getString(j));
                        }
                    }

                    if (adInfo.has("dp_up_tracks")) {
                        dpUpTracks = new ArrayList<String>();
                        JSONArray dpUpTracks = adInfo.getJSONArray("dp_up_tracks");
                        for (int j = 0; j < dpUpTracks.length(); j++) {
                            this.dpUpTracks.add(dpUpTracks.getString(j));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.i("NewTest", "ADX Json error:" + e.toString());
        }
    }

    /**
     * Empties the list in place. Any caller holding it from getDpClickTracks sees it become empty.
     * A null list is left null.
     */
    public void clearDpClickTracks() {
        if (dpClickTracks != null && dpClickTracks.size() > 0) {
            dpClickTracks.clear();
        }
    }

    /**
     * Same in-place clearing for dpUpTracks, as returned by getDpUpTracks.
     */
    public void clearDpUpTracks() {
        if (dpUpTracks != null && dpUpTracks.size() > 0) {
            dpUpTracks.clear();
        }
    }

    public String getAdType() {
        return adType;
    }

    public String getInteractType() {
        return interactType;
    }

    public ArrayList<String> getImpressionUrls() {
        return impressionUrls;
    }

    public String getAdId() {
        return adId;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getConversionLink() {
        return conversionLink;
    }

    public String getDwldLink() {
        return dwldLink;
    }

    public ArrayList<String> getClickUrls() {
        return clickUrls;
    }

    /**
     * Clears the same list that getClickUrls returns. Unlike the dp lists, it can also have been
     * filled by the copy constructor.
     */
    public void clearClkMonUrls() {
        if (clickUrls != null && clickUrls.size() > 0) {
            clickUrls.clear();
        }
    }

    public ArrayList<String> getDwstTracks() {
        return dwstTracks;
    }

    public ArrayList<String> getDwcpTracks() {
        return dwcpTracks;
    }

    public ArrayList<String> getInstallTracks() {
        return installTracks;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isShown() {
        return shown;
    }

    public ArrayList<String> getDpClickTracks() {
        return dpClickTracks;
    }

    public ArrayList<String> getDpUpTracks() {
        return dpUpTracks;
    }
}
