package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.util.Logger;

import java.io.File;
import java.io.FileFilter;

final class OtherAppFileFilter implements FileFilter {


    OtherAppFileFilter(final DispatchOtherAppDataTask task) {
        this.task = task;
    }

    // 只接受可上报的数据文件
    @Override
    public boolean accept(final File file) {
        Logger.debug("DispatchOtherAppDataTask", "file under other app dir: " + file.getAbsolutePath());
        if (file.getName().startsWith("lenovo_reaper.db14")
                || file.getName().startsWith("lenovo_game.db14")) {
            return true;
        }

        if (file.getName().startsWith("lenovo_reaper.db3")) {
            return true;
        }
        
        if (file.getName().startsWith("lenovo_reaper.db6")) {
            return true;
        }

        if (file.getName().startsWith("lenovo_reaper.db11")) {
            return true;
        }

        // The bare database "lenovo_reaper.db" is reportable; any other reaper file (another
        // version or a journal) is not. Accepted names must stay in step with the prefixes
        // handled in reportFile.
        if (file.getName().equals("lenovo_reaper.db")) {
            return true;
        }

        return false;
    }

    final DispatchOtherAppDataTask task;
}
