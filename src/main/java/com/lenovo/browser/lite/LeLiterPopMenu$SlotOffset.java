/*
 * One button's pixel offset within a menu layout, rounded to whole pixels, so 173.2 becomes 173.
 */
package com.lenovo.browser.lite;

class LeLiterPopMenu$SlotOffset {
    int offsetX;
    int offsetY;
    final LeLiterPopMenu menu;

    LeLiterPopMenu$SlotOffset(LeLiterPopMenu menu, float offsetX, float offsetY) {
        this.menu = menu;
        this.offsetX = Math.round(offsetX);
        this.offsetY = Math.round(offsetY);
    }
}
