/*
 * Draws the messaging page's title bar: a back icon at the left, a centered title, a clear label
 * at the right, and a divider line painted along the bottom. Two invisible views 60dp wide sit on
 * top of the left and right ends as the real tap targets and forward back and clear taps to the
 * TitleHost given through setMessagingView. setClearEnabled both gates the clear tap and reruns
 * theming to switch the label between its enabled and disabled colors. Top padding set by the host
 * is subtracted when measuring and used as the top offset in layout, so the children fill only the
 * band below it.
 */
package com.lenovo.browser.messaging.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import unnamed.MessagingTitleContract;

public class MessagingTitleBar extends ViewGroup implements MessagingTitleContract.TitleBar, ThemeListener {
    private TextView titleView;
    private ImageView backButton;
    private TextView clearView;
    private View backArea;
    private View clearArea;
    private MessagingTitleContract.TitleHost messagingListener;

    //layout parameters
    private int sidePadding,
            titleSideMargin,
            clearAreaWidth;
    private Drawable dividerDrawable;

    private boolean clearEnabled = false;

    public MessagingTitleBar(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; clearing this flag is what lets the divider be
        // painted.
        setWillNotDraw(false);
        initDimensions();
        createViews();
        bindListeners();
        applyTheme();
    }

    private void initDimensions(){
        sidePadding = ViewUtils.dpToPx(getContext(), 8);
        titleSideMargin = ViewUtils.dpToPx(getContext(), 17);
        clearAreaWidth = ViewUtils.dpToPx(getContext(), 60);
    }

    private void createViews(){
        backButton = new ImageView(getContext());
        backButton.setImageResource(R.drawable.feature_titlebar_back);
        addView(backButton);

        //title
        titleView = new TextView(getContext());
        titleView.setText("消息");
        titleView.setTextSize(17f);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);

        //clear
        clearView = new TextView(getContext());
        clearView.setText("清空");
        clearView.setTextSize(14f);
        clearView.setGravity(Gravity.CENTER);
        addView(clearView);

        // The tap areas are added after the visible children so they lie on top and get touches
        // first, covering the back icon and the clear label.
        backArea = new View(getContext());
        addView(backArea);

        clearArea = new View(getContext());
        addView(clearArea);
    }

    private void bindListeners(){
        backArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(messagingListener != null)
                    messagingListener.onBackClicked();
            }
        });
        clearArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A clear tap while clearing is disabled is swallowed here and the host is never
                // called.
                if(messagingListener != null && clearEnabled)
                    messagingListener.onClearClicked();
            }
        });
    }

    private void applyTheme(){
        // The divider is fetched again on each theme change so the new theme's drawable is used;
        // the constructor's call makes sure onDraw never sees it null.
        dividerDrawable = LeTheme.getDrawable("divide_line");
        titleView.setTextColor(LeTheme.getColor("FrameTitleBar_Title_TextColor"));
        // The back icon gets one fixed tint for the night theme, another for a custom theme, and
        // no filter otherwise, so switching between themes always replaces the previous tint.
        if(LeThemeManager.getInstance().isNightTheme()){
            backButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff66686b"), PorterDuff.Mode.SRC_ATOP));
        }else if(LeThemeManager.getInstance().isCustomTheme()){
            backButton.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ffffffff"), PorterDuff.Mode.SRC_ATOP));
        }else {
            backButton.clearColorFilter();
        }
        int normalColor = LeTheme.getColor("MessagingTitleBar_ClearTextColor_Enabled");
        int disableColor = LeTheme.getColor("MessagingTitleBar_ClearTextColor_Disabled");
        // This is why setClearEnabled reruns applyTheme: the label color is the only visible sign
        // of the enabled state.
        clearView.setTextColor(clearEnabled ? normalColor : disableColor);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The divider fills a strip at the bottom as tall as its intrinsic height: a 216px bar
        // with a 1px divider is painted from 215 to 216.
        dividerDrawable.setBounds(
                0,
                getMeasuredHeight() - dividerDrawable.getIntrinsicHeight(),
                getMeasuredWidth(),
                getMeasuredHeight());
        dividerDrawable.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // backLeft holds the top padding and serves as the top edge of every child. The title is
        // centered horizontally: (1080 - 150) / 2 = 465 for a 150px title in a 1080px bar, while
        // the clear label's right edge sits titleSideMargin in from the right.
        int backLeft = getPaddingTop();

        //back button
        ViewUtils.layoutAt(backButton, sidePadding, backLeft);

        //title
        ViewUtils.layoutAt(titleView, (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2, backLeft);

        //clear
        ViewUtils.layoutAt(clearView, getMeasuredWidth() - titleSideMargin - clearView.getMeasuredWidth(), backLeft);

        ViewUtils.layoutAt(backArea, 0, backLeft);
        // The clear tap area is right-aligned and clearAreaWidth wide, so it covers the clear
        // label and the margin to the right of it.
        ViewUtils.layoutAt(clearArea, getMeasuredWidth() - clearArea.getMeasuredWidth(), backLeft);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Children are measured exactly to the height below the padding: a 216px bar with 72px of
        // padding leaves 144px, and centered gravity then centers the text vertically in that
        // band.
        int containerHeight = height - getPaddingTop();

        //back button
        backButton.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(containerHeight, MeasureSpec.EXACTLY));
        titleView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(containerHeight, MeasureSpec.EXACTLY));
        clearView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(containerHeight, MeasureSpec.EXACTLY));
        // The back tap area uses the same fixed width as the clear area, so both ends have equal
        // 60dp targets whatever the icon's size.
        backArea.measure(MeasureSpec.makeMeasureSpec(clearAreaWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(containerHeight, MeasureSpec.EXACTLY));
        clearArea.measure(MeasureSpec.makeMeasureSpec(clearAreaWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(containerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public void setClearEnabled(boolean enable) {
        // The state is stored before applyTheme so the label color reflects the new value at once.
        clearEnabled = enable;
        applyTheme();
    }

    @Override
    public void setMessagingView(MessagingTitleContract.TitleHost messagingView) {
        // The host receives back and clear taps; until it is set, taps are ignored.
        this.messagingListener = messagingView;
    }
}
