/*
 * Holds one parsed link entry: the group key it was listed under, its id, its link and an optional
 * value. UrlIssueRequest fills each field and passes lists of these to UrlIssueStore.saveAll.
 */
package unnamed;

public class IssueItem {
    private String group;
    private String id;
    private String link;
    private String value;

    public IssueItem() {
    }

    public String getGroup() {
        return this.group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLink() {
        return this.link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
