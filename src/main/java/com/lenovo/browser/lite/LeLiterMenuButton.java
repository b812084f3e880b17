/*
 * Draggable floating button whose icon follows the theme and whose portrait and landscape
 * coordinates persist in four integer preferences. On construction the stored values are read into
 * the inherited coordinate fields. Every position change or drag end posts a delayed save. A tap
 * is forwarded to the registered listener.
 */
package com.lenovo.browser.lite;

import android.content.Context;

import com.lenovo.browser.core.LePrimitiveType;
import unnamed.PrefValue;
import com.lenovo.browser.core.ui.LeMovableButton;
import com.lenovo.browser.theme.LeResources;

public class LeLiterMenuButton extends LeMovableButton {
    /**
     * Each coordinate defaults to -1 when nothing has been stored yet.
     */
    static PrefValue portraitXPref = new PrefValue(
            LePrimitiveType.INTEGER, "liter_menu_btn_portrait_x", -1);
    static PrefValue portraitYPref = new PrefValue(
            LePrimitiveType.INTEGER, "liter_menu_btn_portrait_y", -1);
    static PrefValue landscapeXPref = new PrefValue(
            LePrimitiveType.INTEGER, "liter_menu_btn_landscape_x", -1);
    static PrefValue landscapeYPref = new PrefValue(
            LePrimitiveType.INTEGER, "liter_menu_btn_landscape_y", -1);

    private LeLiterMenuButton$MenuButtonListener menuListener ;
    
    
    public LeLiterMenuButton(Context context) {
        super(context, null);
        setTag("fullscreen_button");
        onThemeChanged();
        loadPosition();
        init();
    }  
   
    private void postSavePosition(int portraitX, int portraitY, int landscapeX, int landscapeY){
        // The save runs 100 ms later on the view's message queue, and each call posts its own
        // task, so rapid moves queue several separate writes.
        postDelayed(new LeLiterMenuButton$1(this, portraitX, portraitY, landscapeX, landscapeY), 100L);
    }
    
    private void init(){
    	
    }
    
    private void loadPosition() {
        portraitX = portraitXPref.getInt();
        portraitY = portraitYPref.getInt();
        landscapeX = landscapeXPref.getInt();
        landscapeY = landscapeYPref.getInt();
    }
    
    @Override
    protected void onPositionChanged() {
        super.onPositionChanged();
        postSavePosition(portraitX, portraitY, landscapeX, landscapeY);
    }

    @Override
    protected void onTap(int x, int y, int w, int h) {
        super.onTap(x, y, w, h);
        // With no listener set, a tap gets only the base-class handling.
        if (menuListener != null) {
            menuListener.onButtonClicked();
        }
    }

    @Override
    protected void onDragEnd(int x, int y, int w, int h) {
        // snap to the nearer side edge
        if (x < movableBounds.centerX()) {
            moveTo(movableBounds.left, y, null);
        } else {
            moveTo(movableBounds.right - getMeasuredWidth(), y, null);
        }
        requestLayout();
        postSavePosition(portraitX, portraitY, landscapeX, landscapeY);
    }
    
    @Override
    public void onThemeChanged() {
        setIcon(LeResources.getInstance().getDrawable("liter_menu_btn"));
    }

    public void setListener(LeLiterMenuButton$MenuButtonListener listener){
        menuListener = listener;
    }
    
}
