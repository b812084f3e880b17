/*
 * Holds one folder listing: its path, with subfolders and files kept apart.
 */
package com.lenovo.browser.fileexplorer;

import java.io.File;
import java.util.List;

public class FileListResult {
    public String path;
    public List<File> directories;
    public List<File> files;
}
