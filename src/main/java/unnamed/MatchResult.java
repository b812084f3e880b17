/*
 * One cached outcome of UrlMatcher.matches: whether the request was blocked, and the rule text
 * reported with it, which may be null.
 */
package unnamed;

class MatchResult { //匹配结果
    public boolean blocked;
    public String matchedRule;

    public MatchResult(boolean blocked, String rule) {
        this.blocked = blocked;
        this.matchedRule = rule;
    }

    public static MatchResult create(boolean blocked, String rule) {
        return new MatchResult(blocked, rule);
    }
}
