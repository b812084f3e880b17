/*
 * Keeps an ad banner's title, URL and scroll threshold together with a persisted flag,
 * "ad_banner_need_to_display", which defaults to true. onScrollChanged writes the flag when the
 * offset is below the threshold, and refreshVisibility reads it.
 */
package unnamed;

import com.lenovo.browser.core.LePrimitiveType;

public class AdBannerSettings {
    private String title;
    private int adType;
    private String url;
    private int threshold;

    private PrefValue adFlag;

    private boolean visible = false;

    public AdBannerSettings() {
        adFlag = new PrefValue(LePrimitiveType.BOOLEAN, "ad_banner_need_to_display", true);
    }

    public String getTitle() {
        return title;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }


    public void onScrollChanged(int t) {
        if (t < threshold) {
            adFlag.setValue(adType != 0);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void refreshVisibility() {
        // The banner counts as visible only when the stored flag is on and adType is exactly 4;
        // any other type hides it.
        visible = adFlag.isEnabled() && adType == 4;
    }
}
