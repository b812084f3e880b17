/*
 * Keeps one partial wake lock per tag in a shared map, so network calls can keep the CPU running.
 * Both methods are synchronized on the class, so only one thread at a time touches the map. Each
 * acquire should be paired with a release that uses the same tag.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import java.util.HashMap;

public class WakeLockHelper {
    /**
     * A lock stays in the map after it times out, and the next acquire with that tag reuses it.
     */
    private static HashMap<String,Object> wakeLocks = new HashMap<>();
    public synchronized static void releaseWakeLock(Context context, String source) {
        try {
            PowerManager.WakeLock wakeLock = (PowerManager.WakeLock)wakeLocks.get(source);
            // A lock that has already timed out is not held, so it is neither released nor
            // removed.
            if(wakeLock!=null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLocks.remove(source);
            }
        } catch(RuntimeException e) {
            Log.e("HttpWakeLock", "wakeLock release failed.");
        }
    }

    public synchronized static void acquireWakeLock(Context context,String tag,int timeout) {
        try {
            PowerManager.WakeLock wakeLock = (PowerManager.WakeLock)wakeLocks.get(tag);
            if(wakeLock == null) {
                PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
                // Because the lock is not reference-counted, repeated acquires do not stack and a
                // single release frees it.
                wakeLock.setReferenceCounted(false); //设置不可重入
                wakeLocks.put(tag, wakeLock);
            }
            // timeout is in seconds; the lock drops by itself once that time passes.
            wakeLock.acquire(timeout*1000L);
            Log.d("HttpWakeLock", "wake lock tag:"+tag+" acquired !!!");
        } catch(RuntimeException e) {
            Log.e("HttpWakeLock", "wakeLock acquire failed.");
        }
    }
}
