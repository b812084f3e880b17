/*
 * Draws one row of the download list: a type or app icon, the file name and a status line, with a
 * progress button, a detail button and a selection checkbox as child views. setItemModel is the
 * entry point: it derives the progress and size strings and fills in APK package info, then
 * updateViews picks the icon and texts and requests a redraw, and onDraw only paints those cached
 * fields. Edit mode is read from the static DownloadListView.isEditMode in measure, layout, draw
 * and click handling, and is cached in selectionMode to detect switches. Clicks pause, resume,
 * open or restart the download through LeDownloadManager. A static list of installing package
 * names, fed by event-center events, is shared by all rows.
 */
package com.lenovo.browser.download.facade;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.lenovo.browser.LeSystemManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ItemView;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.download.DownloadItem;
import com.lenovo.browser.download.DownloadManagerWrapper;
import com.cyvolio.download.Downloads;
import com.lenovo.browser.framework.ui.DownloadCheckBox;
import com.lenovo.browser.framework.ui.DownloadProgressButton;
import com.lenovo.browser.framework.ui.SlideDialog;
import com.lenovo.browser.framework.ui.SlideDialogWithButtons;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ControlCenterPanel;

public class DownloadItemView extends ItemView {
    /**
     * Shared by every row because it is static. Package names are added on event 105 and removed
     * on 106, and openDownload refuses to open an APK whose package is listed. As an ArrayList it
     * keeps duplicates, and each 106 removes only one occurrence.
     */
    private static List<String> installingPackages = new ArrayList<>();
    private DownloadItem itemModel;
    private DownloadProgressButton progressView;
    /**
     * Edit-mode value this row last applied. isModeChanged compares it with
     * DownloadListView.isEditMode to detect a switch.
     */
    private boolean selectionMode = false;
    private DownloadCheckBox checkBox;
    private IconButton detailButton;
    private int dividerOffset;
    private int startPadding;
    private int subTextBaseline;
    /**
     * Formatted strings are cached by setItemModel and updateViews, so onDraw only paints and does
     * no formatting.
     */
    private String downloadedSize;
    private String totalSize;
    private int smallSpacing;
    private int nameBaseline;
    private Drawable dividerDrawable;
    private String progressText;
    private String statusText;
    private SparseArray<Drawable> typeIcons;
    private Drawable typeIcon;
    private int textGap;
    private int backgroundColor;
    private Paint subTextPaint;
    private Paint namePaint;
    private Paint textPaint;
    private int progress;
    /**
     * Completion state captured by the last full update in setItemModel. It lets already finished
     * rows skip recomputation.
     */
    private boolean completed = false;
    private int itemHeight;
    private int iconPadding;
    private int iconSize;
    private Rect bounds;
    private String speedText = "";

    public DownloadItemView(Context context) {
        super(context);
        setWillNotDraw(false);
        setFocusable(false);

        // Order matters: applyTheme sets sizes and colors on the paints created by initPaints, and
        // the listeners attach to the children created just before them.
        initPaints();
        createChildViews();
        setListeners();
        registerEvents();
        applyTheme();
    }

    private void initPaints() {
        bounds = new Rect();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // Used only for the installed status text. No color is ever set on it, so it draws the
        // default color at alpha 127.
        textPaint.setAlpha(127);

        namePaint = new Paint();
        namePaint.setAntiAlias(true);

        subTextPaint = new Paint();
        subTextPaint.setAntiAlias(true);
    }

    private void createChildViews() {
        progressView = new DownloadProgressButton(getContext());
        addView(progressView);

        detailButton = new IconButton(getContext());
        detailButton.setIcon(getResources().getDrawable(R.drawable.download_detail));
        detailButton.setVisibility(View.GONE);
        addView(detailButton);

        checkBox = new DownloadCheckBox(getContext());
        checkBox.setFocusable(true);
        addView(checkBox);
    }

    private void setListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap toggles selection instead of acting on the download. The list
                // then refreshes its delete button, select-all state and selected count.
                if (DownloadListView.isEditMode) {
                    boolean isChecked =  !checkBox.isChecked();
                    checkBox.setChecked(isChecked);
                    itemModel.selected = isChecked;
                    DownloadListView listView = LeDownloadManager.getInstance().getView();
                    if (listView != null) {
                        listView.updateDeleteButtonState();
                        listView.updateSelectAllState();
                        listView.updateSelectedCount();
                    }
                } else {
                    onItemClicked();
                }
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Outside edit mode, a long press switches the whole list into edit mode and
                // consumes the event. Inside edit mode the event is not consumed.
                if (!DownloadListView.isEditMode) {
                    LeDownloadManager.getInstance().getView().enterEditMode();
                    return true;
                }
                return false;
            }
        });

        progressView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClicked();
            }
        });

        detailButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail page full screen. The adapter slides it in from the right and
                // back out over 300 ms, and onExit re-runs updateViews so the row is redrawn from
                // its model when the page closes.
                LeControlCenter.getInstance().showFullScreen(new DownloadDetailView(getContext(),
                        DownloadItemView.this.itemModel), new ControlCenterPanel.PlaybackControlsAdapter() {
                    final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

                    public AnimationSet createSlideInAnimation(ControlCenterPanel controlCenterPanel) {
                        // Returns null when no window manager is available, so no animation is
                        // built.
                        if (windowManager != null) {
                            Display d = windowManager.getDefaultDisplay();
                            int w = d.getWidth();
                            // Starts offset by the full display width and ends at x = 0, so the
                            // page enters from the right edge; fill-after keeps it at the end
                            // position.
                            TranslateAnimation translateAnimation = new TranslateAnimation(w, 0, 0, 0);
                            translateAnimation.setFillAfter(true);
                            AnimationSet animationSet = new AnimationSet(true);
                            animationSet.addAnimation(translateAnimation);
                            animationSet.setDuration(300);
                            return animationSet;
                        }
                        return null;
                    }

                    @Override
                    public boolean shouldAnimate() {
                        return true;
                    }

                    public AnimationSet createSlideOutAnimation(ControlCenterPanel controlCenterPanel) {
                        if (windowManager != null) {
                            Display d = windowManager.getDefaultDisplay();
                            int w = d.getWidth();
                            // The mirror of the enter animation: it moves from x = 0 to the
                            // display width, leaving to the right.
                            TranslateAnimation translateAnimation = new TranslateAnimation(0, w, 0, 0);
                            translateAnimation.setFillAfter(true);
                            AnimationSet animationSet = new AnimationSet(true);
                            animationSet.addAnimation(translateAnimation);
                            animationSet.setDuration(300);
                            return animationSet;
                        }
                        return null;
                    }

                    @Override
                    public Animation getExitAnimation(ControlCenterPanel controlCenterPanel) {
                        return createSlideOutAnimation(controlCenterPanel);
                    }

                    @Override
                    public void onExit(View exitedView) {
                        DownloadItemView.this.updateViews();
                    }

                    @Override
                    public Animation getEnterAnimation(ControlCenterPanel controlCenterPanel) {
                        return createSlideInAnimation(controlCenterPanel);
                    }
                });
            }
        });
        checkBox.setCheckBoxListener(new DownloadCheckBox.CheckListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Keeps the model's selected flag in step with the checkbox, since updateCheckBox
                // restores the checkbox from that flag on rebind. It then refreshes the list's
                // selection controls.
                DownloadItemView.this.itemModel.selected = isChecked;
                DownloadListView listView = LeDownloadManager.getInstance().getView();
                if (listView != null) {
                    listView.updateDeleteButtonState();
                    listView.updateSelectAllState();
                    listView.updateSelectedCount();
                }
            }
        });

    }

    private void registerEvents() {
        LeEventCenter.EventListener eventListener = createEventListener(new WeakReference<DownloadItemView>(this));
        // The same listener is registered for all three events and never unregistered by this
        // class; it holds the row only weakly.
        LeEventCenter.getInstance().registerObserver(eventListener, 105);
        LeEventCenter.getInstance().registerObserver(eventListener, 106);
        LeEventCenter.getInstance().registerObserver(eventListener, 107);
    }

    /**
     * The listener is static and reaches the row only through the weak reference. The shared
     * installingPackages list is therefore still updated after a row is collected; only the
     * refresh needs the view.
     */
    private static LeEventCenter.EventListener createEventListener(final WeakReference<DownloadItemView> viewRef) {
        return new LeEventCenter.EventListener() {
            @Override
            public void onEventRecieved(int eventId, Object param) {
                switch (eventId) {
                    case 105:
                        // An InstallInfo payload marks its package as installing; payloads of any
                        // other type are ignored.
                        if(param != null && param instanceof LeSystemManager.InstallInfo) {
                            LeSystemManager.InstallInfo info = (LeSystemManager.InstallInfo) param;
                            installingPackages.add(info.packageName);
                        }
                        break;
                    case 106:
                        if(param != null) {
                            // The payload is cast to String. After the removal, control falls
                            // through into the 107 case, so the row is refreshed as well.
                            String pkgName = (String) param;
                            if(installingPackages.contains(pkgName)) {
                                installingPackages.remove(pkgName);
                            }
                        }
                    case 107:
                        DownloadItemView view = viewRef.get();
                        if (view != null) {
                            view.refresh();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Reads colors, text sizes and spacing from the current theme, then derives the two text
     * baselines. It runs from the constructor and again on every theme change.
     */
    private void applyTheme() {
        if (LeThemeManager.getInstance().isNightTheme()) {
            backgroundColor = getContext().getResources().getColor(R.color.black);
        } else {
            backgroundColor = LeTheme.getColor("DownloadItemView_BackgroundColor");
        }
        dividerDrawable = LeTheme.getDrawable("divide_line");

        textPaint.setTextSize(ThemeDimens.getSubTextSize());

        namePaint.setTextSize(ThemeDimens.getTextSize(3));
        namePaint.setColor(LeTheme.getColor("DownloadItemView_TextColor"));

        subTextPaint.setTextSize(ThemeDimens.getTextSize(1));
        subTextPaint.setColor(LeTheme.getColor("DownloadItemView_SubTextColor"));

        iconSize = ThemeDimens.getIconSize(2);
        itemHeight = ThemeDimens.getItemHeight();
        startPadding = ThemeDimens.getPadding();
        dividerOffset = ThemeDimens.getLineSpacing();
        smallSpacing = ViewUtils.dpToPx(getContext(), 10);
        nameBaseline = LeTextUtil.getTwoLineBaseline(itemHeight, namePaint, subTextPaint, ThemeDimens.getLineSpacing());
        textGap = ThemeDimens.getSpacing(3);
        iconPadding = ThemeDimens.getSpacing(0);
        // The status line sits one line spacing plus one sub-text size below the name baseline.
        // For example, nameBaseline 60, spacing 8 and size 36 give 104.
        subTextBaseline = nameBaseline + ThemeDimens.getLineSpacing() + ThemeDimens.getTextSize(1);

        // Loaded last, so the type icons match the theme just applied.
        loadTypeIcons();
    }

    /**
     * True only when a download manager instance exists and the cached selectionMode differs from
     * the list's current edit mode.
     */
    private boolean isModeChanged() {
        if (LeDownloadManager.hasInstance()) {
            boolean editMode = DownloadListView.isEditMode;
            if (selectionMode != editMode) {
                return true;
            }
        }
        return false;
    }

    private void checkApkVersion() {
        if (!LeDownloadManager.isApk(itemModel)) {
            return;
        }

        // Only a completed APK with neither a version code above zero nor a package name is
        // examined. Its archive info is read, stored on the model, and persisted through
        // DownloadManagerWrapper.updatePackageInfo under the same download id.
        if (itemModel.versionCode <= 0 && itemModel.packageName == null && isCompleted()) {
            long id = itemModel.id;
            PackageInfo packageInfo = ApkUtils.getArchiveInfo(getContext(), itemModel.getFilePath());
            // If the archive info cannot be read (null result), the model is left unchanged.
            if (null != packageInfo) {
                String packageName = packageInfo.applicationInfo.packageName;
                int versionCode = packageInfo.versionCode;
                if (packageName.equals(itemModel.packageName) && versionCode <= itemModel.versionCode) {
                    return;
                }

                itemModel.packageName = packageName;
                itemModel.versionCode = versionCode;
                DownloadManagerWrapper.getInstance(getContext())
                        .updatePackageInfo(id, packageName, versionCode);
            }
        }
    }

    /**
     * Applies an edit-mode switch: it shows or hides the checkbox, records the new mode and asks
     * for a relayout, because onMeasure and onLayout handle the checkbox only in edit mode.
     */
    private void updateCheckBox() {
        if (isModeChanged()) {
            checkBox.setVisibility(DownloadListView.isEditMode ? VISIBLE : GONE);
            selectionMode = DownloadListView.isEditMode;
            // Posted rather than called directly, so the request runs on a later turn of the UI
            // message loop instead of inside the current update.
            post(new SafeRunnable() {
                @Override
                public void runSafely() {
                    DownloadItemView.this.requestLayout();
                }
            });
        }
        // In edit mode the checkbox always mirrors the model's selected flag, so a row rebound to
        // another model shows that model's state.
        if (DownloadListView.isEditMode) {
            checkBox.setChecked(itemModel.selected);
        }
    }

    /**
     * The progress button hides in edit mode and for finished downloads. It shares its position
     * with the detail button in onLayout.
     */
    private void updateProgressVisibility() {
        if (LeDownloadManager.hasInstance()) {
            progressView.setVisibility(DownloadListView.isEditMode || isCompleted()
                                                                   ? GONE : VISIBLE);
        }
    }

    /**
     * The detail button appears only in edit mode, and only when the total size is not -1.
     */
    private void updateDetailVisibility() {
        if (LeDownloadManager.hasInstance()) {
            detailButton.setVisibility(DownloadListView.isEditMode
                                       && itemModel.totalBytes != -1 ? VISIBLE : GONE);
        }
    }

    /**
     * Chooses the icon and the status-line strings from the model's state. postInvalidate then
     * requests a redraw, which also works when called off the UI thread.
     */
    private void updateViews() {
        int status = itemModel.status;

        if (isCompleted()) {
            progressView.setVisibility(GONE);
            typeIcon = typeIcons.get(itemModel.getIconResId());

            // An APK row gets its own app icon, loaded once from the file. onDraw prefers it over
            // the type icon.
            if (LeDownloadManager.isApk(itemModel) && itemModel.icon == null) {
                itemModel.icon = ApkUtils.getApkIcon(getContext(), itemModel.getFilePath());
            }

            // A finished row shows the total size as its progress text, plus a status. The status
            // is "failed" for an error, "installed" or "not installed" for an APK depending on its
            // package and version, and none otherwise.
            progressText = totalSize;
            statusText = null;

            if (Downloads.Impl.isStatusError(itemModel.status)) {
                statusText = getResources().getString(R.string.download_failed);
            } else if (LeDownloadManager.isApk(itemModel)) {
                statusText = ApkUtils.isVersionInstalled(itemModel.packageName, itemModel.versionCode)
                                       ? getResources().getString(R.string.download_installed)
                                       : getResources().getString(R.string.download_uninstalled);
            }

            totalSize = StringHelper.formatFileSize(Math.max(itemModel.totalBytes, 0));
        } else {
            progressView.setVisibility(VISIBLE);
            progressView.setProgress(progress);

            // Status codes 192 and 190 show the running state; every other unfinished status shows
            // paused.
            if (status == 192 || status == 190) {
                progressView.showRunning();
            } else {
                progressView.showPaused();
            }

            typeIcon = typeIcons.get(itemModel.getIconResId());
            // A total of -1 is handled separately: the pending icon replaces the type icon and
            // only the downloaded size is kept. onDraw shows the waiting text on the status line
            // instead.
            if (itemModel.totalBytes == -1) {
                typeIcon = LeTheme.getDrawable("download_pending");
                progressText = downloadedSize;
            } else {
                progressText = downloadedSize + "/" + totalSize;
            }
            // Paused downloads show the paused label; others show the formatted speed with a "/S"
            // suffix.
            speedText = Downloads.Impl.isStatusPaused(status)
                        ? getResources().getString(R.string.download_running_paused)
                        : StringHelper.formatFileSize(itemModel.speed) + "/S";
        }

        postInvalidate();
    }

    /**
     * Acts on the download according to its status. Running or waiting pauses it, and paused
     * resumes it unless the download limit is reached. Success opens the file and error restarts
     * it; both of these also clear the completion notification. The row is refreshed afterwards.
     */
    private void onItemClicked() {
        int status = itemModel.status;
        Log.i("TestLoadStatus", "----" + status);
        long id = itemModel.id;
        if (Downloads.Impl.isStatusRunning(status) || Downloads.Impl.isStatusWaiting(status)) {
            LeDownloadManager.getInstance().pauseLocalDownload(id);
            progressView.showPaused();
        } else if (Downloads.Impl.isStatusPaused(status)) {
            // At the limit a toast is shown and the method returns before refresh, so the row
            // stays as it was.
            if (LeDownloadManager.getInstance().isDownloadLimit()) {
                Toast.makeText(getContext(), R.string.download_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            LeDownloadManager.getInstance().resumeLocalDownload(id);
            progressView.showRunning();
        } else if (Downloads.Impl.isStatusSuccess(status)) {
            openDownload();
            cancelCompleteNotification();
        } else if (Downloads.Impl.isStatusError(status)) {
            restartIfSpaceAvailable();
            cancelCompleteNotification();
        }
        refresh();
    }

    /**
     * Themed type icons keyed by drawable resource id, so updateViews can look them up with
     * DownloadItem.getIconResId. The map is reused and cleared on each theme change.
     */
    private void loadTypeIcons() {
        if (typeIcons == null) {
            typeIcons = new SparseArray<Drawable>();
        } else {
            typeIcons.clear();
        }

        typeIcons.put(R.drawable.download_application, LeTheme.getDrawable("download_application"));
        typeIcons.put(R.drawable.download_picture, LeTheme.getDrawable("download_picture"));
        typeIcons.put(R.drawable.download_audio, LeTheme.getDrawable("download_audio"));
        typeIcons.put(R.drawable.download_txt, LeTheme.getDrawable("download_txt"));
        typeIcons.put(R.drawable.download_video, LeTheme.getDrawable("download_video"));
        typeIcons.put(R.drawable.download_others, LeTheme.getDrawable("download_others"));
        typeIcons.put(R.drawable.download_html, LeTheme.getDrawable("download_html"));
        typeIcons.put(R.drawable.download_doc, LeTheme.getDrawable("download_doc"));
        typeIcons.put(R.drawable.download_ppt, LeTheme.getDrawable("download_ppt"));
        typeIcons.put(R.drawable.download_xls, LeTheme.getDrawable("download_xls"));
        typeIcons.put(R.drawable.download_pdf, LeTheme.getDrawable("download_pdf"));
        typeIcons.put(R.drawable.download_zip, LeTheme.getDrawable("download_zip"));
        typeIcons.put(R.drawable.icon_alert, LeTheme.getDrawable("icon_alert"));
    }

    private void cancelCompleteNotification() {
        NotificationManager notificationManager = ((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE));
        // Cancels using the tag "complete" and the download id narrowed to int as the notification
        // id.
        notificationManager.cancel("complete", (int) itemModel.id);
    }

    /**
     * Percent done uses integer division and is clamped to 0..100. For example, 512 of 2048 bytes
     * gives 25. A total of -1 with bytes received gives a negative value, clamped to 0. A total of
     * 0 keeps the previous progress value.
     */
    private void computeProgress() {
        if (itemModel.totalBytes != 0) {
            progress = (int) (itemModel.currentBytes * 100 / itemModel.totalBytes);
        }
        progress = Math.max(0, Math.min(100, progress));
    }

    private void openDownload() {
        Logger.debug("openCurrentDownload");
        // A missing file brings up a restart dialog, and an APK whose package is in
        // installingPackages only gets a toast. Anything else is opened through LeDownloadManager.
        if (!fileExists()) {
            showMissingFileDialog();
        } else if (LeDownloadManager.isApk(itemModel) && installingPackages.contains(itemModel.packageName)) {
            Toast.makeText(getContext(), R.string.download_installing, Toast.LENGTH_SHORT).show();
        } else {
            LeDownloadManager.getInstance().openByFilename(getContext(), itemModel);
        }
    }

    private void showMissingFileDialog() {
        // The button content is wrapped in a SlideDialog. The positive button restarts the
        // download, and both buttons dismiss the dialog.
        final SlideDialog dialog = new SlideDialog(getContext());
        SlideDialogWithButtons contentDialog = new SlideDialogWithButtons(getContext());
        contentDialog.setTitle(getContext().getString(R.string.download_slide_dialog_missing_file));
        contentDialog.setPositiveButtonText(R.string.download_slide_dialog_restart);
        contentDialog.setPositiveButtonTextColor(LeTheme.getColor("DownloadItemView_FileNotFoundDialog_PositiveButton_TextColor"));


        contentDialog.getOkButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A record whose uri starts with the "non-dwnldmngr" prefix is deleted before
                // restartDownload is called with the same id.
                if (itemModel.uri.startsWith("non-dwnldmngr")) {
                    LeDownloadManager.getInstance().deleteDownloadRecord(itemModel.id);
                }
                LeDownloadManager.getInstance().restartDownload(itemModel.id);
                dialog.dismiss();
            }
        });
        contentDialog.getCancelButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(contentDialog);
        dialog.showWithAnim();
    }

    /**
     * Restarts a failed download. For error reason 1006, the download's total size is first
     * checked against available space with verifySpace. If that check fails or throws, a toast is
     * shown and nothing restarts; any other reason restarts at once.
     */
    private void restartIfSpaceAvailable() {
        boolean allowed = true;
        int errorCode = DownloadManagerWrapper.getErrorReason(itemModel.status);
        // not enough storage space
        if (errorCode == 1006) {
            try {
                long size = DownloadManagerWrapper.getInstance(getContext()).getTotalBytes(itemModel.id);
                allowed = LeDownloadManager.getInstance().verifySpace(getContext(), size);
                if (!allowed) {
                    LeControlCenter.getInstance().toast(getContext().getString(R.string.download_no_space));
                }
            } catch (Exception e) {
                LeControlCenter.getInstance().toast(getContext().getString(R.string.download_no_space));
                Logger.error(e.getMessage());
                return;
            }
        }
        if (allowed) {
            LeDownloadManager.getInstance().restartDownload(itemModel.id);
        }
    }

    /**
     * The file counts as present if either the content URI in localUri or the plain path from
     * getFilePath opens for reading. Any exception, including one caused by a null URI or
     * descriptor, just leaves that check false.
     */
    private boolean fileExists() {
        boolean succ = false;
        try {
            Uri u = Uri.parse(itemModel.localUri);
            getContext().getContentResolver().openFileDescriptor(u, "r").close();
            succ |= true;
        } catch (Exception e) {
            // DO NOTHING
        }
        try {
            File file = new File(itemModel.getFilePath());
            FileInputStream fs = new FileInputStream(file);
            fs.close();
            succ |= true;
        } catch (Exception e) {
            // DO NOTHING
        }
        return succ;
    }

    private boolean isCompleted() {
        return LeDownloadManager.isCompleted(itemModel.status);
    }

    public void refresh() {
        setItemModel(itemModel);
    }

    public DownloadItem getItemModel() {
        return itemModel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted even when there is no model; everything else needs one.
        canvas.drawColor(backgroundColor);
        if (itemModel == null) return;
        // In edit mode the icon and text shift 30 dp right to make room for the checkbox placed at
        // the left.
        int startLeft = DownloadListView.isEditMode
                        ? ViewUtils.dpToPx(getContext(), 30) : 0;

        // The bottom divider runs from the start padding to the right edge and is as tall as its
        // intrinsic height.
        bounds.set(startPadding, 0, getMeasuredWidth(), getMeasuredHeight());
        dividerDrawable.setBounds(bounds.left, bounds.bottom - dividerDrawable.getIntrinsicHeight(),
                bounds.right, bounds.bottom);
        dividerDrawable.draw(canvas);
        // A model icon is scaled into a vertically centered iconSize square. The type icon keeps
        // its intrinsic size and is centered in that square; for example, iconSize 96 and width 72
        // shift it 12 px right.
        if (itemModel.icon != null) {
            int left = startPadding + startLeft;
            int top = (getMeasuredHeight() - iconSize) / 2;
            itemModel.icon.setBounds(left, top, left + iconSize, top + iconSize);
            // The night filter is applied in dark theme. Otherwise the filter is cleared, so an
            // earlier dark-theme filter on the same drawable does not linger.
            itemModel.icon.setColorFilter(LeThemeManager.getInstance().isDarkTheme()
                                       ? ColorFilters.getNightColorFilter() : null);
            itemModel.icon.draw(canvas);
        } else if (typeIcon != null) {
            typeIcon.setColorFilter(LeThemeManager.getInstance().isDarkTheme()
                                    ? ColorFilters.getNightColorFilter() : null);
            int left = startPadding +
                    (iconSize - typeIcon.getIntrinsicWidth()) / 2 + startLeft;
            int top = (getMeasuredHeight() - typeIcon.getIntrinsicHeight()) / 2;
            ViewUtils.drawDrawable(canvas, typeIcon, left, top);
        }

        int nameStartX = startPadding + iconSize + startLeft;
        // Width left for the name is the total minus both paddings, the edit-mode offset, the
        // icon, two text gaps and the progress button. For example, 1080 - (48+0+96+48+96+48) =
        // 744.
        int nameMaxWidth = getMeasuredWidth() -
                (startPadding + startLeft + iconSize + textGap * 2 +
                        progressView.getMeasuredWidth() + startPadding);

        String name = LeTextUtil.ellipsize(itemModel.title, namePaint, nameMaxWidth);
        // If the title ellipsizes to empty, the last path segment of uri is used instead; for
        // example, .../files/a.zip gives a.zip.
        if (name.isEmpty() && itemModel.uri != null && !itemModel.uri.isEmpty()) {
            int idx = itemModel.uri.lastIndexOf(File.separator);
            if (idx != -1) {
                name = LeTextUtil.ellipsize(itemModel.uri.substring(idx + 1),
                        namePaint, nameMaxWidth);
            }
        }

        canvas.drawText(name, nameStartX + textGap, nameBaseline, namePaint);

        String subText;
        Paint subPaint = subTextPaint;
        float subTextX = nameStartX + textGap;
        int subTextY = subTextBaseline;

        // For a known total, the status line holds the progress text, a vertical bar drawn with
        // the divider drawable, then the status or speed. For a total of -1 it holds only the
        // waiting text.
        if (itemModel.totalBytes != -1) {
            if (progressText != null) {
                canvas.drawText(progressText, subTextX, subTextY, subTextPaint);
            }

            if (isCompleted()) {
                // A finished row without a status stops after the size text.
                if (statusText == null) return;

                // The bar starts smallSpacing after the size text. Its width is the divider's
                // intrinsic height, and it spans one sub-text height down from the name baseline
                // plus line spacing.
                int left = (int) (subTextX + subTextPaint.measureText(progressText) + smallSpacing);
                int top = nameBaseline + dividerOffset;
                int right = left + dividerDrawable.getIntrinsicHeight();
                int bottom = top + LeTextUtil.getTextHeight(subTextPaint);
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(canvas);
                subTextX = (int) (subTextX + (subTextPaint.measureText(progressText) + smallSpacing +
                        dividerDrawable.getIntrinsicHeight() + smallSpacing));

                subText = statusText;
                // The installed label uses the alpha-127 textPaint; any other status keeps
                // subTextPaint.
                subPaint = statusText.equals(getResources().getString(R.string.download_installed))
                               ? textPaint : subTextPaint;
            } else {
                int left = (int) (subTextX + subTextPaint.measureText(progressText) + smallSpacing);
                int top = nameBaseline + dividerOffset;
                int right = left + dividerDrawable.getIntrinsicHeight();
                int bottom = top + LeTextUtil.getTextHeight(subTextPaint);
                dividerDrawable.setBounds(left, top, right, bottom);

                dividerDrawable.draw(canvas);
                // Unfinished rows space the speed text by startPadding on each side of the bar
                // instead of smallSpacing.
                subTextX = (int) (subTextX + (subTextPaint.measureText(progressText) + startPadding +
                        dividerDrawable.getIntrinsicHeight() + startPadding));
                subText = speedText;
            }
        } else {
            subText = getResources().getString(R.string.download_waiting);
        }

        canvas.drawText(subText, subTextX, subTextY, subPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The progress and detail buttons share one spot at the right, inset by startPadding and
        // centered vertically; updateProgressVisibility and updateDetailVisibility decide which
        // one shows. The checkbox is placed only in edit mode.
        int childLeft = getMeasuredWidth() - startPadding - progressView.getMeasuredWidth();
        int childTop = (getMeasuredHeight() - progressView.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(progressView, childLeft, childTop);
        ViewUtils.layoutAt(detailButton, childLeft, childTop);

        if (DownloadListView.isEditMode) {
            childLeft = ThemeDimens.getPadding();
            childTop = (getMeasuredHeight() - checkBox.getMeasuredHeight()) / 2;
            ViewUtils.layoutAt(checkBox, childLeft, childTop);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When both specs are zero, the view reports an empty size. Otherwise the width comes from
        // the spec and the height is always itemHeight, whatever the height spec asks.
        if (widthMeasureSpec == 0 && heightMeasureSpec == 0) {
            setMeasuredDimension(0, 0);
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = itemHeight;
        // The checkbox is measured only in edit mode, as a 30 dp square, matching the offset used
        // in onDraw.
        if (DownloadListView.isEditMode) {
            int size = ViewUtils.dpToPx(getContext(), 30);
            ViewUtils.measureView(checkBox, size, size);
        }

        ViewUtils.measureView(progressView, iconSize, iconSize);
        ViewUtils.measureView(detailButton, iconSize, iconSize);

        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    /**
     * A full rebind runs unless the same model is already finished and the mode is unchanged; in
     * that case only updateViews runs and the stored model is not replaced. Here completed and
     * isCompleted() still read the model stored before this call.
     */
    public void setItemModel(DownloadItem model) {
        if (itemModel == null || !itemModel.equals(model)
                || isModeChanged() || !completed || !isCompleted()) {
            itemModel = model;
            completed = isCompleted();

            computeProgress();

            // The downloaded size is clamped to 0..total; for example, 5000 bytes received of 4000
            // shows 4000. A finished row leaves it empty.
            downloadedSize = isCompleted()
                             ? "" : StringHelper.formatFileSize(
                    Math.min(Math.max(itemModel.currentBytes, 0), itemModel.totalBytes));
            totalSize = StringHelper.formatFileSize(Math.max(itemModel.totalBytes, 0));

            // Runs after the progress and size fields are set, since updateViews reads them along
            // with the APK info filled in here.
            checkApkVersion();
            updateViews();
            updateCheckBox();
            updateProgressVisibility();
            updateDetailVisibility();
        } else {
            updateViews();
        }
    }
}
