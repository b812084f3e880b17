/*
 * Task posted to the main thread by LeUnifyVersionHttpNet. It runs the publish manager bridger's
 * immediateUpdate, and skips it when there is no bridger.
 */
package com.lenovo.browser.push;

import com.lenovo.browser.core.SafeRunnable;

class LeUnifyVersionHttpNet$1 extends SafeRunnable {
    final LeUnifyVersionHttpNet net;

    LeUnifyVersionHttpNet$1(LeUnifyVersionHttpNet net) {
        super();
        this.net = net;
    }

    @Override
    public void runSafely() {
        LePublishBridger bridger = LePublishManger.getInstance().getBridger();
        if (bridger != null) {
            bridger.immediateUpdate();
        }
    }
}
