/*
 * Builds the dark-mode picker used on Android Q and later, where the user chooses between
 * following the system, the default theme or the dark theme. A lazily created singleton holds the
 * manager, and the nested DarkModeDialog does the work: its constructor fills a radio list,
 * preselects the current state from LeThemeManager, and on a choice either sets the follow-system
 * flag and broadcasts an event, or clears that flag and plays a NightModeView transition when the
 * chosen theme differs from the current one.
 */
package com.lenovo.browser.menu;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.framework.ui.RadioOptionList;
import com.lenovo.browser.framework.ui.SlideDialog;
import com.lenovo.browser.framework.ui.TextOptionList;
import com.lenovo.browser.theme.LeThemeManager;

public class LeDarkModelManager extends LeBasicManager implements LeEventCenter.EventListener {
    private static LeDarkModelManager sInstance = null;
    private static DarkModeListener mDialogListener;

    /**
     * Returns the live instance when reuse() agrees; otherwise it creates one only if the field is
     * null, so a non-null instance that fails reuse() is still returned as is.
     */
    public static LeDarkModelManager getInstance() {
        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        }

        if (sInstance == null) {
            synchronized (LeDarkModelManager.class) {
                if (sInstance == null) {
                    sInstance = new LeDarkModelManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onEventRecieved(int eventId, Object param) {

    }

    @Override
    protected boolean onRelease() {
        // Clearing the field lets the next getInstance() call build a fresh manager.
        sInstance = null;
        return true;
    }


    public interface DarkModeListener {

    }

    public static class DarkModeDialog extends SlideDialog implements TextOptionList.TextChoiceListener {
        private RadioOptionList choiceDialog;
        private int selectedIndex;

        public DarkModeDialog(Context context) {
            super(context);
            // The tag identifies this dialog among other slide dialogs.
            setTag("rss_toolbar_night_dialog");

            choiceDialog = new RadioOptionList(context,true);
            // With no OK button, tapping an option applies it at once through the listener below.
            choiceDialog.setHasOkButton(false);
            choiceDialog.setTitle(R.string.dartmode_select_title);

            // The item ids 0, 1 and 2 are the indices the select listener and setSelect() rely on:
            // 0 follows the system, 1 is the default theme, 2 is the dark theme.
            choiceDialog.addItem(0, getContext().getString(R.string.settings_orientation_system));
            choiceDialog.addItem(1, getContext().getString(R.string.dartmode_select_default));
            choiceDialog.addItem(2, getContext().getString(R.string.dartmode_select_dark));

            choiceDialog.setSingleChoiceListener(new RadioOptionList.OptionSelectListener() {
                @Override
                public void onSelected(int index) {
                    selectedIndex = index;
                    if (index == 0) {
                        LeThemeManager.getInstance().setSystemDarkFlag(true);
                        dismiss();
                        LeEventCenter.getInstance().broadcastEvent(5004);
                    } else if (index == 1 || index == 2) {
                        LeThemeManager.getInstance().setSystemDarkFlag(false);
                        // The transition only runs when the chosen theme differs from the current
                        // one, for example picking 2 while already dark just clears the system
                        // flag and closes.
                        if ((index == 2 && !LeThemeManager.getInstance().isDarkTheme()) || index == 1 && !LeThemeManager.getInstance().isDefaultTheme()) {
                            // The current dark state is passed as the view's day-mode flag, so a
                            // dark theme animates back to day and a non-dark one animates into
                            // night.
                            NightModeView nightView = new NightModeView(getContext(), LeThemeManager.getInstance().isDarkTheme());
                            LeThemeManager.getInstance().isDarkTheme();
                            LeControlCenter.getInstance().showFullScreen(nightView, nightView.createSwitchAnimation());
                        }
                        dismiss();
                    }
                }
            });
            choiceDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });

            // The preselection mirrors the stored state: the follow-system flag wins, otherwise
            // the current theme picks 2 or 1.
            if (LeThemeManager.getInstance().getSystemDarkFlag()) {
                choiceDialog.setSelect(0);
            } else {
                if (LeThemeManager.getInstance().isDarkTheme()) {
                    choiceDialog.setSelect(2);
                } else {
                    choiceDialog.setSelect(1);
                }
            }

            setContentView(choiceDialog);
        }


        @Override
        public void onItemSelected(int index) {
            dismiss();
        }


        /**
         * The listener is stored in a static field, so it is shared by every dialog and outlives
         * this one.
         */
        public void setCallbackListener(DarkModeListener listener) {
            mDialogListener = listener;
        }
    }

}
