/*
 * A FileProvider subclass that adds nothing, giving the app its own provider class.
 */
package com.lenovo.browser.version.download;

import androidx.core.content.FileProvider;

public class DownerFileProvider extends FileProvider {

}
