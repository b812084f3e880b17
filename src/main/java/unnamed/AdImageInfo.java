package unnamed;

/**
 * An image the user chose to shield as an ad: the page's domain, the image's src and its tag. The
 * web view's image menu saves one as JSON; the ad shield reads it back and keeps a list of them.
 */
public class AdImageInfo {
    private String domain;
    private String src;
    private String tag;

    public AdImageInfo(String domain, String src, String tag) {
        this.domain = domain;
        this.src = src;
        this.tag = tag;
    }

    public String getDomain() {
        return domain;
    }

    public String getSrc() {
        return src;
    }

    public String getTag() {
        return tag;
    }
}
