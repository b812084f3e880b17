/*
 * Declares a listener that receives an int progress value.
 */
package unnamed;

public class ProgressCallback {
    public interface ProgressListener {
        void onProgress(int progress);
    }
}
