/*
 * Lays out the row of controls for a video news item: a source or title line on the left, with
 * share and delete icons toward the right. It sizes and places its children itself in onMeasure
 * and onLayout, at fixed dp sizes. Icon clicks are forwarded to an optional ItemActionListener.
 * setModel chooses the text, the ad badge and the button visibility from the item's type and
 * source fields.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.BaseContainer2;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.theme.LeThemeManager;

public class NewsVideoItemView extends BaseContainer2 {
    private NewsItem item;

    private int leftMargin;
    private int rightMargin;
    private int topMargin;
    private int titleTop;
    private int titleHeight;
    /**
     * Pixel sizes converted once in initDimens from dp values.
     */
    private int shareWidth, shareHeight, deleteWidth, deleteHeight, spacing;

    private TextView titleView;
    private ImageView shareButton, deleteButton;
    /**
     * May be null; both click handlers check for it before forwarding.
     */
    private ItemActionListener listener;

    public NewsVideoItemView(Context context) {
        super(context);
        initDimens();
        createViews();
        bindClicks();
        applyTheme();
    }

    private void initDimens() {
        leftMargin = ViewUtils.dpToPx(getContext(), 24);
        rightMargin = ViewUtils.dpToPx(getContext(), 17);
        topMargin = ViewUtils.dpToPx(getContext(), 6);
        titleTop = ViewUtils.dpToPx(getContext(), 10);
        titleHeight = ViewUtils.dpToPx(getContext(), 22);
        deleteWidth = ViewUtils.dpToPx(getContext(), 28);
        deleteHeight = ViewUtils.dpToPx(getContext(), 30);
        shareWidth = ViewUtils.dpToPx(getContext(), 28);
        shareHeight = ViewUtils.dpToPx(getContext(), 28);
        spacing = ViewUtils.dpToPx(getContext(), 14);
    }

    private void createViews() {
        titleView = new TextView(getContext());
        titleView.setTextSize(15);
        titleView.setGravity(Gravity.START);
        // Clicks on the title are not consumed by the TextView.
        titleView.setClickable(false);
        addView(titleView);
        shareButton = new ImageView(getContext());
        shareButton.setImageResource(R.drawable.news_list_video_share);
        shareButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(shareButton);
        deleteButton = new ImageView(getContext());
        deleteButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(deleteButton);
    }

    private void bindClicks() {
        // Both handlers read the listener field at click time, so setListener takes effect even
        // after this binding.
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShare();
                }
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
    }

    /**
     * The title color is the same grey in every theme; only the delete icon varies with the
     * dark-theme flag.
     */
    private void applyTheme() {
        titleView.setTextColor(Color.parseColor("#666666"));
        if (LeThemeManager.getInstance().isDarkTheme()) {
            deleteButton.setImageResource(R.drawable.left_screen_news_list_delete_night);
        } else {
            deleteButton.setImageResource(R.drawable.left_screen_news_list_delete);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions use only the measured sizes, not the l, t, r, b arguments.
        ViewUtils.layoutAt(titleView, leftMargin, titleTop);
        // Delete is right-aligned rightMargin from the edge. Share sits another 41 dp to the left,
        // so at a width of 360 dp share starts at 274 dp and delete at 315 dp, which leaves a 13
        // dp gap between them.
        ViewUtils.layoutAt(deleteButton, getMeasuredWidth() - deleteButton.getMeasuredWidth() - rightMargin, topMargin);
        ViewUtils.layoutAt(shareButton, getMeasuredWidth() - shareButton.getMeasuredWidth() - rightMargin - ViewUtils.dpToPx(getContext(), 41), topMargin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The title gets an exact width of the parent width minus the share width and twice the
        // left margin (360 dp gives 284 dp), and a fixed height of 22 dp.
        titleView.measure(MeasureSpec.makeMeasureSpec(width - shareWidth - leftMargin * 2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
        ViewUtils.measureView(shareButton, shareWidth, shareHeight);
        ViewUtils.measureView(deleteButton, deleteWidth, deleteHeight);
        // Takes both spec sizes as given, whatever the spec mode.
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * A null item leaves the views unchanged. When display source is null, only the title text is
     * set, so the badge and button visibility stay as the last bound item left them.
     */
    public void setModel(NewsItem item) {
        this.item = item;
        if (this.item != null) {
            this.titleView.setText(item.getSourceValue());
            if (this.item.getDisplaySource() != null) {
                // Ad rows show a badge drawable before the text and hide share with INVISIBLE,
                // which keeps its space in the layout. The text prefers the ad source, then the
                // source value, then empty text.
                if (this.item.getTypeValue().equals("ad")) {
                    Drawable drawable = getResources().getDrawable(R.drawable.news_video_list_ad);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    titleView.setCompoundDrawables(drawable, null, null, null);
                    titleView.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 6));
                    deleteButton.setVisibility(VISIBLE);
                    shareButton.setVisibility(INVISIBLE);
                    if (!TextUtils.isEmpty(this.item.getAdSource())) {
                        titleView.setText(this.item.getAdSource());
                    } else if (!TextUtils.isEmpty(this.item.getSourceValue())) {
                        titleView.setText(this.item.getSourceValue());
                    } else {
                        titleView.setText("");
                    }
                } else {
                    // Clears any badge left over from an earlier ad item bound to this view.
                    titleView.setCompoundDrawables(null, null, null, null);
                    titleView.setCompoundDrawablePadding(ViewUtils.dpToPx(getContext(), 0));
                    titleView.setText(this.item.getDisplaySource());
                    deleteButton.setVisibility(VISIBLE);
                    shareButton.setVisibility(VISIBLE);
                }
            }
        }
    }

    public interface ItemActionListener {
        public void onShare();

        public void onDelete();
    }
}
