/*
 * NetworkTask subtype that adds no behaviour; its constructor passes null upward.
 */
package com.lenovo.browser.welcome;

import unnamed.NetworkTask;

public class LeWelcomeTask extends NetworkTask {

    protected LeWelcomeTask() {
        super(null);
    }
}
