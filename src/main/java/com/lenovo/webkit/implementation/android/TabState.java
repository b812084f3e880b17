/*
 * Tracks a tab's page-load phase in one 32-bit word split into four 8-bit areas: reset flags in
 * bits 0-7, loading in 8-15, finished in 16-23 and page overlays in 24-31. Setters flip single
 * bits, and entering the finished area also clears the reset and loading areas. getState reads the
 * areas in the order reset, loading, finished. The could... methods combine bits to decide whether
 * the wait and error pages may appear.
 */
package com.lenovo.webkit.implementation.android;

import com.lenovo.webkit.utils.WVLog;

class TabState {

    public static class TabStateMask {
        
        
        public static final int RESET_SHIFT = 0;
        public static final int LOAD_SHIFT = 8;
        public static final int FINISHED_SHIFT = 16;
        public static final int OTHER_SHIFT = 24;
        
        public static final int RESET_AREA = 8;
        public static final int LOAD_AREA = 8;
        public static final int FINISHED_AREA = 8;
        public static final int OTHER_AREA = 8;
        
        public static final int M = -1;
        
        /**
         * Area masks: RESET is 0x000000FF, LOAD is 0x0000FF00, FINISHED is 0x00FF0000 and OTHER is
         * 0xFF000000.
         */
        public static final int RESET_MASK = ((1 << RESET_AREA) - 1) << RESET_SHIFT;
        public static final int LOAD_MASK = ((1 << LOAD_AREA) - 1) << LOAD_SHIFT;
        public static final int FINISHED_MASK = ((1 << FINISHED_AREA) - 1) << FINISHED_SHIFT;
        public static final int OTHER_MASK = ((1 << OTHER_AREA) - 1) << OTHER_SHIFT;
   
        
        /**
         * Complements of the masks, ANDed in to zero one area and keep the rest; for example,
         * LOAD_CLEAN is 0xFFFF00FF.
         */
        public static final int RESET_CLEAN = M ^ RESET_MASK;
        public static final int LOAD_CLEAN= M ^ LOAD_MASK;
        public static final int OTHER_CLEAN= M ^ OTHER_MASK;
        public static final int FINISHED_CLEAN= M ^ FINISHED_MASK;
    
        public static class Reset {
            /**
             * Values are bit positions, not masks: reset is bit 0 and userClicked is bit 1.
             */
            public static final int reset                        = 0 + RESET_SHIFT;
            public static final int userClicked                  = 1 + RESET_SHIFT;
        
            public static int clean(int flags){
                return flags & RESET_CLEAN;
            }
            
            public static boolean isReset(int mask){
                return (mask & RESET_MASK)> 0;
            }
        }
        
        public static class Loading {
            public static final int loading                      = 0 + LOAD_SHIFT;
            
            public static int clean(int flags){
                return flags & LOAD_CLEAN;
            }
            
            public static boolean isLoading(int mask){
                return (mask & LOAD_MASK) > 0;
            }
        }
        
        public static class Finished {
            public static final int pageFinish                   = 0 + FINISHED_SHIFT;
            public static final int receiveError                 = 1 + FINISHED_SHIFT;
             
            public static int clean(int flags){
                return flags & FINISHED_CLEAN;
            }
            
            public static boolean isFinished(int mask){
                return (mask & FINISHED_MASK) > 0;
            }
        }
        
        public static class Other {
            /**
             * Overlay flags at bits 24 and 25.
             */
            public static final int waitpage_show                = 0 + OTHER_SHIFT;
            public static final int errorpage_show               = 1 + OTHER_SHIFT;
        }
    }
    
    public enum TAB_STATE {
        reset,
        loading,
        finished        
    }
    
    /**
     * Resource-change count above which the wait page may be removed: 13 qualifies, 12 does not.
     */
    public static final int RESOURCE_CHANGE_THRESHOLD = 12;
    
    
    private int mBits;
    /**
     * Names for the bit positions, used by dump; each constructor reloads them.
     */
    private static String[] desriptString = new String[32];

    
    public TabState(AWebView web) {
        loadString();
    }
    
    /**
     * Takes a CLEAN value, so the named area is zeroed and the other areas keep their bits.
     */
    private final void cleanArea(int mask){
        mBits = mBits & mask;
    }
    
    private void loadString() {
        desriptString = new String[32];
        desriptString[TabStateMask.Reset.reset] = new String("reset");
        desriptString[TabStateMask.Reset.userClicked] = "userClicked";
        desriptString[TabStateMask.Loading.loading] = "loading";
        desriptString[TabStateMask.Finished.pageFinish] = "pageFinish";
        desriptString[TabStateMask.Finished.receiveError] = "receiveError";
        desriptString[TabStateMask.Other.waitpage_show] = "waitpage_show";
        desriptString[TabStateMask.Other.errorpage_show] = "errorpage_show";
    }

    private final void resetBit(int bit){
        mBits = mBits & (~(1 << bit));
    }
    
    private final void setBit(int bit){
        mBits = mBits | (1 << bit);
    }

    private final boolean testArea(int mask){
        return (mBits & mask) > 0;
    }
    
    public boolean couldRemoveWaitPage(int resourceChange) {
        return resourceChange > RESOURCE_CHANGE_THRESHOLD;
    }
    
    public boolean couldShowErrorPage() {
        return !isBitSet(TabStateMask.Other.errorpage_show);
    }
    
    public boolean couldShowWaitPage() {
        // True only in the reset phase, and only when the wait page is not already marked as
        // shown.
        return isReset() && !isBitSet(TabStateMask.Other.waitpage_show);
    }

    /**
     * Lists each set bit with its name, logs the text at error level and returns it.
     */
    public String dump(){
        StringBuffer buffer = new StringBuffer();
        for(int i = 0 ; i < 32; i++){
            if(isBitSet(i)){
                buffer.append("bit:" + i+ " " + desriptString[i] + " " );
            }
        }
        String dumpstr = buffer.toString();
        WVLog.e(dumpstr);
        return dumpstr;
    }
    
    /**
     * Areas are checked in order, so reset wins if several are set. An all-zero word throws, for
     * example before reset() is first called.
     */
    public TAB_STATE getState() {
        if(isReset()){
            return TAB_STATE.reset;
        } else if(isLoading()){
            return TAB_STATE.loading;
        } else if(isFinished()){
            return TAB_STATE.finished;
        }
        throw new RuntimeException();
    }
    
    final boolean   isBitSet(int bit){
        return (mBits & (1 << bit)) > 0;
    }
    
    public boolean isErrorPageShow() {
        return isBitSet(TabStateMask.Other.errorpage_show);
    }
    public boolean isFinished() {
        return testArea(TabStateMask.FINISHED_MASK);
    }
    public boolean isLoading() {
        return testArea(TabStateMask.LOAD_MASK);
    }
    public boolean isReset() {
        return testArea(TabStateMask.RESET_MASK);
    }
    /**
     * Clears every area, overlay bits included, and leaves only bit 0 set, so mBits becomes 1.
     */
    public TabState reset() {
        mBits = 0;
        setBit(TabStateMask.Reset.reset);
        return this;
    }
    
    public void setDismissWaitPage() {
        resetBit(TabStateMask.Other.waitpage_show);
    }
    
    /**
     * Clears areas the same way as setPageFinish, but sets the error bit instead.
     */
    public void setErrorFinished() {
        setBit(TabStateMask.Finished.receiveError);
        cleanArea(TabStateMask.RESET_CLEAN);
        cleanArea(TabStateMask.LOAD_CLEAN);
    }
    
    public void setPageClick() {
        setBit(TabStateMask.Reset.userClicked);
    }
    
    /**
     * Example: after reset(), setPageClick() and setShowWaitPage(), mBits is 0x01000003. This call
     * sets bit 16 and clears the two low areas, giving 0x01010000, so getState returns finished
     * and the wait-page bit stays set.
     */
    public void setPageFinish() {
        setBit(TabStateMask.Finished.pageFinish);
        cleanArea(TabStateMask.RESET_CLEAN);
        cleanArea(TabStateMask.LOAD_CLEAN);
    }
    
    public void setShowErrorPage() {
        setBit(TabStateMask.Other.errorpage_show);
    }
    
    public void setShowWaitPage() {
        setBit(TabStateMask.Other.waitpage_show);
    }
}
