/*
 * Plain record for one hot site holding its display name, target URL and image URL, filled in by
 * HotSiteHttpTask from each complete result entry.
 */
package unnamed;

public class HotSite {
    private String imageUrl;
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
