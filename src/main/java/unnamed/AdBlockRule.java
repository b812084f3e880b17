/*
 * Plain holder for one ad-block rule's host, template and code, filled from and saved to the
 * "adblock" table by AdBlockDatabase.
 */
package unnamed;

public class AdBlockRule {

    private String host;
    private String template;
    private String code;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
