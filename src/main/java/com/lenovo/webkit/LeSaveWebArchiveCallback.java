/*
 * An IHook over a String path whose done() does nothing, usable as a no-op callback or overridden.
 */
package com.lenovo.webkit;

import com.lenovo.webkit.basic.IHook;

public class LeSaveWebArchiveCallback implements IHook<String> {

    @Override
    public void done(String filePath) {

    }

}
