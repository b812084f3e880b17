/*
 * Callback pair for the start and stop of handling a Message.
 */
package unnamed;

import android.os.Message;

public interface MessageListener {
    void onMessageStart(Message msg);
    void onMessageStop(Message msg);
}
