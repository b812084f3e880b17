/*
 * Provides the JavaScript the manager runs in pages. The agent and helper scripts are read from
 * app assets on first use and kept in static fields until clearCache. The start and stop scripts
 * are fixed snippets.
 */
package com.lenovo.browser.nextagent;

import com.lenovo.browser.core.CoreContext;

import unnamed.FileUtils;

public class NextAgentScripts extends CoreContext {

    private static String agentScript = null;
    private static String helperScript = null;

    private static String loadAsset(String path) {
        return FileUtils.readAssetText(sContext, path);
    }

    public static void clearCache() {
        agentScript = null;
        helperScript = null;
    }

    public static String getAgentScript() {
        // A null field means not yet loaded, so the asset is read on the first call after startup
        // or after clearCache.
        if (agentScript == null) {
            agentScript = loadAsset("nextagent/nextagent.js");
        }
        return agentScript;
    }

    public static String getHelperScript() {
        if (helperScript == null) {
            helperScript = loadAsset("nextagent/nextagent_helper.js");
        }
        return helperScript;
    }

    /**
     * The typeof guard makes this a no-op on a page where the agent script has not defined
     * startNextAgent_GT.
     */
    public static String getStartScript() {
        return "if(typeof(startNextAgent_GT)!='undefined'){startNextAgent_GT();}";
    }

    public static String getStopScript() {
        return "if(typeof(stopNextAgent_GT) != 'undefined'){stopNextAgent_GT();}";
    }
}
