/*
 * Receives the outcome of a message fetch: either an error text or the parsed message list.
 */
package com.lenovo.browser.messaging.httptask;

import java.util.ArrayList;

public interface LeMessagingHttpTask$RequestListener {
    void onRequestFailed(String detailedMessage);

    void onRequestSucceeded(ArrayList messages);
}
