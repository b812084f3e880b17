/*
 * Lazily created singleton that holds the one LePublishBridger and starts publish work.
 * checkUnifyVersion fetches the unified version list. refreshPublish loads the locally stored URL
 * issue and resets the "home_operation" version to "0".
 */
package com.lenovo.browser.push;

import android.content.Context;

public class LePublishManger {
    private static LePublishManger instance;

    private LePublishBridger bridger = new LePublishBridger();

    public static LePublishManger getInstance() {
        if (instance == null) {
            synchronized (LePublishManger.class) {
                if (instance == null) {
                    instance = new LePublishManger();
                }
            }
        }
        return instance;
    }

    private LePublishManger() {
    }


    public void checkUnifyVersion(Context c) {
        LeUnifyVersionHttpNet net = new LeUnifyVersionHttpNet();
        net.refresh();
    }

    public LePublishBridger getBridger() {
        return bridger;
    }


    public void refreshPublish(Context c) {
        LeUrlPublishHttpNet net = new LeUrlPublishHttpNet();
        net.loadLocalIssue();

        LeUnifyVersionSqlOperator.getInstance().saveOldVersion("home_operation", "0");
    }


}
