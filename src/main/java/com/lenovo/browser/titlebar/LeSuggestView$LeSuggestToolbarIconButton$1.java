/*
 * Auto-repeat for a held arrow button. Each message fires one click, flags that a repeat happened
 * and queues the next message 150 ms later with the same code: 0 for the left button (id 5), 1
 * otherwise. This continues until cancelPendingClicks removes both codes.
 */
package com.lenovo.browser.titlebar;

import android.os.Handler;
import android.os.Message;

class LeSuggestView$LeSuggestToolbarIconButton$1 extends Handler
{
    final LeSuggestView$LeSuggestToolbarIconButton iconButton;
    final LeSuggestView suggestView;
    
    LeSuggestView$LeSuggestToolbarIconButton$1(LeSuggestView$LeSuggestToolbarIconButton iconbutton, LeSuggestView suggestview)
    {
        super();
        iconButton = iconbutton;
        suggestView = suggestview;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Keeps clicking while the button is held down
        iconButton.longPressTriggered = true;
        iconButton.performClick();
        if(iconButton.getId() == 5)
            sendMessageDelayed(iconButton.handler.obtainMessage(0), 150L);
        else
            sendMessageDelayed(iconButton.handler.obtainMessage(1), 150L);
    }
}
