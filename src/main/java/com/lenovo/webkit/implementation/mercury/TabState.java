/*
 * Tracks a tab's page-load phase as bits in one int, split into four 8-bit areas: reset (bits
 * 0–7), loading (8–15), finished (16–23) and other (24–31). The constants in Reset, Loading,
 * Finished and Other are bit positions for setBit and isBitSet, while each *_MASK covers a whole
 * area. reset() starts with only bit 0 set. setPageFinish and setErrorFinished set a finished bit
 * and clear the loading and reset areas, while other-area flags last until the next reset().
 * getState reads the areas in reset, loading, finished order.
 */
package com.lenovo.webkit.implementation.mercury;

import com.lenovo.webkit.utils.WVLog;

class TabState {

    public static final int RESOURCE_CHANGE_THRESHOLD = 12;

    public static class TabStateMask {
        public final static int OTHER_SHIFT = 24;
        public final static int OTHER_MASK = (0xff << OTHER_SHIFT);
        /**
         * The complement keeps every bit outside the area. For example, LOAD_MASK is 0x0000FF00,
         * so LOAD_CLEAN is 0xFFFF00FF.
         */
        public final static int OTHER_CLEAN = (~(OTHER_MASK));
        public final static int OTHER_AREA = 8;

        public final static int FINISHED_SHIFT = 16;
        public final static int FINISHED_MASK = (0xff << FINISHED_SHIFT);
        public final static int FINISHED_CLEAN = (~(FINISHED_MASK));
        public final static int FINISHED_AREA = 8;

        public final static int LOAD_SHIFT = 8;
        public final static int LOAD_MASK = (0xff << LOAD_SHIFT);
        public final static int LOAD_CLEAN = (~(LOAD_MASK));
        public final static int LOAD_AREA = 8;

        public final static int RESET_SHIFT = 0;
        public final static int RESET_MASK = (0xff << RESET_SHIFT);
        public final static int RESET_CLEAN = (~(RESET_MASK));
        public final static int RESET_AREA = 8;

        public final static int M = 0xFFFFFFFF;

        public static class Other {
            /**
             * Positions 24 and 25 fall in the other area, which no finish call clears.
             */
            public static final int waitpage_show = 24;
            public static final int errorpage_show = 25;
        }

        public static class Finished {
            public static final int pageFinish = 16;
            public static final int receiveError = 17;

            public static boolean isFinished(int bits) {
                // Tests the bits passed in, not any instance state. For example, bits with
                // position 16 set give 0x00010000 & 0x00FF0000, which is greater than 0, so the
                // result is true.
                return (bits & FINISHED_MASK) > 0;
            }

            public static int clean(int bits) {
                return bits & TabStateMask.LOAD_CLEAN;
            }

        }

        public static class Loading {
            public static final int loading = 8;

            public static boolean isLoading(int bits) {

                return (bits & LOAD_MASK) > 0;
            }

            public static int clean(int bits) {

                return bits & TabStateMask.LOAD_CLEAN;
            }

        }

        public static class Reset {
            public static final int reset = 0;
            public static final int userClicked = 1;

            public static boolean isReset(int bits) {
                return (bits & RESET_MASK) > 0;
            }

            public static int clean(int bits) {
                return bits & TabStateMask.RESET_CLEAN;
            }

        }
    }

    public static enum TAB_STATE {
        reset, loading, finished
    }

    /**
     * Indexed by bit position and read only by dump. Each TabState constructor rebuilds this
     * shared static array.
     */
    private static String[] desriptString = new String[32];

    private void loadString() {
        desriptString = new String[32];
        desriptString[TabStateMask.Reset.reset] = new String("reset");
        desriptString[TabStateMask.Reset.userClicked] = new String("userClicked");

        desriptString[TabStateMask.Loading.loading] = new String("loading");

        desriptString[TabStateMask.Finished.pageFinish] = new String("pageFinish");
        desriptString[TabStateMask.Finished.receiveError] = new String("receiveError");

        desriptString[TabStateMask.Other.waitpage_show] = new String("waitpage_show");
        desriptString[TabStateMask.Other.errorpage_show] = new String("errorpage_show");
    }

    private int mBits;

    public TabState(AWebView view) {
        loadString();
    }

    private final void cleanArea(int areaMask) {
        // Expects a *_CLEAN value: ANDing with it clears that one area. Passing a *_MASK would
        // instead keep only that area.
        mBits &= areaMask;
    }

    private final void resetBit(int bit) {
        // For example, bit 24 clears 0x01000000 and leaves every other bit as it was.
        mBits &= ~(0x1 << bit);
    }

    private final void setBit(int bit) {
        mBits |= 0x1 << bit;
    }

    private final boolean testArea(int mask) {
        // True when any bit of the area is set in mBits.
        return (mask & mBits) > 0;
    }

    public boolean couldRemoveWaitPage(int resourceCount) {
        // Strictly greater than the threshold, so 13 resources allow removal and 12 do not.
        return resourceCount > RESOURCE_CHANGE_THRESHOLD;
    }

    public boolean couldShowErrorPage() {
        // Becomes false after setShowErrorPage and only becomes true again after reset() clears
        // all bits.
        return !isBitSet(TabStateMask.Other.errorpage_show);
    }

    public boolean couldShowWaitPage() {
        // A wait page is allowed only while the tab is in the reset phase and no wait page is
        // already flagged.
        if (!isReset()) {
            return false;
        }

        if (isBitSet(TabStateMask.Other.waitpage_show)) {
            return false;
        }

        return true;
    }

    public String dump() {
        StringBuffer sb = new StringBuffer();
        String retString = "";

        // Walks all 32 positions and builds, for example, "bit:0 reset bit:24 waitpage_show ". The
        // string is logged at error level and also returned.
        for (int i = 0; i < 32; ++i) {
            if (isBitSet(i)) {
                sb.append("bit:" + i + " " + desriptString[i] + " ");
            }
        }
        retString = sb.toString();

        WVLog.e(retString);
        return retString;
    }

    public TAB_STATE getState() {
        // The order decides ties, so a tab with both reset and finished bits reports reset. A
        // fresh instance has no bits set before reset() or a finish call, so it reaches the throw.
        if (isReset()) {
            return TAB_STATE.reset;
        }
        if (isLoading()) {
            return TAB_STATE.loading;
        }
        if (isFinished()) {
            return TAB_STATE.finished;
        }
        throw new RuntimeException();
    }

    final boolean isBitSet(int i) {
        return (mBits & (1 << i)) > 0;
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

    public TabState reset() {
        // Clearing to 0 also drops the other-area flags, leaving exactly 0x00000001.
        mBits = 0;
        setBit(TabStateMask.Reset.reset);
        return this;
    }

    public void
    setDismissWaitPage() {
        resetBit(TabStateMask.Other.waitpage_show);
    }

    public void setErrorFinished() {
        // For example, 0x01000001 (reset plus wait page) becomes 0x01020001. Clearing the load and
        // reset areas then gives 0x01020000, so getState now returns finished.
        setBit(TabStateMask.Finished.receiveError);
        cleanArea(TabStateMask.LOAD_CLEAN);
        cleanArea(TabStateMask.RESET_CLEAN);
    }

    public void setPageClick() {
        // Sits in the reset area, so the next finish call clears it along with bit 0.
        setBit(TabStateMask.Reset.userClicked);
    }

    public void setPageFinish() {
        setBit(TabStateMask.Finished.pageFinish);
        cleanArea(TabStateMask.LOAD_CLEAN);
        cleanArea(TabStateMask.RESET_CLEAN);
    }

    public void setShowErrorPage() {
        setBit(TabStateMask.Other.errorpage_show);
    }

    public void setShowWaitPage() {
        setBit(TabStateMask.Other.waitpage_show);
    }

}
