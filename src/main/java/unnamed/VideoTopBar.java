/*
 * Title bar for a video, with a back button on the left, a share button on the right and a title
 * text of at most two lines between them; button clicks go to VideoTopBarListener. It has two
 * states. Collapsed is the initial one, with 17 sp text, 24 dp side margins and both buttons
 * hidden. Expanded shows the back button, uses 20 sp text and a fixed 60 dp title height, and
 * starts the title after the back button. expand and collapse edit the title's existing layout
 * params in place and act only when the state actually changes.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;

public class VideoTopBar extends RelativeLayout implements ThemeListener {

    private int backButtonHeight;
    private int backButtonLeftMargin;
    private int backButtonWidth;
    private ImageView backButton;
    private int shareRightMargin;
    private ImageView shareButton;
    private int shareSpacing;
    private int titleBackOffset;
    private int titleExpandedHeight;
    private TextView titleText;
    private int titleMarginLeft;
    private int titleVerticalMargin;
    private boolean isExpanded;
    private int titleSideMargin;
    private boolean shareEnabled = true;
    private VideoTopBarListener listener;

    public static interface VideoTopBarListener {
        void onBackClick();
        void onShareClick();
    }

    public VideoTopBar(Context context)
    {
        super(context);
        // initDimensions must come first, since initViews builds every layout param from these
        // pixel sizes.
        initDimensions();
        initViews();
        initListeners();
        applyTextColor();
    }

    private void initDimensions()
    {
        titleVerticalMargin = ViewUtils.dpToPx(getContext(), 13);
        titleMarginLeft = ViewUtils.dpToPx(getContext(), 16);
        titleSideMargin = ViewUtils.dpToPx(getContext(), 24);
        backButtonWidth = ViewUtils.dpToPx(getContext(), 32);
        backButtonHeight = ViewUtils.dpToPx(getContext(), 32);
        backButtonLeftMargin = ViewUtils.dpToPx(getContext(), 24);
        titleBackOffset = ViewUtils.dpToPx(getContext(), 0);
        shareSpacing = ViewUtils.dpToPx(getContext(), 10);
        shareRightMargin = ViewUtils.dpToPx(getContext(), 10);
        titleExpandedHeight = ViewUtils.dpToPx(getContext(), 60);
    }

    private void initViews()
    {
        backButton = new ImageView(getContext());
        backButton.setImageResource(R.drawable.news_list_video_fullscreen_back);
        backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Stays hidden until expand.
        backButton.setVisibility(View.INVISIBLE);
        LayoutParams backButtonParams = new LayoutParams(backButtonWidth, backButtonHeight);
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButtonParams.leftMargin = backButtonLeftMargin;
        addView(backButton, backButtonParams);


        titleText = new TextView(getContext());
        titleText.setTextSize(17.0f);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // Long titles wrap to two lines, then end in an ellipsis.
        titleText.setMaxLines(2);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setIncludeFontPadding(false);
        // Adds 6 px of extra space between lines with a multiplier of 1.
        titleText.setLineSpacing(6, 1);
        LayoutParams titleTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTextParams.topMargin = titleVerticalMargin;
        titleTextParams.leftMargin = titleSideMargin;
        // isExpanded is still false during construction, so this branch sets the right margin to
        // titleSideMargin. The other branch would reserve a button-width slot plus the spacing and
        // edge margin.
        if(!shareEnabled && isExpanded)
            titleTextParams.rightMargin = shareRightMargin + backButtonWidth + shareSpacing;
        else
            titleTextParams.rightMargin = titleSideMargin;
        titleTextParams.bottomMargin = titleVerticalMargin;
        addView(titleText, titleTextParams);

        shareButton = new ImageView(getContext());
        shareButton.setImageResource(R.drawable.news_list_video_fullscreen_share);
        shareButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        shareButton.setVisibility(View.INVISIBLE);
        // The share button reuses the back button's 32 dp size.
        LayoutParams shareButtonParams = new LayoutParams(backButtonWidth, backButtonHeight);
        shareButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        shareButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        shareButtonParams.rightMargin = shareRightMargin;
        addView(shareButton, shareButtonParams);

    }

    private void initListeners() {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped when no listener is set.
                if(listener != null)
                    listener.onBackClick();
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onShareClick();
            }
        });
    }

    private void applyTextColor()
    {
        titleText.setTextColor(0xfffefefe);
    }

    public void expand()
    {
        // Does nothing when already expanded, so repeated calls leave the layout params untouched.
        if(!isExpanded)
        {
            isExpanded = true;
            backButton.setVisibility(View.VISIBLE);
            titleText.setTextSize(20.0f);
            LayoutParams titleTextParams = (LayoutParams)titleText.getLayoutParams();
            titleTextParams.topMargin = 0;
            titleTextParams.bottomMargin = 0;
            // The title starts right after the back button: 24 dp margin + 32 dp width + a 0 dp
            // offset = 56 dp.
            titleTextParams.leftMargin = backButtonLeftMargin + backButtonWidth + titleBackOffset;
            // With vertical margins zeroed, the fixed 60 dp height and CENTER_VERTICAL gravity
            // center the text in the bar.
            titleTextParams.height = titleExpandedHeight;
            titleText.setLayoutParams(titleTextParams);
        }
    }

    public void collapse()
    {
        if(isExpanded)
        {
            isExpanded = false;
            backButton.setVisibility(View.INVISIBLE);
            // Collapsing hides the share button as well as the back button.
            shareButton.setVisibility(View.INVISIBLE);
            titleText.setTextSize(17.0f);
            LayoutParams titleTextParams = (LayoutParams)titleText.getLayoutParams();
            // Restores the collapsed top, bottom and left margins and wrap height. The right
            // margin set in initViews is not changed by either state.
            titleTextParams.bottomMargin = titleTextParams.topMargin = titleVerticalMargin;
            titleTextParams.leftMargin = titleSideMargin;
            titleTextParams.height = LayoutParams.WRAP_CONTENT;
            titleText.setLayoutParams(titleTextParams);
        }
    }

    @Override
    public void onThemeChanged() {
        applyTextColor();

    }

    public void setListener(VideoTopBarListener listener)
    {
        this.listener = listener;
    }

    public void setTitle(String title)
    {
        titleText.setText(title);
    }
}
