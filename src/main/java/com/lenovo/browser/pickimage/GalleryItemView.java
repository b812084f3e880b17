/*
 * Draws one album row: a square thumbnail child on the left, a title and a subtitle stacked beside
 * it, a "see more" icon on the right and a divider along the bottom. onThemeChanged fetches the
 * drawables and derives every size, including the fixed row height. It runs from the constructor,
 * so measure, layout and draw always find them set. Title and subtitle changes only store the text
 * and request a redraw.
 */
package com.lenovo.browser.pickimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

class GalleryItemView extends BaseContainer {

    private String title = "";
    private String subtitle = "";
    private ThumbnailView thumbView;

    public GalleryItemView(Context context) {
        super(context);
        // Container views skip onDraw by default; the text, icon and divider are all painted
        // there.
        setWillNotDraw(false);
        thumbView = new ThumbnailView(context);
        addView(thumbView);
        onThemeChanged();
    }
    
    public ThumbnailView getThumbView() {
        return thumbView;
    }

    public void setTitle(String title) {
        this.title = title;
        postInvalidate();
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        postInvalidate();
    }
    
    private Drawable dividerDrawable;
    private Drawable moreIcon;
    private int viewWidth;
    private int viewHeight;
    private int horizontalPadding;
    private int iconMargin;
    private int lineSpacing;
    private int iconSize;

    @Override
    protected void onDraw(Canvas canvas) {
    	// The background stops above the divider, so the divider is drawn over an unfilled strip.
    	getBackground().setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight() - dividerDrawable.getIntrinsicHeight());

        // Width available for the title: the row minus both paddings, the thumbnail and the icon.
        // The title is ellipsized to this width; the subtitle is not.
        int contentWidth =  viewWidth - horizontalPadding * 2 - thumbView.getMeasuredWidth() - moreIcon.getIntrinsicWidth();

        Paint titlePaint = LeThemeOldApi.getTextPaint();
        Paint subtitlePaint = LeThemeOldApi.getSubTextPaint();
        String shownTitle = LeTextUtil.ellipsize(title, LeThemeOldApi.getTextPaint(), contentWidth);
        // Centres the two text lines vertically. Because viewHeight is built from the same sizes,
        // textTop works out to iconMargin. With 16px and 12px text, 4px spacing and a 6px margin,
        // the row is 44 high, the title baseline is at 22 and the subtitle baseline at 38.
        int textTop = (int) ((viewHeight - titlePaint.getTextSize() - subtitlePaint.getTextSize() - lineSpacing) / 2);
        int textLeft = horizontalPadding + thumbView.getMeasuredWidth() + iconMargin;
        int titleBaseline = (int) (textTop + titlePaint.getTextSize());
        
        canvas.drawText(shownTitle, textLeft, titleBaseline, titlePaint);
        
        canvas.drawText(subtitle, textLeft, (int) (titleBaseline + (lineSpacing + subtitlePaint.getTextSize())), subtitlePaint);
        
        int iconLeft = viewWidth - horizontalPadding - moreIcon.getIntrinsicWidth();
        int iconTop = (viewHeight - moreIcon.getIntrinsicHeight()) / 2;
        ViewUtils.drawDrawable(canvas, moreIcon, iconLeft, iconTop);
        
        // The divider is indented by the theme padding on the left and runs to the right edge.
        dividerDrawable.setBounds(ThemeDimens.getPadding(), getMeasuredHeight() - dividerDrawable.getIntrinsicHeight(), getMeasuredWidth(), getMeasuredHeight());
        dividerDrawable.draw(canvas);
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	// The thumbnail sits at the left padding, centred vertically within the fixed row height.
    	ViewUtils.layoutAt(this.thumbView, horizontalPadding, (viewHeight - thumbView.getMeasuredHeight()) / 2);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width follows the parent; the height is always viewHeight, whatever the height spec asks
		// for.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        ViewUtils.measureView(this.thumbView, iconSize, iconSize);
        setMeasuredDimension(viewWidth, viewHeight);
		
	}

	@Override
	public void onThemeChanged() {
		if (LeThemeManager.getInstance().isDarkTheme()){
			setBackgroundColor(getContext().getResources().getColor(R.color.black));
		} else {
			ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("common_item_bg"));
		}

		dividerDrawable = LeTheme.getDrawable("divide_line");
		moreIcon = LeTheme.getDrawableWithColorFilter("see_more_icon", "settings_option_descript");
		
        horizontalPadding = ThemeDimens.getPadding();      
        iconMargin = ThemeDimens.getSpacing(3);
        lineSpacing = ThemeDimens.getSpacing(2);
        // The row holds both text lines plus their spacing, with iconMargin above and below.
        viewHeight = (int) (LeThemeOldApi.getTextPaint().getTextSize() + LeThemeOldApi.getSubTextPaint().getTextSize())
                + lineSpacing + iconMargin * 2;
        // The thumbnail square matches the text block height, so in the example above it is 32px.
        iconSize = viewHeight - iconMargin * 2;
        
        if (LeThemeManager.getInstance().isDarkTheme()){
			thumbView.setColorFilter(ColorFilters.getNightColorFilter());
		} else {
			thumbView.setColorFilter(null);
		}
		
	}
}
