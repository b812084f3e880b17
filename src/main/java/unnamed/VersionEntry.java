package unnamed;

/**
 * Carries one key and version pair that UniVersionRequest parses and UnifyVersionStore.saveAll
 * stores as a new version.
 */
public class VersionEntry {
    private String key;
    private String version;

    public VersionEntry() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
