/*
 * Manages the no-image browsing modes: a plain mode where images stay off, and a smart mode that
 * turns images on over Wi-Fi and off on other networks. Two boolean preferences hold the state;
 * startSmartNoImage() reads them with the network status and pushes the result to
 * LeExploreManager. The manager runs that check when it is created and again each time event 115
 * arrives, and the nested ImageModeDialog writes both preferences from the user's choice before
 * kicking off the same check.
 */
package com.lenovo.browser.menu;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.framework.ui.TextOptionList;
import com.lenovo.browser.home.LeHomeManager;

import unnamed.NewsListControl;
import unnamed.PrefValue;
import com.lenovo.browser.core.net.LeNetStatus;

public class LeImageModelManager extends LeBasicManager implements LeEventCenter.EventListener {
    public static final String KEY_SHOULD_LOAD_IMAGE = "should_load_image";
    public static final String KEY_IS_SMART_IMAGE = "image_model_b";
    /**
     * Constructed with true, so image loading starts out enabled under this key.
     */
    public static final PrefValue SHOULD_LOAD_IMAGE = new PrefValue(
            LePrimitiveType.BOOLEAN, KEY_SHOULD_LOAD_IMAGE, true);
    /**
     * Constructed with false, so smart mode starts out off.
     */
    public static final PrefValue IS_SMART_IMAGE = new PrefValue(
            LePrimitiveType.BOOLEAN, KEY_IS_SMART_IMAGE, false);
    private static LeImageModelManager sInstance = null;
    private static ImageModeListener mDialogListener;
    /**
     * Static, so the one-time override in getShouldLoadImage() happens at most once per process.
     */
    private static boolean sIsFirstReq = false;

    public LeImageModelManager() {
        // Registering in the constructor means the singleton hears event 115 from the moment
        // getInstance() first builds it.
        LeEventCenter.getInstance().registerObserver(this, 115);
        // Applies smart mode right away so the explore layer matches the stored preferences
        // without waiting for the first event.
        startSmartNoImage();
    }

    /**
     * If reuse() fails on a non-null instance, that same instance is still returned, since only a
     * null field triggers creation.
     */
    public static LeImageModelManager getInstance() {
        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        }

        if (sInstance == null) {
            synchronized (LeImageModelManager.class) {
                if (sInstance == null) {
                    sInstance = new LeImageModelManager();
                }
            }
        }
        return sInstance;
    }

    public boolean getIsSmartNoImage() {
        return IS_SMART_IMAGE.isEnabled();
    }


    public boolean getShouldLoadImage() {
        // The flag is only set when the override happens, so while the explore layer reports
        // images as loading this check repeats on every call; once it reports false, the
        // preference is written false a single time.
        if (!sIsFirstReq && !LeExploreManager.getIsLoadImageSafely()) {
            setShouldLoadImage(false);
            sIsFirstReq = true;
        }
        return SHOULD_LOAD_IMAGE.isEnabled();
    }

    @Override
    public void onEventRecieved(int eventId, Object param) {
        switch (eventId) {
            case 115:
                // Only reacts when images are off and smart mode is on, the one state where the
                // network decides the image setting.
                if (!getShouldLoadImage() && getIsSmartNoImage()) {
                    startSmartNoImage();
                }
                break;
        }
    }

    @Override
    protected boolean onRelease() {
        sInstance = null;
        return true;
    }

    public void setIsSmartNoImage(boolean isSmartNoImage) {
        IS_SMART_IMAGE.setValue(isSmartNoImage);
    }


    public void setShouldLoadImage(boolean shouldLoadImage) {
        SHOULD_LOAD_IMAGE.setValue(shouldLoadImage);
    }

    public void startSmartNoImage() {
        // The three guards leave the explore setting untouched when images are plainly on, smart
        // mode is off, or there is no network; for example smart mode on mobile data passes all
        // three and turns images off.
        if (getShouldLoadImage()) return;
        if (!getIsSmartNoImage()) return;
        if (!LeNetStatus.isNetworkAvailable()) return;
        if (LeNetStatus.isWifi()) {
            LeExploreManager.setImageModeSafely(true, true);
        } else {
            LeExploreManager.setImageModeSafely(false, true);
        }
    }

    public interface ImageModeListener {

        void onImageModeChanged();
    }

    public static class ImageModeDialog extends PopupDialog implements TextOptionList.TextChoiceListener {
        private TextOptionList textChoiceDialog;

        public ImageModeDialog(Context context) {
            super(context);
            setTag("rss_toolbar_nopic_dialog");
            textChoiceDialog = new TextOptionList(context);
            textChoiceDialog.setTitle(R.string.settings_no_image_model);
            textChoiceDialog.addItem(0, getContext().getString(R.string.settings_image_off));
            textChoiceDialog.addItem(1, getContext().getString(R.string.settings_image_smart));

            textChoiceDialog.setSingleTextChoiceListener(this);
            textChoiceDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });
            setContentView(textChoiceDialog);
        }

        @Override
        public void onItemSelected(int index) {
            // Both choices turn the stored image preference off; they differ only in the smart
            // flag, and with smart mode on a Wi-Fi connection the explore layer is still switched
            // to show images.
            LeImageModelManager.getInstance().setShouldLoadImage(false);
            if (index == 0) {
                LeImageModelManager.getInstance().setIsSmartNoImage(false);
                LeExploreManager.setImageModeSafely(false, true);
            }
            if (index == 1) {
                LeImageModelManager.getInstance().setIsSmartNoImage(true);
                // getInstance() has run on the lines above, so sInstance is set by the time it is
                // read here.
                LeImageModelManager.sInstance.startSmartNoImage();
            }
            dismiss();
            String message = CoreContext.sContext.getString(R.string.menu_msg_image_has_off);
            // The static listener may be null when no caller registered one, hence the check.
            if (mDialogListener != null) {
                mDialogListener.onImageModeChanged();
            }
            ChannelUtils.showToast(CoreContext.sContext, message);
            // The news list may not exist yet, so it is refreshed only when the home manager
            // returns one.
            NewsListControl.NewsListListener newsList = LeHomeManager.getInstance().getNewsListViewControlInterface();
            if (newsList != null) {
                newsList.refresh();
            }
        }


        public void setCallbackListener(ImageModeListener listener) {
            mDialogListener = listener;
        }
    }
}
