/*
 * Lazily created singleton that owns one DelayedTask. initialize starts a unified version refresh.
 * resetHomeOperation loads the bundled URL issues and sets the stored old "home_operation" version
 * to "0"; neither method uses its Context argument.
 */
package unnamed;

import android.content.Context;

public class DelayedTaskManager {

    private static DelayedTaskManager instance;
    private DelayedTask bridger;

    private DelayedTaskManager() {
        this.bridger = new DelayedTask();
    }

    public static DelayedTaskManager getInstance() {
        if (instance == null) {
            synchronized (DelayedTaskManager.class) {
                // Rechecked under the class lock so that threads racing past the first check still
                // build only one instance.
                if (instance == null) {
                    instance = new DelayedTaskManager();
                }
            }
        }

        return instance;
    }

    public void initialize(Context context) {
        UniVersionRequest request = new UniVersionRequest();
        request.refresh();
    }

    public DelayedTask getBridger() {
        return this.bridger;
    }

    public void resetHomeOperation(Context context) {
        new UrlIssueRequest().loadBundledIssues();
        UnifyVersionStore.getInstance().setOldVersion("home_operation", "0");
    }

}
