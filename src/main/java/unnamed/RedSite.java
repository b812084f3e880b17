package unnamed;

/**
 * One highlighted ("red") hot site of the navigation panel: its title and link URL.
 */
public class RedSite {
    private final String title;
    private final String url;

    public RedSite(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
