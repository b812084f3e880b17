/*
 * Supplies the content of the avatar slide-up dialog: pick-image and take-photo buttons, a gap,
 * then a cancel button, with dividers drawn over them. Either action button first dismisses the
 * dialog and creates avatar.png in the avatar directory, whose Uri becomes the destination handed
 * to the theme manager. The photo flow runs through one permission request, a camera activity
 * result and then a second permission request before cropping. The cancel button gets no listener
 * here; the caller attaches one through getCancelButton.
 */
package com.lenovo.browser.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.framework.ui.LeSlideDialog;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.io.File;
import java.io.IOException;

class LeAccountManageView$LeCustomAvatarDialogContent extends LeView implements View.OnClickListener {

    private TextButton pickImageButton;
    private TextButton takePhotoButton;
    private TextButton cancelButton;
    private Drawable divider;
    /**
     * buttonHeight and buttonSpacing drive onMeasure, onLayout and the divider positions, so all
     * three must agree.
     */
    private int buttonHeight;
    private int buttonSpacing;
    private LeSlideDialog slideDialog;
    final LeAccountManageView accountView;

    public LeAccountManageView$LeCustomAvatarDialogContent(LeAccountManageView accountView, Context context, LeSlideDialog slideDialog) {
        super(context);
        this.accountView = accountView;
        setWillNotDraw(false);
        this.slideDialog = slideDialog;

        initDimens(context);
        initButtons(context);
        onThemeChanged();
    }

    private void initDimens(Context context) {
        buttonHeight = ViewUtils.dpToPx(context, 52);
        buttonSpacing = ViewUtils.dpToPx(context, 6);
    }

    private void initButtons(Context context) {
        pickImageButton = new TextButton(context, R.string.edit_avatar_pick_image);
        // onClick tells the two action buttons apart only by these ids; changing one means
        // changing the matching case.
        pickImageButton.setId(1);
        pickImageButton.setOnClickListener(this);
        addView(pickImageButton);

        takePhotoButton = new TextButton(context, R.string.edit_avatar_take_photo);
        takePhotoButton.setId(2);
        takePhotoButton.setOnClickListener(this);
        addView(takePhotoButton);

        cancelButton = new TextButton(context, R.string.dialog_cancel);
        // No listener is set and no id is given; clicks do nothing until the owner attaches a
        // listener.
        addView(cancelButton);
    }

    public TextButton getCancelButton() {
        return cancelButton;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The dividers are drawn after the children so they appear on top of the button
        // backgrounds.
        super.dispatchDraw(canvas);
        if (divider != null) {
            // The first divider runs along the bottom edge of the pick-image button.
            divider.setBounds(0, buttonHeight - divider.getIntrinsicHeight(), getMeasuredWidth(), buttonHeight);
            divider.draw(canvas);

            // The second band spans from the bottom of the second button to the top of the cancel
            // button, covering the spacing gap; if 52dp is 104px and 6dp is 12px, the height is
            // 324 and the band runs from 208 to 220.
            divider.setBounds(0, buttonHeight * 2, getMeasuredWidth(), getMeasuredHeight() - buttonHeight);
            divider.draw(canvas);
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before any work, so it closes even if creating the file throws.
        slideDialog.dismiss();
        try {
            // Both flows write into this file; createNewFile leaves an existing file in place and
            // returns false, which is not checked.
            File file = new File(LeFileManager.getAvatarDir(), "avatar.png");
            file.createNewFile();
            switch (view.getId()) {
                case 1:
                    // The pick flow passes the avatar file's Uri to the theme manager as the
                    // output location.
                    LeThemeManager.getInstance().launchCustomImage(Uri.fromFile(file));
                    break;
                case 2:
                    // The camera flow continues only once the permission is granted; no denial
                    // callback is implemented, so a refusal ends it silently.
                    LePermissionManager.getInstance().processPermission(8, new LePermissionManager.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            // The camera writes its photo here through EXTRA_OUTPUT; this file is
                            // separate from the avatar file that receives the crop.
                            File photoFile = new File(Environment.getExternalStorageDirectory(), "avatar.png");
                            Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                            // The capture is skipped when no installed activity can handle
                            // ACTION_IMAGE_CAPTURE.
                            if (takeIntent.resolveActivity(getContext().getPackageManager()) != null) {
                                LeMainActivity.currentActivity.startActivityForResult(takeIntent, 4100, new LeBasicActivity.ResultCallback() {
                                    @Override
                                    public void onResult(int resultCode, Intent data) {
                                        // A cancelled or failed capture stops here; only RESULT_OK
                                        // goes on to a second permission request and then crops
                                        // the photo into the avatar file.
                                        if (resultCode == Activity.RESULT_OK) {
                                            LePermissionManager.getInstance().processPermission(3, new LePermissionManager.PermissionCallback() {
                                                @Override
                                                public void onPermissionGranted() {
                                                    LeThemeManager.getInstance().launchCropImageView(Uri.fromFile(photoFile), Uri.fromFile(file));
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (IOException ex) {
            // An IOException from creating the avatar file ends up here after the dialog is
            // already gone, so neither flow starts and only a log entry remains.
            Logger.error(ex);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ViewUtils.layoutAt(pickImageButton, 0, 0);
        int y = 0 + buttonHeight;
        ViewUtils.layoutAt(takePhotoButton, 0, y);
        // The cancel button is pushed down by an extra buttonSpacing, leaving the gap that the
        // second divider covers.
        y += (buttonHeight + buttonSpacing);
        ViewUtils.layoutAt(cancelButton, 0, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        ViewUtils.measureView(pickImageButton, width, buttonHeight);
        ViewUtils.measureView(takePhotoButton, width, buttonHeight);
        ViewUtils.measureView(cancelButton, width, buttonHeight);
        // The height is always three buttons plus one spacing; the height spec is ignored.
        setMeasuredDimension(width, buttonHeight * 3 + buttonSpacing);
    }

    @Override
    public void onThemeChanged() {
        // The divider is fetched again on each theme change; dispatchDraw skips both dividers
        // while it is null.
        divider = LeTheme.getDrawable("divide_line");
        pickImageButton.setTextSize(ThemeDimens.getTextSize(3));
        pickImageButton.setTextColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor"));
        pickImageButton.setTextPressedColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor_pressed"));
        takePhotoButton.setTextSize(ThemeDimens.getTextSize(3));
        takePhotoButton.setTextColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor"));
        takePhotoButton.setTextPressedColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor_pressed"));
        cancelButton.setTextSize(ThemeDimens.getTextSize(3));
        cancelButton.setTextColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor"));
        cancelButton.setTextPressedColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor_pressed"));
        ViewUtils.setDrawableBackground(pickImageButton, LeTheme.getDrawableWithStateColor("dialog_button_bg", null));
        ViewUtils.setDrawableBackground(takePhotoButton, LeTheme.getDrawableWithStateColor("dialog_button_bg", null));
        ViewUtils.setDrawableBackground(cancelButton, LeTheme.getDrawableWithStateColor("dialog_button_bg", null));
    }
}
