package com.lenovo.browser.home.right.main;

/**
 * Maps a tile colour given as ARGB (as the server's tile operations and databases before version
 * 11 hold it) to the main page's colour index (LeMainPageManager.RED ... CYAN_1), whose background
 * LeMainPageManager.getColorDrawable draws: the index whose colour is nearest.
 */
public class LeMainPageDataSmriti {
    private static final int[][] PALETTE = {
            {LeMainPageManager.RED, 0xE53935},
            {LeMainPageManager.ORANGE, 0xFB8C00},
            {LeMainPageManager.YELLOW, 0xFDD835},
            {LeMainPageManager.GREEN, 0x43A047},
            {LeMainPageManager.CYAN, 0x00ACC1},
            {LeMainPageManager.BLUE, 0x1E88E5},
            {LeMainPageManager.VIOLET, 0x8E24AA},
            {LeMainPageManager.WHITE, 0xFFFFFF},
            {LeMainPageManager.YELLOW_1, 0xFFB300},
            {LeMainPageManager.CYAN_1, 0x26A69A},
    };

    public static int mapColorToIndex(int color) {
        if (color >= LeMainPageManager.TRANSPARENT && color <= LeMainPageManager.CYAN_1) {
            return color;
        }
        if ((color >>> 24) == 0) {
            return LeMainPageManager.TRANSPARENT;
        }
        int best = LeMainPageManager.TRANSPARENT;
        long bestDistance = Long.MAX_VALUE;
        for (int[] entry : PALETTE) {
            long dr = ((color >> 16) & 0xFF) - ((entry[1] >> 16) & 0xFF);
            long dg = ((color >> 8) & 0xFF) - ((entry[1] >> 8) & 0xFF);
            long db = (color & 0xFF) - (entry[1] & 0xFF);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = entry[0];
            }
        }
        return best;
    }
}
