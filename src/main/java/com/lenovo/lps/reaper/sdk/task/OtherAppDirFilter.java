/*
 * FileFilter that UpgradeDispatchTask uses to pick, from a directory listing, the legacy event
 * files it can upload. It matches four file-name prefixes and logs every candidate it inspects.
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.util.Logger;

import java.io.File;
import java.io.FileFilter;

final class OtherAppDirFilter implements FileFilter {
    
    private static final String TAG = "UpgradeDispatchTask";
    /**
     * Stored, but accept never reads it.
     */
    final UpgradeDispatchTask owner;
    
    OtherAppDirFilter(UpgradeDispatchTask owner){
    	this.owner = owner;
    }
    
    @Override
    public boolean accept(File file) {
        Logger.debug(TAG, "file under other app dir: " + file.getAbsolutePath());
        
        // These prefixes must stay in step with the branches in UpgradeDispatchTask.processFile; a
        // file accepted here but matched by no branch there is neither uploaded nor deleted.
        if(file.getName().startsWith("lenovo_reaper.db14") || file.getName().startsWith("lenovo_game.db14")){
        	return true;
        }
        
        if(file.getName().startsWith("lenovo_reaper.db3")){
        	return true;
        }
        
        if(file.getName().startsWith("lenovo_reaper.db6")){
        	return true;
        }
        if(file.getName().startsWith("lenovo_reaper.db11")){
        	return true;
        }
        
        return false;
    }
 
}
