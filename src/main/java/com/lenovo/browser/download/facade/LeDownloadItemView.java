/*
 * Renders one row of the download list and turns taps into download actions. setItemModel is the
 * entry point: it caches the percentage and size texts, fills in APK package data, and then calls
 * updateView and the visibility updaters. onDraw paints only from those cached fields. Taps pick
 * the XL or local backend by LeDownloadManager.isUseXLDownload, then pause, resume, open or
 * restart by status, and usually end with refresh, which re-enters setItemModel. The static
 * LeDownloadView.editMode flag drives the checkbox, button visibility, measuring, layout and the
 * drawing offset.
 */
package com.lenovo.browser.download.facade;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.lenovo.browser.LeSystemManager.LeInstallInfo;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.center.LeEventCenter.EventListener;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.LeButton;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.download.DownloadInfo;
import com.lenovo.browser.download.DownloadManager;
import com.lenovo.browser.download.Downloads;
import unnamed.ControlCenterPanel;
import com.lenovo.browser.framework.ui.DownloadCheckBox;
import com.lenovo.browser.framework.ui.LeCircleProgressButton;
import com.lenovo.browser.framework.ui.LeSlideDialog;
import com.lenovo.browser.framework.ui.LeSlideDialogContent;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.cyvolio.download.utils.UnitUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends LeButton, so the whole row is clickable. Its children are the progress button, action
 * button and checkbox added in initViews, sized by onMeasure and placed by onLayout.
 */
public class LeDownloadItemView extends LeButton {
    private Rect drawRect;
    private Paint faintPaint;
    private Paint subtitlePaint;
    private Paint titlePaint;

    private int iconSize;
    private int itemHeight;
    private int horizontalPadding;
    /**
     * Cached text read by onDraw. downloadedText is empty once the download is complete.
     * progressLabel holds either the total size or "downloaded/total". statusText is null when no
     * status tag should be drawn.
     */
    private String downloadedText;
    private String progressLabel;
    private String totalSizeText;
    private String statusText;
    /**
     * Starts empty; in local mode it stays empty until 2000 ms after the download's startTime.
     */
    private String speedText = "";
    /**
     * Vertical offset from the title baseline to the top of the short separator drawn between
     * parts of the subtitle.
     */
    private int tagOffset;

    /**
     * Set in applyTheme; subtitleBaseline lies one line spacing plus the small text size below
     * titleBaseline.
     */
    private int subtitleBaseline;
    private int titleBaseline;
    private int textGap;
    private int iconSpacing;
    private int smallGap;

    private int backgroundColor;
    /**
     * Drawn twice per frame: once as the bottom rule, then with new bounds as a vertical separator
     * whose width is its intrinsic height.
     */
    private Drawable dividerDrawable;
    private Drawable typeIcon;
    /**
     * Drawn just before the speed text in XL mode; tinted for the dark theme in applyTheme.
     */
    private Drawable statusIcon;

    /**
     * Package-private so LeDownloadItemView$10 can read its status and id. It is null until
     * setItemModel runs, and onDraw paints only the background while it is null.
     */
    DownloadInfo itemModel;
    /**
     * Shown only in edit mode; its checked state mirrors itemModel.selected.
     */
    DownloadCheckBox checkBox;

    private LeCircleProgressButton progressButton;
    private IconButton actionButton;
    /**
     * Maps icon resource ids returned by DownloadInfo.getIconResId to themed drawables;
     * initTypeIcons rebuilds it on every applyTheme.
     */
    private SparseArray typeIconMap;
    /**
     * Clamped to 0..100 by updateProgress; it keeps its previous value when totalBytes is 0.
     */
    private int progressPercent;
    /**
     * Edit mode last applied to the checkbox, compared with LeDownloadView.editMode to detect a
     * switch.
     */
    private boolean wasEditMode = false;
    /**
     * Whether the model was complete at the last full update; setItemModel takes its fast path
     * only while this is true.
     */
    private boolean wasCompleted = false;
    /**
     * Static, so every row shares it. All rows' observers add names from LeInstallInfo events and
     * remove names on string events, and openDownload reads it.
     */
    static List installedPackages = new ArrayList();

    /**
     * Creates the paints; this must run before applyTheme, which sets their sizes and colours.
     */
    private void initPaints() {
        drawRect = new Rect();

        faintPaint = new Paint();
        faintPaint.setAntiAlias(true);
        // Alpha 127 of 255 draws faint text at roughly half opacity. It is used for the status
        // string chosen when ApkUtils.isAppInstalled is true.
        faintPaint.setAlpha(128 - 1);

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);

        subtitlePaint = new Paint();
        subtitlePaint.setAntiAlias(true);
    }

    /**
     * Adds the three children, with the action button starting hidden; initListeners attaches
     * their handlers afterwards, so it must run after this.
     */
    private void initViews() {
        progressButton = new LeCircleProgressButton(getContext());
        addView(progressButton);

        actionButton = new IconButton(getContext());
        actionButton.setIcon(getResources().getDrawable(2130837786));
        actionButton.setVisibility(GONE);
        addView(actionButton);

        checkBox = new DownloadCheckBox(getContext());
        checkBox.setFocusable(true);
        addView(checkBox);
    }

    private void initListeners() {
        // In edit mode a tap flips the selection and syncs the model and the list's toolbar;
        // outside edit mode it does the same as the progress button.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LeDownloadView.editMode) {
                    boolean checked = !checkBox.isChecked();
                    checkBox.setChecked(checked);
                    itemModel.selected = checked;
                    // getView may return null, and the toolbar updates are skipped in that case.
                    LeDownloadView downloadView = LeDownloadManager.getInstance().getView();
                    if (downloadView != null) {
                        downloadView.updateEditToolBar();
                        downloadView.updateSelectAllState();
                        downloadView.updateSelectedCount();
                    }
                } else {
                    if (LeDownloadManager.isUseXLDownload()) {
                        toggleXLDownload();
                    } else {
                        toggleLocalDownload();
                    }
                }
            }
        });
        // Outside edit mode a long press enters edit mode and consumes the event; inside edit mode
        // it returns false and leaves the event unconsumed.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!LeDownloadView.editMode) {
                    LeDownloadManager.getInstance().getView().enterEditMode();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Dispatches to the XL or local toggle, which pauses, resumes, opens or restarts by
        // status.
        progressButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LeDownloadManager.isUseXLDownload()) {
                    toggleXLDownload();
                } else {
                    toggleLocalDownload();
                }
            }
        });
        // Opens LeDownloadDetailView full screen for this model with slide animations; on exit,
        // updateView re-derives the row's text and icon.
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LeControlCenter.getInstance().showFullScreen(new LeDownloadDetailView(getContext(), itemModel), new ControlCenterPanel.PlaybackControlsAdapter() {
                    // Looked up once when the adapter is created; each animation reads the current
                    // display width from it.
                    final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

                    @Override
                    public Animation getEnterAnimation(ControlCenterPanel featureView) {
                        return createEnterAnimation(featureView);
                    }

                    @Override
                    public Animation getExitAnimation(ControlCenterPanel featureView) {
                        return createExitAnimation(featureView);
                    }

                    @Override
                    public void onExit(View exitedView) {
                        updateView();
                    }

                    // Slides the detail view in from the right edge of the screen.
                    public AnimationSet createEnterAnimation(ControlCenterPanel featureView) {
                        AnimationSet animationSet;
                        if (windowManager != null) {
                            int width = windowManager.getDefaultDisplay().getWidth();
                            TranslateAnimation animation = new TranslateAnimation((float) width, 0.0F, 0.0F, 0.0F);
                            animation.setFillAfter(true);
                            animationSet = new AnimationSet(true);
                            animationSet.addAnimation(animation);
                            animationSet.setDuration(300L);
                        } else {
                            animationSet = null;
                        }

                        return animationSet;
                    }

                    // Slides the detail view out to the right edge of the screen.
                    public AnimationSet createExitAnimation(ControlCenterPanel featureView) {
                        AnimationSet animationSet;
                        if (windowManager != null) {
                            int width = windowManager.getDefaultDisplay().getWidth();
                            TranslateAnimation animation = new TranslateAnimation(0.0F, (float) width, 0.0F, 0.0F);
                            animation.setFillAfter(true);
                            animationSet = new AnimationSet(true);
                            animationSet.addAnimation(animation);
                            animationSet.setDuration(300L);
                        } else {
                            animationSet = null;
                        }

                        return animationSet;
                    }

                    @Override
                    public boolean shouldAnimate() {
                        return true;
                    }
                });
            }
        });
        // Direct checkbox changes keep itemModel.selected and the toolbar in step, the same way
        // the edit-mode row tap does.
        checkBox.setCheckBoxListener(new DownloadCheckBox.CheckListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                itemModel.selected = checked;
                LeDownloadView downloadView = LeDownloadManager.getInstance().getView();
                if (downloadView != null) {
                    downloadView.updateEditToolBar();
                    downloadView.updateSelectAllState();
                    downloadView.updateSelectedCount();
                }
            }
        });
    }

    /**
     * Every row built registers its own observer for events 105, 106 and 107.
     */
    private void registerEventObservers() {
        EventListener observer = new EventListener() {
            @Override
            public void onEventRecieved(int eventId, Object data) {
                switch (eventId) {
                    case 105:
                        // The instanceof test also rejects null. The payload's package name is
                        // appended, and a list allows the same name to be added more than once.
                        if (data != null && data instanceof LeInstallInfo) {
                            LeInstallInfo info = (LeInstallInfo) data;
                            installedPackages.add(info.packageName);
                        }
                        break;
                    case 106:
                        if (data != null) {
                            // The payload is cast to String, and remove drops only the first
                            // matching entry.
                            String packageName = (String) data;
                            if (installedPackages.contains(packageName)) {
                                installedPackages.remove(packageName);
                            }
                        }
                    // Case 106 has no break, so a removal also refreshes the row, just as event
                    // 107 does.
                    case 107:
                        refresh();
                        break;
                    default:
                        break;
                }
            }
        };
        LeEventCenter.getInstance().registerObserver(observer, 105);
        LeEventCenter.getInstance().registerObserver(observer, 106);
        LeEventCenter.getInstance().registerObserver(observer, 107);
    }

    /**
     * Reloads colours, sizes and icons from the current theme. It is called from the constructor
     * and from onThemeChanged, and must follow initPaints.
     */
    private void applyTheme() {
        backgroundColor = LeTheme.getColor("DownloadItemView_BackgroundColor");
        dividerDrawable = LeTheme.getDrawable("divide_line");

        faintPaint.setTextSize(ThemeDimens.getSubTextSize());
        titlePaint.setTextSize(ThemeDimens.getTextSize(3));
        titlePaint.setColor(LeTheme.getColor("DownloadItemView_TextColor"));
        subtitlePaint.setTextSize(ThemeDimens.getTextSize(1));
        subtitlePaint.setColor(LeTheme.getColor("DownloadItemView_SubTextColor"));

        iconSize = ThemeDimens.getIconSize(2);
        itemHeight = ThemeDimens.getItemHeight();
        horizontalPadding = ThemeDimens.getPadding();
        tagOffset = ThemeDimens.getLineSpacing();

        textGap = ViewUtils.dpToPx(getContext(), 10);
        // titleBaseline comes from LeTextUtil.getTwoLineBaseline over the row height, both paints
        // and the line spacing; subtitleBaseline is derived from it below.
        titleBaseline = LeTextUtil.getTwoLineBaseline(itemHeight, titlePaint, subtitlePaint, ThemeDimens.getLineSpacing());

        iconSpacing = ThemeDimens.getSpacing(3);
        smallGap = ThemeDimens.getSpacing(0);
        // For example, titleBaseline 40, line spacing 6 and small text size 14 give a
        // subtitleBaseline of 60.
        subtitleBaseline = titleBaseline + ThemeDimens.getLineSpacing() + ThemeDimens.getTextSize(1);

        statusIcon = getResources().getDrawable(2130838345);
        // The dark theme tints the status icon with the night filter; any other theme clears the
        // filter.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            statusIcon.setColorFilter(ColorFilters.getNightColorFilter());
        } else {
            statusIcon.setColorFilter(null);
        }
        // Type icons are rebuilt so that they come from the current theme.
        initTypeIcons();
    }

    // Whether the list's edit mode differs from the one this item last applied.
    private boolean isEditModeChanged() {
        // Returns false while no LeDownloadManager instance exists, so no edit-mode switch is
        // detected then.
        return LeDownloadManager.hasInstance() && LeDownloadView.editMode != wasEditMode;
    }

    /**
     * For a completed APK whose model has neither a package name nor a positive version, reads
     * both from the file once and stores them through the active backend.
     */
    private void updateApkInfo() {
        if (LeDownloadManager.isApk(itemModel) && itemModel.versionCode <= 0 && itemModel.packageName == null && isDownloadCompleted()) {
            long downloadId = itemModel.id;
            PackageInfo packageInfo = ApkUtils.getApkPackageInfo(getContext(), itemModel.getFilePath());
            if (packageInfo != null) {
                String packageName = packageInfo.applicationInfo.packageName;
                int versionCode = packageInfo.versionCode;

                // The outer test already requires a null stored package name, so this test passes
                // whenever package info was read.
                if (!packageName.equals(itemModel.packageName) || versionCode > itemModel.versionCode) {

                    // The in-memory model is updated first, so drawing sees the new values; the XL
                    // or local store is then updated for the same id.
                    itemModel.packageName = packageName;
                    itemModel.versionCode = versionCode;

                    if (LeDownloadManager.isUseXLDownload()) {
                        LeDownloadManager.getInstance().updateAPKInfoByXLDownload(downloadId, packageName, versionCode);
                    } else {
                        DownloadManager.getInstance(getContext()).updateApkInfo(downloadId, packageName, versionCode);
                    }
                }
            }
        }
    }

    /**
     * Changes checkbox visibility only when edit mode switched since the last call, then records
     * the new mode.
     */
    private void updateCheckBox() {
        if (isEditModeChanged()) {
            if (LeDownloadView.editMode) {
                checkBox.setVisibility(VISIBLE);
            } else {
                checkBox.setVisibility(GONE);
            }
            wasEditMode = LeDownloadView.editMode;

            // Layout is requested in a posted task because checkbox visibility changes what
            // onMeasure measures and what onLayout places.
            post(new SafeRunnable() {
                @Override
                public void runSafely() {
                    requestLayout();
                }
            });
        }

        // In edit mode the checked state is resynced on every call, because setItemModel may have
        // assigned a different model.
        if (LeDownloadView.editMode) {
            checkBox.setChecked(itemModel.selected);
        }
    }

    /**
     * Must run after updateView, which makes the button visible for any incomplete download; this
     * call hides it again in edit mode.
     */
    private void updateProgressButton() {
        if (LeDownloadManager.hasInstance()) {
            if (!LeDownloadView.editMode && !isDownloadCompleted()) {
                progressButton.setVisibility(VISIBLE);
            } else {
                progressButton.setVisibility(GONE);
            }
        }
    }

    /**
     * The detail button appears only in edit mode, and only when the total size is known, that is,
     * not -1.
     */
    private void updateActionButton() {
        if (LeDownloadManager.hasInstance()) {
            if (LeDownloadView.editMode && itemModel.totalBytes != -1) {
                actionButton.setVisibility(VISIBLE);
            } else {
                actionButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Derives the icon, labels, status and speed from the model and from the size texts set by
     * setItemModel, then schedules a redraw. It leaves the checkbox untouched.
     */
    final void updateView() {
        int status = itemModel.status;
        if (isDownloadCompleted()) {
            progressButton.setVisibility(GONE);
            // When apkIcon is loaded, onDraw draws it in place of this type icon.
            typeIcon = (Drawable) typeIconMap.get(itemModel.getIconResId());
            if (LeDownloadManager.isApk(itemModel) && itemModel.apkIcon == null) {
                itemModel.apkIcon = ApkUtils.getApkIcon(getContext(), itemModel.getFilePath());
            }
            // progressLabel takes the size text computed earlier by setItemModel, before
            // totalSizeText is recomputed below.
            progressLabel = totalSizeText;
            statusText = null;

            // An error is detected by status 16 in XL mode and by Downloads.Impl.isStatusError
            // otherwise. APKs get one of two strings by ApkUtils.isAppInstalled, and any other
            // file keeps statusText null, so no tag is drawn.
            if (LeDownloadManager.isUseXLDownload() && itemModel.status == 16
                    || !LeDownloadManager.isUseXLDownload() && Downloads.Impl.isStatusError(itemModel.status)) {
                statusText = getResources().getString(2131165413);
            } else if (LeDownloadManager.isApk(itemModel)) {
                if (ApkUtils.isAppInstalled(itemModel.packageName, itemModel.versionCode)) {
                    statusText = getResources().getString(2131165421);
                } else {
                    statusText = getResources().getString(2131165453);
                }
            }
            // A negative total is clamped to 0 before formatting.
            totalSizeText = StringHelper.formatFileSize(Math.max(itemModel.totalBytes, 0));
        } else {
            progressButton.setVisibility(VISIBLE);
            progressButton.setProgress(progressPercent);
            // These four statuses show the pause glyph; any other incomplete status shows the
            // start glyph.
            if (status == 2
                    || status == 1
                    || status == 192
                    || status == 190) {
                progressButton.showPause();
            } else {
                progressButton.showStart();
            }
            typeIcon = (Drawable) typeIconMap.get(itemModel.getIconResId());

            // An unknown total size shows the pending icon and only the downloaded amount.
            if (itemModel.totalBytes == -1) {
                typeIcon = LeTheme.getDrawable("download_pending");
                progressLabel = downloadedText;
            } else {
                progressLabel = downloadedText + "/" + totalSizeText;
            }

            // XL speed comes straight from downloadSpeed. Local speed is shown only from 2000 ms
            // after startTime, so at 1500 ms the text is empty.
            if (LeDownloadManager.isUseXLDownload()) {
                speedText = String.format("%s/S", UnitUtil.convertStorage(itemModel.downloadSpeed));
            } else {
                if (System.currentTimeMillis() - itemModel.startTime >= 2000) {
                    speedText = StringHelper.formatFileSize(itemModel.getSpeed()) + "/S";
                } else {
                    speedText = "";
                }
            }
        }
        // postInvalidate only requests a redraw, and it may also be called off the UI thread.
        postInvalidate();
    }

    /**
     * Statuses 1 and 2 pause, 4 resumes, 8 opens the file and 16 restarts if space allows. Other
     * statuses change nothing, and every path ends with refresh.
     */
    final void toggleXLDownload() {
        int status = itemModel.status;
        long downloadId = itemModel.id;
        if ((1 != status)
                && (2 != status)) {
            if (4 == status) {
                LeDownloadManager.getInstance().resumeXLDownload(downloadId);
                progressButton.showPause();
            } else if (8 == status) {
                openDownload();
                // Opening or retrying also clears the completion notification for this download.
                cancelCompleteNotification();
            } else if (16 == status) {
                restartDownloadIfSpace();
                cancelCompleteNotification();
            }
        } else {
            LeDownloadManager.getInstance().pauseXLDownload(downloadId);
            progressButton.showStart();
        }
        // refresh re-derives the row from the same model object.
        refresh();
    }

    /**
     * The same mapping using Downloads.Impl predicates: running or pending pauses, paused resumes,
     * success opens, and error restarts if space allows.
     */
    final void toggleLocalDownload() {
        int status = itemModel.status;
        long downloadId = itemModel.id;
        if (!Downloads.Impl.isStatusRunning(status) && !Downloads.Impl.isStatusPending(status)) {
            if (Downloads.Impl.isStatusPaused(status)) {
                // At the download limit, a toast is shown and the method returns without resuming
                // or refreshing.
                if (LeDownloadManager.getInstance().isDownloadLimit()) {
                    Toast.makeText(this.getContext(), 2131165424, Toast.LENGTH_SHORT).show();
                    return;
                }
                LeDownloadManager.getInstance().resumeLocalDownload(downloadId);
                progressButton.showPause();
            } else if (Downloads.Impl.isStatusSuccess(status)) {
                openDownload();
                cancelCompleteNotification();
            } else if (Downloads.Impl.isStatusError(status)) {
                restartDownloadIfSpace();
                cancelCompleteNotification();
            }
        } else {
            LeDownloadManager.getInstance().pauseLocalDownload(downloadId);
            progressButton.showStart();
        }
        refresh();
    }

    /**
     * An existing map is reused but cleared, so drawables from the previous theme are dropped.
     */
    private void initTypeIcons() {
        if (typeIconMap == null) {
            typeIconMap = new SparseArray();
        } else {
            typeIconMap.clear();
        }

        // apk
        typeIconMap.put(2130837784, LeTheme.getDrawable("download_application"));
        typeIconMap.put(2130837794, LeTheme.getDrawable("download_picture"));
        typeIconMap.put(2130837785, LeTheme.getDrawable("download_audio"));
        // txt
        typeIconMap.put(2130837797, LeTheme.getDrawable("download_txt"));
        typeIconMap.put(2130837798, LeTheme.getDrawable("download_video"));
        typeIconMap.put(2130837790, LeTheme.getDrawable("download_others"));
        // html
        typeIconMap.put(2130837788, LeTheme.getDrawable("download_html"));
        // word
        typeIconMap.put(2130837787, LeTheme.getDrawable("download_doc"));
        // ppt
        typeIconMap.put(2130837795, LeTheme.getDrawable("download_ppt"));
        // excel
        typeIconMap.put(2130837799, LeTheme.getDrawable("download_xls"));
        // pdf
        typeIconMap.put(2130837792, LeTheme.getDrawable("download_pdf"));
        // zip
        typeIconMap.put(2130837800, LeTheme.getDrawable("download_zip"));
        typeIconMap.put(2130837909, LeTheme.getDrawable("icon_alert"));
    }

    /**
     * Cancels the notification tagged "complete" whose id is the download id narrowed to int,
     * which keeps only its low 32 bits.
     */
    private void cancelCompleteNotification() {
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel("complete", (int) itemModel.id);
    }

    /**
     * Uses long arithmetic: 512 of 2048 bytes gives 51200 / 2048 = 25. A total of 0 skips the
     * division, and a total of -1 yields a negative result that is clamped to 0.
     */
    private void updateProgress() {
        if (itemModel.totalBytes != 0) {
            progressPercent = (int) (itemModel.currentBytes * 100 / itemModel.totalBytes);
        }
        progressPercent = Math.max(0, Math.min(100, progressPercent));
    }

    /**
     * Checks that the file exists first. It then refuses to open an APK whose package name is in
     * installedPackages, and otherwise hands the model to openByFilename.
     */
    private void openDownload() {
        Logger.debug("openCurrentDownload");
        if (!fileExists()) {
            showFileNotFoundDialog();
        } else if (LeDownloadManager.isApk(itemModel) && installedPackages.contains(itemModel.packageName)) {
            Toast.makeText(getContext(), 2131165422, Toast.LENGTH_SHORT).show();
        } else {
            LeDownloadManager.getInstance().openByFilename(getContext(), itemModel);
        }
    }

    /**
     * Offers to download again: OK restarts through the active backend, and either button
     * dismisses the dialog.
     */
    private void showFileNotFoundDialog() {
        final LeSlideDialog dialog = new LeSlideDialog(getContext());
        LeSlideDialogContent downloadExceptionContent = new LeSlideDialogContent(getContext());
        downloadExceptionContent.setTitle(getContext().getString(2131165446));
        downloadExceptionContent.setPositiveButtonText(2131165447);
        downloadExceptionContent.setPositiveButtonTextColor(LeTheme.getColor("DownloadItemView_FileNotFoundDialog_PositiveButton_TextColor"));
        downloadExceptionContent.getOkButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LeDownloadManager.isUseXLDownload()) {
                    // Records whose file name starts with "non-dwnldmngr" are deleted before the
                    // restart is requested.
                    if (itemModel.fileName.startsWith("non-dwnldmngr"))
                        LeDownloadManager.getInstance().deleteXLDownloadRecord(itemModel.id);
                    LeDownloadManager.getInstance().restartXLDownload(itemModel.id);
                } else {
                    if (itemModel.fileName.startsWith("non-dwnldmngr"))
                        LeDownloadManager.getInstance().deleteDownloadRecord(itemModel.id);
                    LeDownloadManager.getInstance().restartDownload(itemModel.id);
                }
                dialog.dismiss();
            }
        });

        downloadExceptionContent.getCancelButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(downloadExceptionContent);
        dialog.showWithAnim();
    }

    private void restartDownloadIfSpace() {
        // A download that failed for lack of space is restarted only when enough space is free.
        boolean hasSpace = true;
        // Only the local backend with error reason 1006 checks space; XL mode restarts directly.
        if (!LeDownloadManager.isUseXLDownload() && DownloadManager.getErrorReason(itemModel.status) == 1006) {
            try {
                hasSpace = LeDownloadManager.getInstance().verifySpace(getContext(), DownloadManager.getInstance(getContext()).getDownloadSize(itemModel.id));
                if (!hasSpace) {
                    LeControlCenter.getInstance().toast(getContext().getString(2131165429));
                }
            } catch (Exception e) {
                LeControlCenter.getInstance().toast(getContext().getString(2131165429));
                Logger.error(e.getMessage());
                return;
            }
        }
        if (hasSpace) {
            if (LeDownloadManager.isUseXLDownload()) {
                LeDownloadManager.getInstance().restartXLDownload(itemModel.id);
            } else {
                LeDownloadManager.getInstance().restartDownload(itemModel.id);
            }
        }
    }

    /**
     * Probes the content uri and then the file path by opening each for reading and closing it.
     * Any exception leaves that probe false, and a success on either one counts as existing.
     */
    private boolean fileExists() {
        boolean uriExist = false;
        try {
            Uri uri = Uri.parse(itemModel.contentUri);
            ContentResolver resolver = getContext().getContentResolver();
            ParcelFileDescriptor fileDescriptor = resolver.openFileDescriptor(uri, "r");
            fileDescriptor.close();
            uriExist = true;
        } catch (Exception e) {
        }

        boolean pathExist = false;
        try {
            File file = new File(itemModel.getFilePath());
            FileInputStream fileInputStream = new FileInputStream(file);
            fileInputStream.close();
            pathExist = true;
        } catch (Exception e) {
        }
        return uriExist || pathExist;
    }

    /**
     * Reads the current model's status, so itemModel must already be set or this throws
     * NullPointerException.
     */
    private boolean isDownloadCompleted() {
        return LeDownloadManager.isCompleted(itemModel.status);
    }

    /**
     * Passes the current model back into setItemModel; for an unchanged, completed model only
     * updateView runs.
     */
    public void refresh() {
        setItemModel(itemModel);
    }

    public DownloadInfo getItemModel() {
        return itemModel;
    }

    /**
     * Paints the background, the bottom rule, the icon, the ellipsized title and a subtitle row.
     * Each piece of the subtitle is placed to the right of the previous text by measuring it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(this.backgroundColor);
        if (this.itemModel != null) {
            // In edit mode everything shifts right by 30dp, the size onMeasure gives the checkbox.
            int checkBoxOffset = 0;
            if (LeDownloadView.editMode) {
                checkBoxOffset = ViewUtils.dpToPx(this.getContext(), 30);
            }

            this.drawRect.set(this.horizontalPadding, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
            // The bottom rule spans from the left padding to the right edge and is as tall as the
            // divider's intrinsic height.
            this.dividerDrawable.setBounds(this.drawRect.left, this.drawRect.bottom - this.dividerDrawable.getIntrinsicHeight(), this.drawRect.right, this.drawRect.bottom);
            this.dividerDrawable.draw(canvas);
            // An APK's own icon is scaled into an iconSize square; type icons keep their intrinsic
            // size and are centred in that square.
            if (this.itemModel.apkIcon != null) {
                int iconLeft = this.horizontalPadding + checkBoxOffset;
                int iconTop = (this.getMeasuredHeight() - this.iconSize) / 2;
                this.itemModel.apkIcon.setBounds(iconLeft, iconTop, iconLeft + this.iconSize, iconTop + this.iconSize);
                if (LeThemeManager.getInstance().isDarkTheme()) {
                    this.itemModel.apkIcon.setColorFilter(ColorFilters.getNightColorFilter());
                } else {
                    this.itemModel.apkIcon.setColorFilter(null);
                }

                this.itemModel.apkIcon.draw(canvas);
            } else if (this.typeIcon != null) {
                if (LeThemeManager.getInstance().isDarkTheme()) {
                    this.typeIcon.setColorFilter(ColorFilters.getNightColorFilter());
                } else {
                    this.typeIcon.setColorFilter(null);
                }

                // For example, padding 16, iconSize 48, icon width 32 and no checkbox give left =
                // 16 + 8 = 24.
                int iconLeft = this.horizontalPadding + (this.iconSize - this.typeIcon.getIntrinsicWidth()) / 2 + checkBoxOffset;
                int iconTop = (this.getMeasuredHeight() - this.typeIcon.getIntrinsicHeight()) / 2;
                ViewUtils.drawDrawable(canvas, this.typeIcon, iconLeft, iconTop);
            }

            int textLeft = checkBoxOffset + this.horizontalPadding + this.iconSize;
            // The title may use the width left after the icon, two icon spacings, the progress
            // button and the right padding.
            int maxTitleWidth = (this.getMeasuredWidth() - (textLeft + this.iconSpacing * 2 + this.progressButton.getMeasuredWidth() + this.horizontalPadding));
            String title = LeTextUtil.ellipsize(this.itemModel.title, this.titlePaint, maxTitleWidth);
            // Without a title, fall back to the last segment of the file name.
            if (title.isEmpty() && this.itemModel.fileName != null && !this.itemModel.fileName.isEmpty()) {
                // If the file name contains no separator, the title stays empty.
                int separatorIndex = this.itemModel.fileName.lastIndexOf(File.separator);
                if (separatorIndex != -1) {
                    title = LeTextUtil.ellipsize(this.itemModel.fileName.substring(separatorIndex + 1), this.titlePaint, maxTitleWidth);
                }
            }

            textLeft += this.iconSpacing;
            canvas.drawText(title, (float) textLeft, (float) this.titleBaseline, this.titlePaint);
            // A total of -1 replaces the whole subtitle with a single fixed string.
            if (this.itemModel.totalBytes != -1) {
                int subtitleY = this.subtitleBaseline;
                if (this.progressLabel != null) {
                    canvas.drawText(this.progressLabel, (float) textLeft, (float) subtitleY, this.subtitlePaint);
                }

                if (this.isDownloadCompleted()) {
                    if (this.statusText != null) {
                        // The separator sits textGap to the right of the measured label. Its width
                        // is the divider's intrinsic height, and its height is the subtitle text
                        // height.
                        int separatorLeft = (int) ((float) textLeft + this.subtitlePaint.measureText(this.progressLabel) + (float) this.textGap);
                        int separatorTop = this.titleBaseline + this.tagOffset;
                        int textHeight = LeTextUtil.getTextHeight(this.subtitlePaint);
                        this.dividerDrawable.setBounds(separatorLeft, separatorTop, separatorLeft + this.dividerDrawable.getIntrinsicHeight(), separatorTop + textHeight);
                        this.dividerDrawable.draw(canvas);
                        // Status text starts another textGap past the separator. For example, a
                        // 100px label, gap 10 and divider 2 give statusLeft = textLeft + 122.
                        int statusLeft = (int) ((float) textLeft + (this.subtitlePaint.measureText(this.progressLabel) + (float) this.textGap + (float) this.dividerDrawable.getIntrinsicHeight() + (float) this.textGap));
                        // Compared by string value: the text chosen when ApkUtils.isAppInstalled
                        // is true is drawn with faintPaint.
                        if (this.statusText.equals(this.getResources().getString(2131165421))) {
                            canvas.drawText(this.statusText, (float) statusLeft, (float) subtitleY, this.faintPaint);
                        } else {
                            canvas.drawText(this.statusText, (float) statusLeft, (float) subtitleY, this.subtitlePaint);
                        }
                    }
                } else {
                    // Incomplete rows with a known size draw a separator after the progress label.
                    this.drawTagSeparator(canvas, (int) ((float) textLeft + this.subtitlePaint.measureText(this.progressLabel) + (float) this.textGap));
                    if (LeDownloadManager.isUseXLDownload()) {
                        // In XL mode, status 4 shows a fixed string where the speed would go;
                        // other statuses draw the status icon and then the speed text.
                        if (this.itemModel.status == 4) {
                            canvas.drawText(this.getResources().getString(2131165442), (float) ((int) ((float) textLeft + (this.subtitlePaint.measureText(this.progressLabel) + (float) this.textGap + (float) this.dividerDrawable.getIntrinsicHeight() + (float) this.textGap))), (float) this.subtitleBaseline, this.subtitlePaint);
                        } else {
                            int iconLeft = (int) ((float) textLeft + (this.subtitlePaint.measureText(this.progressLabel) + (float) this.textGap + (float) this.dividerDrawable.getIntrinsicHeight() + (float) this.textGap));
                            // The icon top is set three quarters of its height above the baseline,
                            // so most of it sits beside the text.
                            int iconTop = this.subtitleBaseline - this.statusIcon.getIntrinsicHeight() * 3 / 4;
                            ViewUtils.drawDrawable(canvas, this.statusIcon, iconLeft, iconTop);
                            int speedLeft = iconLeft + (this.statusIcon.getIntrinsicWidth() + this.smallGap);
                            int speedY = this.subtitleBaseline;
                            canvas.drawText(this.speedText, (float) speedLeft, (float) speedY, this.subtitlePaint);
                        }
                    } else {
                        canvas.drawText(this.speedText, (float) ((int) ((float) textLeft + (this.subtitlePaint.measureText(this.progressLabel) + (float) this.horizontalPadding + (float) this.dividerDrawable.getIntrinsicHeight() + (float) this.horizontalPadding))), (float) subtitleY, this.subtitlePaint);
                    }
                }
            } else {
                int subtitleY = this.subtitleBaseline;
                canvas.drawText(this.getResources().getString(2131165458), (float) textLeft, (float) subtitleY, this.subtitlePaint);
            }

        }
    }

    /**
     * Draws the divider as a vertical bar that starts tagOffset below the title baseline and is as
     * tall as the subtitle text. It resets the divider's bounds, so the bottom rule must be drawn
     * before it.
     */
    private void drawTagSeparator(Canvas canvas, int left) {
        int textHeight = LeTextUtil.getTextHeight(this.subtitlePaint);
        int top = this.titleBaseline + this.tagOffset;
        this.dividerDrawable.setBounds(left, top, left + this.dividerDrawable.getIntrinsicHeight(), top + textHeight);
        this.dividerDrawable.draw(canvas);
    }

    /**
     * The progress and action buttons share one slot at the right edge, centred vertically; the
     * visibility updaters decide which one shows.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getMeasuredWidth() - horizontalPadding - progressButton.getMeasuredWidth();
        int y = (getMeasuredHeight() - progressButton.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(progressButton, x, y);
        ViewUtils.layoutAt(actionButton, x, y);

        // The checkbox is placed only in edit mode, at the theme padding, inside the 30dp shift
        // that onDraw leaves.
        if (LeDownloadView.editMode) {
            int x2 = ThemeDimens.getPadding();
            int y2 = (getMeasuredHeight() - checkBox.getMeasuredHeight()) / 2;
            ViewUtils.layoutAt(checkBox, x2, y2);
        }
    }

    /**
     * The height is itemHeight and the width is the given size. Both buttons are measured as
     * iconSize squares, and the checkbox as a 30dp square only in edit mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthMeasureSpec == MeasureSpec.UNSPECIFIED && heightMeasureSpec == MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(0, 0);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = itemHeight;
            if (LeDownloadView.editMode) {
                int checkBoxSize = ViewUtils.dpToPx(getContext(), 30);
                ViewUtils.measureView(checkBox, checkBoxSize, checkBoxSize);
            }
            ViewUtils.measureView(progressButton, iconSize, iconSize);
            ViewUtils.measureView(actionButton, iconSize, iconSize);
            setMeasuredDimension(width, height);
        }
    }

    /**
     * Order matters: paints and child views must exist before listeners and applyTheme use them.
     * setWillNotDraw(false) lets onDraw run for this view group.
     */
    public LeDownloadItemView(Context context) {
        super(context);
        setWillNotDraw(false);
        setFocusable(false);
        initPaints();
        initViews();
        initListeners();
        registerEventObservers();
        applyTheme();
    }

    /**
     * Reloads themed resources, including the type icon map, after the base class handles the
     * change.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    /**
     * Runs a full update unless the same model is passed again, edit mode is unchanged, and the
     * download was complete both at the last full update and now; in that case only updateView
     * runs.
     */
    public void setItemModel(DownloadInfo itemModel) {
        // isDownloadCompleted here still reads the previous model, because the field is assigned
        // only inside the branch.
        if (this.itemModel == null || !this.itemModel.equals(itemModel) || isEditModeChanged() || !wasCompleted || !isDownloadCompleted()) {
            this.itemModel = itemModel;
            wasCompleted = isDownloadCompleted();
            updateProgress();
            if (isDownloadCompleted()) {
                downloadedText = "";
            } else {
                // Downloaded bytes are clamped to at least 0 and at most totalBytes before
                // formatting.
                downloadedText = StringHelper.formatFileSize(Math.min(Math.max(this.itemModel.currentBytes, 0L), itemModel.totalBytes));
            }
            totalSizeText = StringHelper.formatFileSize(Math.max(itemModel.totalBytes, 0L));
            // Order matters: APK data is filled before updateView draws its icon and status, and
            // updateView runs before updateProgressButton, which may hide the button updateView
            // showed.
            updateApkInfo();
            updateView();
            updateCheckBox();
            updateProgressButton();
            updateActionButton();
        } else {
            updateView();
        }
    }
}
