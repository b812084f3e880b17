/*
 * Shows the details of one download on a full-screen page, with a title bar that goes back, a
 * scrollable body of label/value rows and a two-button bar for rename and share. The constructor
 * stores the DownloadItem first, because both this view and the inner DetailContentView read it
 * while building their children. Both classes build their views, then apply theme sizes and
 * colours, and measure and lay out their children by hand. A successful rename writes the new name
 * and path to the download manager and pushes them back into the detail rows, so the page stays in
 * step without being rebuilt.
 */
package com.lenovo.browser.download.facade;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.BaseContainer2;
import com.lenovo.browser.core.ui.BaseContainerView;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.download.DownloadItem;
import com.lenovo.browser.framework.ui.ButtonBar;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.ControlCenterPanel;

public class DownloadDetailView extends LeFrameViewGroup {

    /**
     * Children laid out top to bottom: titleBar at the top, contentView filling the space between,
     * and actionBar pinned to the bottom edge.
     */
    private StatusBarView titleBar;
    private BaseContainerView contentView;
    private DetailContentView detailView;
    private ButtonBar actionBar;

    /**
     * Left and right inset for contentView, read from the theme in applyTheme; it is zero until
     * the constructor calls applyTheme, which happens before any measure pass.
     */
    private int horizontalPadding;

    private DownloadItem downloadInfo;

    public DownloadDetailView(Context context, DownloadItem item) {
        super(context);
        this.downloadInfo = item;
        // initViews must run before applyTheme; the order also means the field downloadInfo is
        // already set when DetailContentView, an inner class, reads it during its own
        // construction.
        initViews();
        applyTheme();
    }

    private void initViews() {
        titleBar = new StatusBarView(getContext(), getResources().getString(R.string.download_detail));
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreenAndHideInput();
            }
        });

        contentView = new BaseContainerView(getContext());
        detailView = new DetailContentView(getContext());

        actionBar = new ButtonBar(getContext(), 2, R.string.download_detail_rename, R.string.download_detail_share,
                0, new ButtonBar.OnButtonClickListener() {
            @Override
            public void onButtonClick(int id) {
                if (id == ButtonBar.firstButtonId) {
                    showRenameDialog();
                } else if (id == ButtonBar.secondButtonId) {
                    shareDownload();
                }
            }
        });
        // Button index 0 is disabled when neither copy of the file can be opened or the download
        // status is not completed; either condition alone is enough to disable it.
        if (!isFileAvailable() || !LeDownloadManager.isCompleted(downloadInfo.status)) {
            actionBar.setButtonEnabled(0, false);
        }

        contentView.addView(detailView);

        addView(titleBar);
        addView(contentView);
        addView(actionBar);
    }

    private void applyTheme() {
        // Runs the parent's theme hook as well, so this method works both from the constructor and
        // from onThemeChanged.
        super.onThemeChanged();

        horizontalPadding = ThemeDimens.getSpacing(4);

        // Dark theme uses the plain black colour resource rather than the theme key, so the theme
        // key only applies in the light theme.
        setBackgroundColor(LeThemeManager.getInstance().isDarkTheme() ? getContext().getResources().getColor(R.color.black)
                : LeTheme.getColor("DownloadDetailView_BackgroundColor"));
    }

    private void showRenameDialog() {
        // The rename view starts with the current file name; the listener below runs with the name
        // the user entered.
        final DownloadRenameView renameView = new DownloadRenameView(getContext(), downloadInfo.fileName, new DownloadRenameView.RenameListener() {
            @Override
            public void onRename(String newName) {
                String oldPath = downloadInfo.getFilePath();
                // The new path is built by text replacement of the old file name inside the old
                // path, e.g. "/sdcard/Download/a.txt" with fileName "a.txt" and newName "b.txt"
                // gives "/sdcard/Download/b.txt".
                String newPath = oldPath.replace(downloadInfo.fileName, newName);
                File newFile = new File(newPath);
                File oldFile = new File(downloadInfo.getFilePath());
                // The record and the on-screen rows are only changed when File.renameTo reports
                // success; on failure a toast is shown and the rename panel stays open, since
                // backFullScreenAndHideInput is not called.
                if (oldFile.renameTo(newFile)) {
                    LeDownloadManager.getInstance().updateFileNameByLocalDownload(downloadInfo.id, newName, newPath);
                    LeControlCenter.getInstance().backFullScreenAndHideInput();
                    detailView.updateNameAndPath(newName, newPath);
                } else {
                    LeControlCenter.getInstance().toast(getResources().getString(R.string.download_rename_failed));

                }
            }
        });
        LeControlCenter.getInstance().showFullScreen(renameView, new ControlCenterPanel.PlaybackControlsAdapter() {

            // Looked up once when the adapter is created; both animation builders fall back to
            // returning null when the service is unavailable.
            final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

            @Override
            public boolean shouldAnimate() {
                return true;
            }

            @Override
            public Animation getExitAnimation(ControlCenterPanel panel) {
                return createExitAnimation(panel);
            }

            @Override
            public Animation getEnterAnimation(ControlCenterPanel panel) {
                return createEnterAnimation(panel);
            }

            // Slides in from the right edge of the screen
            public AnimationSet createEnterAnimation(ControlCenterPanel panel) {
                if (windowManager != null) {
                    int screenWidth = windowManager.getDefaultDisplay().getWidth();
                    // Moves the panel from an x offset of the full screen width to 0, e.g. from
                    // 1080 px to 0 on a 1080 px wide display, over the 300 ms set on the enclosing
                    // set.
                    TranslateAnimation translateAnimation = new TranslateAnimation(screenWidth, 0, 0, 0);
                    // Keeps the panel at its end position once the animation finishes instead of
                    // snapping back to where it started.
                    translateAnimation.setFillAfter(true);

                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(translateAnimation);
                    animationSet.setDuration(300);
                    return animationSet;
                } else {
                    return null;
                }
            }

            // Slides out to the right edge of the screen
            public AnimationSet createExitAnimation(ControlCenterPanel panel) {
                if (windowManager != null) {
                    int screenWidth = windowManager.getDefaultDisplay().getWidth();
                    // The reverse of the enter animation: from 0 to the full screen width, so the
                    // panel leaves by the same edge it came in from.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, screenWidth, 0, 0);
                    translateAnimation.setFillAfter(true);

                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(translateAnimation);
                    animationSet.setDuration(300);
                    return animationSet;
                } else {
                    return null;
                }
            }

            @Override
            public void onShown() {
                // Runs only after the panel is on screen, so the edit field can take focus and
                // raise the keyboard right away.
                renameView.focusEditAndShowInput();
            }
        });
    }

    private void shareDownload() {
        // Shares the download's source URL as text with the share button's label as title, not the
        // file itself, so it works even when the local file is gone.
        LeShareManager.getInstance().share(getResources().getString(R.string.download_detail_share), downloadInfo.url, null);
    }

    // The file counts as available if either its content URI or its local path can be opened
    private boolean isFileAvailable() {
        // Both checks run on every call, and one success is enough; each open stream or descriptor
        // is closed at once, since the result is only whether opening worked.
        boolean available = false;

        try {
            // A null or unparseable contentUri, a provider that refuses the URI, or a null
            // descriptor all end in the catch, leaving available false.
            Uri uri = Uri.parse(downloadInfo.contentUri);
            getContext().getContentResolver().openFileDescriptor(uri, "r").close();
            available = true;
        } catch (Exception e) {
        }

        try {
            File file = new File(downloadInfo.getFilePath());
            // FileInputStream throws when the path is missing, unreadable or a directory, which
            // leaves the flag as set by the content URI check.
            new FileInputStream(file).close();
            available = true;
        } catch (Exception e) {
        }

        return available;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers as the full page size, without checking the spec
        // mode.
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        int screenHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(screenWidth, screenHeight);

        // The bars are measured with an unspecified height so they take their natural height,
        // which is then taken away from the space left for the body.
        titleBar.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
        actionBar.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);
        // Body size is the page minus both insets and both bars, e.g. 1080x1920 with a 48 px
        // inset, a 150 px title and a 160 px bar gives 984x1610.
        ViewUtils.measureView(contentView, screenWidth - horizontalPadding * 2, getMeasuredHeight() - titleBar.getMeasuredHeight()
                - actionBar.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.layoutAt(titleBar, 0, 0);
        // The body starts right under the title bar and is shifted right by the inset, which
        // matches the width taken off it in onMeasure.
        ViewUtils.layoutAt(contentView, horizontalPadding, 0 + titleBar.getMeasuredHeight());
        // Anchored to the bottom by the measured page height, so the bar stays at the bottom
        // however tall the body content is.
        ViewUtils.layoutAt(actionBar, 0, getMeasuredHeight() - actionBar.getMeasuredHeight());
    }

    @Override
    public void onThemeChanged() {
        // The parent hook runs here and again inside applyTheme, before the spacing and background
        // are read again.
        super.onThemeChanged();

        applyTheme();

    }


    /**
     * Body of the page: an optional "file deleted" notice above five rows of a label and its value
     * for name, size, date, path and URL. Each label keeps its natural width, and its value takes
     * the exact remaining width to its right. It reads downloadInfo and isFileAvailable from the
     * enclosing view, and keeps its sizes and colours in fields that applyTheme refreshes.
     */
    private class DetailContentView extends BaseContainer2 {

        private TextView deletedLabel;
        private TextView nameLabel;
        private TextView sizeLabel;
        private TextView dateLabel;
        private TextView pathLabel;
        private TextView urlLabel;

        private TextView nameValue;
        private TextView sizeValue;
        private TextView dateValue;
        private TextView pathValue;
        private TextView urlValue;

        /**
         * Filled by applyTheme and read by onMeasure and onLayout, so they must be set before the
         * first measure pass; the constructor does this.
         */
        private int topMargin;
        private int rowSpacing;
        private int columnSpacing;

        private int deletedTextSize;
        private int contentTextSize;
        private int contentTextColor;
        private int deletedTextColor;

        public DetailContentView(Context context) {
            super(context);
            // initViews must come first, because applyTheme styles TextViews that only exist after
            // it runs.
            initViews();
            applyTheme();
        }

        private String formatDate(long timeStamp) {
            String formatter = "yyyy-MM-dd";
            // A new formatter is made each call; the timestamp is taken as milliseconds since the
            // epoch and shown as year-month-day in the default locale's time zone.
            return new SimpleDateFormat(formatter, Locale.getDefault()).format(new Date(timeStamp));
        }

        private void initViews() {
            deletedLabel = new TextView(getContext());
            deletedLabel.setText(getResources().getString(R.string.download_detail_file_deleted));
            // The notice shows only when neither copy of the file opens and the size is known; a
            // totalBytes of -1 always hides it, even when no file can be found.
            deletedLabel.setVisibility(isFileAvailable() || downloadInfo.totalBytes == -1 ? View.GONE : View.VISIBLE);

            nameLabel = new TextView(getContext());
            nameLabel.setText(getResources().getString(R.string.download_detail_name));

            sizeLabel = new TextView(getContext());
            sizeLabel.setText(getResources().getString(R.string.download_detail_size));

            dateLabel = new TextView(getContext());
            dateLabel.setText(getResources().getString(R.string.download_detail_date));

            pathLabel = new TextView(getContext());
            pathLabel.setText(getResources().getString(R.string.download_detail_path));

            urlLabel = new TextView(getContext());
            urlLabel.setText(getResources().getString(R.string.download_detail_url));

            String name = downloadInfo.fileName;
            // A missing or empty file name falls back to the download URL, so the name row is
            // never left blank.
            if (name == null || name.isEmpty()) {
                name = downloadInfo.url;
            }
            nameValue = new TextView(getContext());
            nameValue.setText(name);

            // A totalBytes of -1 leaves the size row empty instead of formatting a negative size.
            String size = downloadInfo.totalBytes == -1 ? "" : StringHelper.formatFileSize(downloadInfo.totalBytes);
            sizeValue = new TextView(getContext());
            sizeValue.setText(size);

            dateValue = new TextView(getContext());
            dateValue.setText(formatDate(downloadInfo.createTime));

            pathValue = new TextView(getContext());
            pathValue.setText(downloadInfo.getFilePath());
            // Path and URL are held to two lines and cut with an ellipsis at the end, which keeps
            // their rows a fixed height whatever their length.
            pathValue.setLines(2);
            pathValue.setEllipsize(TextUtils.TruncateAt.END);

            urlValue = new TextView(getContext());
            urlValue.setText(downloadInfo.url);
            urlValue.setLines(2);
            urlValue.setEllipsize(TextUtils.TruncateAt.END);

            addView(deletedLabel);
            addView(nameLabel);
            addView(sizeLabel);
            addView(dateLabel);
            addView(pathLabel);
            addView(urlLabel);
            addView(nameValue);
            addView(sizeValue);
            addView(dateValue);
            addView(pathValue);
            addView(urlValue);
        }

        /**
         * Called after a successful rename; only these two rows change, and the new text shows
         * after the next layout pass, which setText requests.
         */
        private void updateNameAndPath(String name, String path) {
            nameValue.setText(name);
            pathValue.setText(path);
        }

        private void applyTheme() {
            topMargin = ThemeDimens.getSpacing(5);
            rowSpacing = ThemeDimens.getSpacing(3);
            columnSpacing = ThemeDimens.getSpacing(3);
            // The notice uses text size step 1 and the rows use step 3, both applied as raw pixel
            // values, so ThemeDimens is taken to return pixels.
            contentTextSize = ThemeDimens.getTextSize(3);
            contentTextColor = LeTheme.getColor("DownloadDetailView_DetailContentView_TextColor");
            deletedTextSize = ThemeDimens.getTextSize(1);
            deletedTextColor = LeTheme.getColor("DownloadDetailView_DetailContentView_TextColor_Deleted_File");

            deletedLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, deletedTextSize);
            deletedLabel.setTextColor(deletedTextColor);
            nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
            nameLabel.setTextColor(contentTextColor);
            sizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
            sizeLabel.setTextColor(contentTextColor);
            dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
            dateLabel.setTextColor(contentTextColor);
            pathLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
            pathLabel.setTextColor(contentTextColor);
            urlLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
            urlLabel.setTextColor(contentTextColor);
            nameValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
            nameValue.setTextColor(contentTextColor);
            sizeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
            sizeValue.setTextColor(contentTextColor);
            dateValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
            dateValue.setTextColor(contentTextColor);
            pathValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
            pathValue.setTextColor(contentTextColor);
            urlValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
            urlValue.setTextColor(contentTextColor);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
            int height;

            // The notice gets the full width and an unspecified height, so a long message wraps
            // instead of being cut off.
            deletedLabel.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED);

            nameLabel.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // Each value gets exactly the width left after its label and the gap, e.g. 984 - 120 -
            // 24 = 840 px for a 120 px label with 24 px spacing.
            nameValue.measure(MeasureSpec.makeMeasureSpec(screenWidth - nameLabel.getMeasuredWidth() - columnSpacing, MeasureSpec.EXACTLY),
                    MeasureSpec.UNSPECIFIED);

            sizeLabel.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            sizeValue.measure(MeasureSpec.makeMeasureSpec(screenWidth - sizeLabel.getMeasuredWidth() - columnSpacing, MeasureSpec.EXACTLY),
                    MeasureSpec.UNSPECIFIED);

            dateLabel.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            dateValue.measure(MeasureSpec.makeMeasureSpec(screenWidth - dateLabel.getMeasuredWidth() - columnSpacing, MeasureSpec.EXACTLY),
                    MeasureSpec.UNSPECIFIED);

            pathLabel.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            pathValue.measure(MeasureSpec.makeMeasureSpec(screenWidth - pathLabel.getMeasuredWidth() - columnSpacing, MeasureSpec.EXACTLY),
                    MeasureSpec.UNSPECIFIED);

            urlLabel.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            urlValue.measure(MeasureSpec.makeMeasureSpec(screenWidth - urlLabel.getMeasuredWidth() - columnSpacing, MeasureSpec.EXACTLY),
                    MeasureSpec.UNSPECIFIED);

            int screenHeight;
            // The notice adds its own height plus one row gap only while it is visible, which
            // matches the skip in onLayout.
            if (deletedLabel.getVisibility() == View.VISIBLE) {
                height = topMargin + deletedLabel.getMeasuredHeight() + 0 + rowSpacing + nameValue.getMeasuredHeight();
            } else {
                height = topMargin + nameValue.getMeasuredHeight() + 0;
            }
            // Total height adds the value heights with a gap after each row, e.g. a 60 px top
            // margin, five 50 px rows and 36 px gaps give 60 + 250 + 180 = 490 px.
            screenHeight = height + rowSpacing + sizeValue.getMeasuredHeight()
                    + rowSpacing + dateValue.getMeasuredHeight()
                    + rowSpacing + pathValue.getMeasuredHeight()
                    + rowSpacing + urlValue.getMeasuredHeight()
                    + rowSpacing;

            setMeasuredDimension(screenWidth, screenHeight);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int top = topMargin;
            // Tested against GONE, while onMeasure tests for VISIBLE; the two agree because
            // initViews only ever sets VISIBLE or GONE.
            if (deletedLabel.getVisibility() != View.GONE) {
                ViewUtils.layoutAt(deletedLabel, 0, top);
                top = top + deletedLabel.getMeasuredHeight() + rowSpacing;
            }
            ViewUtils.layoutAt(nameLabel, 0, top);
            // Values start after their own label's width plus the gap, so each row's value column
            // can begin at a different x.
            ViewUtils.layoutAt(nameValue, 0 + nameLabel.getMeasuredWidth() + columnSpacing, top);
            // Each row moves down by the taller of its label and value, so a two-line path or URL
            // pushes the following rows down.
            top = top + Math.max(nameLabel.getMeasuredHeight(), nameValue.getMeasuredHeight()) + rowSpacing;

            ViewUtils.layoutAt(sizeLabel, 0, top);
            ViewUtils.layoutAt(sizeValue, 0 + sizeLabel.getMeasuredWidth() + columnSpacing, top);
            top = top + Math.max(sizeLabel.getMeasuredHeight(), sizeValue.getMeasuredHeight()) + rowSpacing;

            ViewUtils.layoutAt(dateLabel, 0, top);
            ViewUtils.layoutAt(dateValue, 0 + dateLabel.getMeasuredWidth() + columnSpacing, top);
            top = top + Math.max(dateLabel.getMeasuredHeight(), dateValue.getMeasuredHeight()) + rowSpacing;

            ViewUtils.layoutAt(pathLabel, 0, top);
            ViewUtils.layoutAt(pathValue, 0 + pathLabel.getMeasuredWidth() + columnSpacing, top);
            top = top + Math.max(pathLabel.getMeasuredHeight(), pathValue.getMeasuredHeight()) + rowSpacing;

            ViewUtils.layoutAt(urlLabel, 0, top);
            // The last row does not move top on, because nothing is placed below it; the trailing
            // gap is only counted in the measured height.
            ViewUtils.layoutAt(urlValue, 0 + urlLabel.getMeasuredWidth() + columnSpacing, top);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();

            // Reloads the spacing, sizes and colours and restyles all eleven TextViews; the new
            // spacing takes effect on the next measure and layout pass.
            applyTheme();

        }
    }
}
