/*
 * Shows a fixed-height bar of bookmark controls: a sync icon, sync label and sync date that start
 * a bookmark sync when tapped, and an edit button that opens bookmark management. A sync tap while
 * logged in first hands the cached lsfID and a Messenger wrapping a main-thread handler to the
 * computer bookmark sync. When that call returns false or no lsfID is cached, the regular
 * user-center sync starts directly. Any message later delivered to the handler also starts the
 * regular sync, and when logged out the tap opens the user home page instead.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.login.LeLoginManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.browser.utils.DisplayUtils;

public class BookmarkSyncToolbar extends BaseContainerView implements View.OnClickListener {
    private Messenger messenger;
    private RelativeLayout toolbar;
    private int toolbarHeight;
    private TextView syncText;
    private TextView editButton;
    private TextView syncDate;
    private ImageView syncImage;

    /**
     * Any message arriving through the messenger, whatever its arg1, triggers the regular bookmark
     * sync, and it runs on the main looper.
     */
    private Handler syncHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            int result = msg.arg1;
            LeUserCenterManager.getInstance().startSyncBookMarksData(true);
        }
    };

    /**
     * Inflates the layout without a parent, routes all four child views to this click listener and
     * adds the layout as the only child. The height comes from theme spacing step 7 and stays
     * fixed for measuring.
     */
    public BookmarkSyncToolbar(Context context) {
        super(context);
        setWillNotDraw(false);
        toolbarHeight = ThemeDimens.getSpacing(7);

        toolbar = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.bookmark_toolbar, null);
        syncImage = (ImageView) toolbar.findViewById(R.id.bookmark_sync_image);
        syncImage.setOnClickListener(this);
        syncText = (TextView) toolbar.findViewById(R.id.bookmark_sync_text);
        syncText.setOnClickListener(this);
        editButton = (TextView) toolbar.findViewById(R.id.bookmark_edit);
        editButton.setOnClickListener(this);
        syncDate = (TextView) toolbar.findViewById(R.id.bookmark_sync_date);
        syncDate.setOnClickListener(this);
        addView(toolbar);
        updateTextColor();
        // messenger is always null here in a new instance, so each toolbar gets its own Messenger
        // bound to syncHandler.
        if (messenger == null) {
            messenger = new Messenger(syncHandler);
        }
    }

    /**
     * One theme color goes to all three text views, then invalidate() repaints; the null checks
     * keep this callable before the views are bound.
     */
    private void updateTextColor() {
        int color = LeTheme
                .getColor("EditToolBar_Button_TextColor");
        if (syncText != null) {
            syncText.setTextColor(color);
        }
        if (editButton != null) {
            editButton.setTextColor(color);
        }
        if (syncDate != null) {
            syncDate.setTextColor(color);
        }
        invalidate();
    }


    /**
     * A null or empty target shows the generic sync label. Otherwise the prefix string is joined
     * directly to the target, so a target of "PC" reads as the prefix followed by "PC" with no
     * added space. The date is set as given.
     */
    public void setSyncInfo(String to, String date) {
        if (syncText != null) {
            if( !TextUtils.isEmpty( to ) ){
                String head = getContext().getString( R.string.bookmark_sync_to );
                String sync = head + to ;
                syncText.setText(sync);
            }else{
                syncText.setText( getContext().getString( R.string.bookmark_sync_bookmark ) );
            }
        }
        if (syncDate != null) {
            syncDate.setText(date);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When sync is hidden, the icon, date and label become invisible but keep their space, so
        // the edit button does not move.
        if( DisplayUtils.shouldHideSync( getContext() ) ){
            if( syncImage != null )
                syncImage.setVisibility( INVISIBLE );
            else
                syncImage.setVisibility(VISIBLE);

            if(syncDate != null)
                syncDate.setVisibility(INVISIBLE);
            else
                syncDate.setVisibility(VISIBLE);

            if(syncText != null)
                syncText.setVisibility(INVISIBLE);
            else
                syncText.setVisibility(VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bookmark_edit:
                LeBookmarkManager.getInstance().enterManageView();
                break;
            case R.id.bookmark_sync_text :
            case R.id.bookmark_sync_image:
            case R.id.bookmark_sync_date:
                if(LeUserCenterManager.getInstance().isLogined()){
                    String lsfID = LeLoginManager.getInstance().getCachedlsfID();
                    // Fall back to the regular bookmark sync when the computer sync is not started
                    boolean isSuccess = true;
                    if (!TextUtils.isEmpty(lsfID)) {
                        // A true return means the computer sync took over, so isSuccess becomes
                        // false and the regular sync below is skipped.
                        isSuccess = !LeBookmarkManager.getInstance().startComputerBookmarkSyncData(lsfID,messenger,false,true);
                    }
                    if (isSuccess) {
                        LeUserCenterManager.getInstance().startSyncBookMarksData(true);
                    }
                } else {
                    // Both steps run in this order on the UI thread: leave full screen, then open
                    // the user home page.
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            LeControlCenter.getInstance().backFullScreen();
                            LeControlCenter.getInstance().goUserHome();
                        }
                    });
                }

            default:
                break;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending messages with what code 1001 so a queued one cannot start a sync after the
        // toolbar leaves the window.
        if (syncHandler != null) {
            syncHandler.removeMessages(1001);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The layout is placed at the top-left corner whatever bounds this view receives.
        ViewUtils.layoutAt(toolbar, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec size in any mode, height is always toolbarHeight, and
        // the inflated layout is measured to exactly that size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, toolbarHeight);
        ViewUtils.measureView(toolbar, width, toolbarHeight);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        updateTextColor();
    }
}
