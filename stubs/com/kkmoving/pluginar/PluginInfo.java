/* Plain stand-in for the document plugin SDK's plugin description (the plugin SDK is not served). */
package com.kkmoving.pluginar;

public class PluginInfo {
    public final String category;
    public final String path;

    public PluginInfo(String category, String path) {
        this.category = category;
        this.path = path;
    }
}
