/*
 * Shows a translucent horizontal strip with a backward or forward arrow and a formatted target
 * time, used as a seek preview. The constructor computes pixel sizes first, then builds the
 * children from them, then applies colors to the background and the time text. setSeekPreview is
 * the only public entry: it formats a millisecond position and shows exactly one of the two
 * arrows.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;

import java.util.Locale;

public class SeekOverlayView extends LinearLayout implements ThemeListener {
    private TextView timeText;
    private int buttonHeight;
    private ImageView backwardButton;
    private int timeMarginLeft;
    private ImageView forwardButton;
    private int buttonWidth;

    public SeekOverlayView(Context context)
    {
        super(context);
        // Must run before initViews, because the layout params there read buttonWidth,
        // buttonHeight and timeMarginLeft, which would still be 0 otherwise.
        initDimensions();
        initViews();
        applyTheme();
    }

    /**
     * Splits milliseconds into h/m/s with integer division, dropping the leftover milliseconds;
     * e.g. 3725000 gives 1:02:05 and 95000 gives 01:35. Hours are never wrapped, and the hours
     * field appears only when it is above zero.
     */
    private String formatTime(int milliseconds)
    {
        int seconds = milliseconds / 1000;
        int second = seconds % 60;
        int minutes = seconds / 60;
        int minute = minutes % 60;
        int hours = minutes / 60;

        if(hours > 0)
        {
            return String.format(Locale.getDefault(),  "%d:%02d:%02d", hours, minute, second);
        }
        else
        {
            return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
        }
    }

    private void initDimensions()
    {
        buttonWidth = ViewUtils.dpToPx(getContext(), 43);
        buttonHeight = ViewUtils.dpToPx(getContext(), 26);
        timeMarginLeft = ViewUtils.dpToPx(getContext(), 16);
    }

    private void initViews()
    {
        setOrientation(HORIZONTAL);
        // This padding is in raw pixels, unlike the dp-converted sizes used for the children.
        setPadding(30, 30, 30, 30);

        backwardButton = new ImageView(getContext());
        backwardButton.setImageResource(R.drawable.news_list_video_fullscreen_backward);
        LinearLayout.LayoutParams backwardButtonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        addView(backwardButton, backwardButtonParams);

        forwardButton = new ImageView(getContext());
        forwardButton.setImageResource(R.drawable.news_list_video_fullscreen_forward);
        LinearLayout.LayoutParams forwardParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        addView(forwardButton, forwardParams);

        timeText = new TextView(getContext());
        timeText.setTextSize(20.0f);
        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margin keeps the time text apart from whichever arrow is visible.
        timeParams.leftMargin = timeMarginLeft;
        addView(timeText, timeParams);
    }

    private void applyTheme()
    {
        setBackgroundColor(Color.parseColor("#99000000"));
        timeText.setTextColor(0xffffffff);
    }

    public void setSeekPreview(boolean isBackward, int position)
    {
        timeText.setText(formatTime(position));
        // The hidden arrow is set to GONE rather than INVISIBLE, so it takes no space and the time
        // text sits right after the visible arrow.
        if(isBackward)
        {
            backwardButton.setVisibility(View.VISIBLE);
            forwardButton.setVisibility(View.GONE);
        }
        else
        {
            backwardButton.setVisibility(View.GONE);
            forwardButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
