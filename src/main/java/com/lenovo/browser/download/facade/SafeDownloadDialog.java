/*
 * Untitled dialog built from an inflated layout that shows an editable file name, a size, a
 * comment, an origin view and a store view, all styled from the current theme. Callers read or set
 * the file name, set the size, and fetch the origin and store views to attach their own handling.
 * Every dismissal also runs the listener given at construction.
 */
package com.lenovo.browser.download.facade;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

public class SafeDownloadDialog extends Dialog {
    TextView titleView;
    TextView originView;
    EditText fileNameEdit;
    TextView sizeView;
    TextView commentView;
    TextView toStoreView;
    private SafeRunnable onDismissListener;

    public SafeDownloadDialog(Context context, SafeRunnable listener) {
        super(context);
        // Tapping outside cancels the dialog, which still goes through dismiss and so runs the
        // listener.
        initViews(context);
        onDismissListener = listener;
        setCanceledOnTouchOutside(true);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initViews(Context context) {
        // Must run before setContentView, because requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lestore_safe_download);

        View mainView = findViewById(R.id.safe_download);
        // setBackground exists from API 16 on. The file-name box below checks the SDK version and
        // falls back to setBackgroundDrawable on older versions.
        mainView.setBackground(LeTheme.getDialogBackground());

        titleView = (TextView) findViewById(R.id.safe_download_title);
        titleView.setTextColor(LeTheme.getColor("FrameDialogContent_Title_textColor"));

        originView = (TextView) findViewById(R.id.safe_download_origin);
        ViewUtils.setDrawableBackground(originView, LeTheme.getDrawableWithStateColor("dialog_button_left", null));

        fileNameEdit = (EditText) findViewById(R.id.safe_download_filename);
        fileNameEdit.setTextColor(LeTheme.getColor("EditDialogContent_EditText_TextColor"));
        fileNameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getTextSize());
        if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
            fileNameEdit.setBackground(LeTheme.getDrawable("button_bg"));
        } else {
            fileNameEdit.setBackgroundDrawable(LeTheme.getDrawable("button_bg"));
        }

        sizeView = (TextView) findViewById(R.id.safe_download_filesize);
        sizeView.setTextColor(LeTheme.getColor("UserOptionDialog_Label_TextColor"));
        sizeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getSubTextSize());

        commentView = (TextView) findViewById(R.id.safe_download_comment);
        commentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDimens.getSubTextSize());

        toStoreView = (TextView) findViewById(R.id.safe_download_tostore);
    }

    /**
     * Returns the edited text, or null when the layout has no file-name box.
     */
    public String getFileName() {
        if (fileNameEdit != null) {
            return fileNameEdit.getText().toString();
        }
        return null;
    }

    public void setFileName(String fileName) {
        if (fileNameEdit != null) {
            fileNameEdit.setText(fileName);
        }
    }

    public View getToStoreView() {
        if (toStoreView != null) {
            return toStoreView;
        }
        return null;
    }

    public void setFileSize(String size) {
        if (sizeView != null) {
            sizeView.setText(size);
        }
    }

    public View getOriginView() {
        if (originView != null) {
            return originView;
        }
        return null;
    }

    @Override
    public void dismiss() {
        // The listener runs after the window is dismissed, and only if one was given.
        super.dismiss();
        if (onDismissListener != null) {
            onDismissListener.runSafely();
        }
    }
}
