/*
 * Downloads one ad-block template and saves it in the data directory as name.dat. That is the
 * first place AdBlockModel.loadTemplate looks for a template. AdBlockUpdateTask creates one task
 * for each template url, and setFileName then supplies the name and starts the request.
 * parseResponse writes the body to the file and puts its text into the model's contentCache under
 * the same name. For kernel_extra files it also loads AdBlocker's frame host whitelist from the
 * file. A failed request resets the stored "adb_block" version to "0".
 */
package com.lenovo.browser.adblock;

import android.util.Log;

import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.core.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.AdBlocker;
import unnamed.NetworkRequest;
import unnamed.NetworkTask;
import unnamed.UnifyVersionStore;

public class AdBlockFileTask extends NetworkTask implements NetworkTask.NetworkTaskCallback {
    private AdBlockModel model;

    @Override
    protected boolean parseResponse(byte[] data, NetworkRequest request) {
        String codeText = new String(data);
        if (data == null || codeText.length() <= 0) {
            return false;
        }
        String dirPath = StoragePaths.getDataPath();
        String fileName = this.fileName;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String filePath = dirPath + "/" + fileName + ".dat";
        File file = new File(filePath);
        // Rejects names that resolve outside the data directory, such as "../x", before any
        // existing file is deleted.
        if (!isInsideDir(new File(dirPath + "/"), file)) {
            return false;
        }
        // 如果文件已经存在，删之，
        if (file.isFile()) {
            file.delete();
        }
        // A write failure is only logged. The text still goes into the cache, and the method still
        // returns true.
        try {
            file.createNewFile();
            OutputStream outStream = new FileOutputStream(file);
            outStream.write(data, 0, data.length);
            outStream.close();
        } catch (IOException e) {
            Logger.error(e);
        }
        if (model.getContentCache() != null) {
            model.getContentCache().put(fileName, codeText);
        }
        if (fileName.startsWith("kernel_extra")) {
            Log.d("AdTerminator/mercury", "get extra file and check list");
            AdBlocker.getInstance().loadFrameHostWhitelist(filePath);
        }
        return true;
    }

    @Override
    public void onRequestFail() {
        UnifyVersionStore.getInstance().setOldVersion("adb_block", "0");
    }

    @Override
    public void onReceiveSuccess(byte[] data) {

    }

    @Override
    public void onReceiveHeadSuccess() {

    }

    private String fileName;

    /**
     * Canonical paths resolve "..". The trailing separator stops a sibling directory such as
     * "data2" from passing as being inside "data".
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public AdBlockFileTask(String url, AdBlockModel model) {
        super(url);
        this.model = model;
        setCallback(this);
    }

    /**
     * The request is made only after a non-empty name is stored, because parseResponse builds the
     * file path from fileName.
     */
    public void setFileName(String fileName) {
        if(fileName !=null && fileName.length()>0) {
            this.fileName = fileName;
            request(null, true, null);
        }
    }
}
