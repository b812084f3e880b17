package com.lenovo.browser.welcome;

import com.lenovo.browser.core.net.LeHttpNet;

/**
 * HTTP task for welcome requests with no listener.
 */
public class LeWelcomeTask extends LeHttpNet {

    protected LeWelcomeTask() {
        super(null);
    }
}
