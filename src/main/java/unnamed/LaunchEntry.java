/*
 * Holds a launch record's kind, position, timestamp, title and pinned flag, of which only position
 * and title can be set here. It also defines EntryOrigin, whose six origins each carry a numeric
 * code from 0 to 5.
 */
package unnamed;

public class LaunchEntry {
    private int kind = 1;
    private int position = -1;
    private long timestamp = -1;
    private String title;
    private boolean pinned = false;

    public void setPosition(int pos) {
        position = pos;
    }

    public void setTitle(String ttl) {
        title = ttl;
    }

    public enum EntryOrigin {
        FROM_LEFT_HOT_SITE(0), FROM_LEFT_NAVI(1), FROM_MAIN_GRID(2), FROM_USER_INPUT(3), FROM_HISTORY(
                4), FROM_BOOKMARK(5),;

        private int code;

        private EntryOrigin(int c) {
            code = c;
        }

        public int getCode() {
            return code;
        }
    };
}
