/*
 * A URL filter with option 2, the value UrlMatcher.addSubscription indexes by keyword as a
 * blocking rule.
 */
package unnamed;

public class BlockingFilter extends UrlFilter { //拦截规则

    public BlockingFilter(String text, String type,
                          Integer contentType, String domains,
                          Boolean thirdParty, boolean matchCase) {
        super(text, type, contentType, domains, thirdParty, matchCase);
        this.setOption(2);
    }

}
