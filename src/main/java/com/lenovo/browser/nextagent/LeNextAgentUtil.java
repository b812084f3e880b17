/*
 * Supplies the agent's JavaScript: two asset scripts that are read once and then held in static
 * fields, plus fixed snippets that start or stop the agent. clearCache drops both scripts so the
 * next getter reads them from the assets again.
 */
package com.lenovo.browser.nextagent;

import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.data.LeFileHelper;

public class LeNextAgentUtil extends CoreContext {
    private static String nextAgentJs = null;
    private static String helperJs = null;

    private static String readFile(String path) {
        return LeFileHelper.readAsset(sContext, path);
    }

    public static void clearCache() {
        nextAgentJs = null;
        helperJs = null;
    }

    public static String getNextAgentJs() {
        if (nextAgentJs == null) {
            // Reads on first request only; if the read returns null, the next call tries again.
            nextAgentJs = readFile("nextagent/nextagent.js");
        }
        return nextAgentJs;
    }

    public static String getHelperJs() {
        if (helperJs == null) {
            helperJs = readFile("nextagent/nextagent_helper.js");
        }
        return helperJs;
    }

    public static String getStartScript() {
        // The typeof guard makes the snippet do nothing, not throw, on a page where the agent
        // script has not been injected.
        return "if(typeof(startNextAgent_GT)!='undefined'){startNextAgent_GT();}";
    }

    public static String getStopScript() {
        return "if(typeof(stopNextAgent_GT) != 'undefined'){stopNextAgent_GT();}";
    }
}
