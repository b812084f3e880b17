/*
 * Draws one home-grid tile: an icon square, a title below it, and overlays for focus, press, night
 * theme, a number badge and a delete cross. Subclasses supply the content and flags through the
 * abstract getters, and the base class does all layout and painting. onMeasure must run before
 * onDraw, because it sets the ellipsized title, its x position and the icon origin that every draw
 * step reads. onDraw paints the layers in a fixed order so that later ones sit on top.
 * onThemeChanged sets the paint colours, text size and colour filters that the drawing then uses.
 */
package com.lenovo.browser.home.right.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.GridItem;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public abstract class HomeIconItemView extends GridItem {
	protected Drawable tagIcon;
    protected Drawable nightMask;
    /**
     * Side of the square icon area in pixels (56dp). The background, bitmap icon, night mask and
     * pressed mask are drawn into it, and the badge and cross are placed relative to it.
     */
    protected int iconSize;
    protected int iconTopMargin;
	private boolean editionMode;
	protected Drawable crossIcon;
	protected int crossSize;
	protected int crossOffset;

	protected Drawable focusMask;
	protected Drawable pressedMask;
	protected int tagWidth;
	protected int tagHeight;
	protected int tagPadding;
	/**
	 * Badge width (18dp) that replaces the 14dp tagWidth once a count has two digits.
	 */
	private int tagLargeWidth;
	
	protected Paint iconPaint;
	protected Paint bitmapPaint;
	protected Paint tagPaint;
	protected Paint titlePaint;
	protected ColorFilter nightFilter;
	
	protected Rect iconRect;
	protected Rect iconBounds;
	
	private String title;

	private int titleX;
	/**
	 * Both are set in onMeasure. drawX holds the icon's top (iconTopMargin) and drawY its left
	 * ((measured width - iconSize) / 2), and the draw methods use them in that sense.
	 */
	protected int drawX;
	protected int drawY;
	protected int titleOffsetY;

	/**
	 * Shared by every instance and loaded by the first view constructed. drawIcon falls back to it
	 * when getIcon has no usable bitmap.
	 */
	protected static Bitmap defaultIcon;

	protected abstract int getBackgroundColor();
	protected abstract HomeItem getItemModel();
	protected abstract Bitmap getForegroundIcon();
	protected abstract Bitmap getIcon();
	protected abstract int getTagNum();
	protected abstract boolean isCrossVisible();
	protected abstract boolean isAppIcon();
	protected abstract String getTitle();
	protected abstract boolean isTagShown();
	protected abstract void setShowRssTag(boolean result);
	
	public HomeIconItemView(Context context) {
		super(context);
        initPaints();
	}

	/**
	 * Tests a point given in the parent's coordinates against the cross bounds that drawCross set
	 * in view-local coordinates, so those bounds are shifted by the view's position first. From
	 * API 11, getX/getY include any translation; before that, getLeft/getTop are used.
	 */
	@SuppressLint("NewApi")
	public boolean hitsCross(int lpx, int lpy) {
		if (!isCrossVisible()) {
			return false;
		}
		
		float originX = Build.VERSION.SDK_INT >= 11 ? getX() : getLeft();
		float originY = Build.VERSION.SDK_INT >= 11 ? getY() : getTop();
		// work on a copy so the drawable's own bounds are not shifted by the hit test
		Rect crossBounds = crossIcon.copyBounds();

		crossBounds.left += originX;
		crossBounds.right += originX;
		crossBounds.top += originY;
		crossBounds.bottom += originY;
		
		return crossBounds.contains(lpx, lpy);
	}
	
	/**
	 * Counts of 10 or more need room for two digits, so the wider badge is used.
	 */
	private void adjustTagWidth(int tagNum) {
		if (tagNum > 9) {
			tagWidth = tagLargeWidth;
		}
	}
	
	/**
	 * The badge shows when the count is positive and LeMainPageManager allows the store tag, or
	 * whenever isTagShown is true. It is centred on the icon's top-right corner and pulled in by
	 * tagPadding. For example, in dp with an 80-wide view, drawY is 12, so x = 12 + 56 - 7 - 2 =
	 * 59 and y = 10 - 7 + 2 = 5. The number is drawn only for a positive count, so isTagShown with
	 * a count of 0 gives an empty badge.
	 */
	protected void drawTag(Canvas canvas, int tagNum) {
		if(((tagNum > 0) && (LeMainPageManager.getInstance().getIsShowLeStoreTag()))|| isTagShown()){
			adjustTagWidth(tagNum);
	        int drawTagX = drawY + iconSize - tagWidth / 2 - tagPadding;
	        int drawTagY = iconTopMargin - tagHeight / 2 + tagPadding;
	        tagIcon.setBounds(drawTagX, drawTagY, drawTagX + tagWidth, drawTagY + tagHeight);
	        tagIcon.draw(canvas);
	        
	        if (tagNum > 0) {
				canvas.drawText(Integer.toString(tagNum), 
						tagIcon.getBounds().left + LeTextUtil.getCenteredTextX(
								tagIcon.getBounds().width(), tagPaint, Integer.toString(tagNum)), 
						tagIcon.getBounds().top + LeTextUtil.getTextBaseline(
								tagIcon.getBounds().height(),  tagPaint),  tagPaint);
	        }
		}
	}

	/**
	 * Runs from the constructor, so every size is converted from dp once, at construction.
	 * bitmapPaint filters and dithers because drawIcon scales bitmaps into the icon square.
	 */
	private void initPaints() {
		titlePaint = new Paint();
		titlePaint.setAntiAlias(true);
		
		tagPaint = new Paint();
		tagPaint.setAntiAlias(true);
		tagPaint.setTextSize(ViewUtils.dpToPx(getContext(), 10));
		
		iconRect = new Rect();
		iconBounds = new Rect();
		iconPaint = new Paint();
		bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		
		iconSize = ViewUtils.dpToPx(getContext(), 56);
		iconTopMargin = ViewUtils.dpToPx(getContext(), 10);
		tagWidth = ViewUtils.dpToPx(getContext(), 14);
		tagHeight = ViewUtils.dpToPx(getContext(), 14);
		
		tagPadding = ViewUtils.dpToPx(getContext(), 2);
		crossSize = ViewUtils.dpToPx(getContext(), 22);
		crossOffset = ViewUtils.dpToPx(getContext(), 9);
		titleOffsetY = ViewUtils.dpToPx(getContext(), 72);
		tagLargeWidth = ViewUtils.dpToPx(getContext(), 18);
        tagIcon = getResources().getDrawable(R.drawable.home_icon_tag);
        focusMask = getResources().getDrawable(R.drawable.home_button_focused_bg);
        pressedMask = getResources().getDrawable(R.drawable.home_icon_pressed_mask);
        nightMask = getResources().getDrawable(R.drawable.home_icon_night_mask);
        crossIcon = getResources().getDrawable(R.drawable.home_icon_cross);
        nightFilter = ColorFilters.getNightColorFilter();
	        if (defaultIcon == null) {
	        	defaultIcon = LeBitmapUtil.getBitmap(getContext(), R.drawable.lite_app_default);
	        }
	}
	
	/**
	 * The cross's top-left sits crossOffset (9dp) above and to the left of the icon's top-left, so
	 * the 22dp cross straddles that corner.
	 */
	protected void drawCross(Canvas canvas) {
		if (!editionMode) {
			return;
		}
		if (!isCrossVisible()) {
			return;
		}
		int crossDrawX = drawY - crossOffset;
		int crossDrawY = iconTopMargin - crossOffset;
		crossIcon.setBounds(crossDrawX, crossDrawY, crossDrawX + crossSize, crossDrawY + crossSize);
		crossIcon.draw(canvas);
	}
	
	private void drawFocus(Canvas canvas) {
		if (isFocused()) {
			if (focusMask != null) {
				focusMask.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
				focusMask.draw(canvas);
			}
		}
	}

	/**
	 * When LeMainPageManager has no drawable for the colour, no square is drawn; otherwise the
	 * colour fills the icon square.
	 */
	private void drawBackground(Canvas canvas) {
		int bgColor = getBackgroundColor();
		
		Drawable bg = LeMainPageManager.getInstance().getColorDrawable(bgColor);
		if (bg == null) {
			return;
		}

		int tempY = drawY;
		int tempX = drawX;
		
        if (bg != null) {
            bg.setBounds(tempY, tempX, tempY + iconSize, tempX + iconSize);
            bg.draw(canvas);
        }		
	}

	/**
	 * The bitmap keeps its own size and is centred horizontally in the whole view and vertically
	 * in the icon square below iconTopMargin. With a 40px bitmap, a 56px square and a 10px margin,
	 * its top is (56 - 40) / 2 + 10 = 18.
	 */
	private void drawForegroundIcon(Canvas canvas) {
		Bitmap icon = getForegroundIcon();
		if (icon == null || icon.isRecycled()) {
			return;			
		}
		
		int tempY = (getMeasuredWidth() - icon.getWidth()) / 2;
        int tempTopMargin = (iconSize - icon.getHeight()) / 2 + iconTopMargin;
        
        canvas.drawBitmap(icon, tempY, tempTopMargin, iconPaint);
	}
	
	/**
	 * Scales the whole source bitmap into the icon square. A null or recycled icon is replaced by
	 * defaultIcon, with the source rect sized to match.
	 */
	private void drawIcon(Canvas canvas) {
		if (defaultIcon == null) {
			return;
		}
        
        Bitmap icon = getIcon();
		int tempY = drawY;
		int tempX = drawX;

        iconRect.set(tempY, tempX, tempY + iconSize, tempX + iconSize);

        Logger.debug("LeMainPageIconLoaderControl drawIcon icon: "+icon);
        if (icon == null || icon.isRecycled()) {
        	iconBounds.set(0, 0, defaultIcon.getWidth(), defaultIcon.getHeight());
        	icon =  defaultIcon;
        }else {
        	iconBounds.set(0, 0, icon.getWidth(), icon.getHeight());
        }
        canvas.drawBitmap(icon, iconBounds, iconRect, bitmapPaint);
	}
	
	private void drawTitle(Canvas canvas) {
        // The baseline sits one text size below titleOffsetY, so the text starts about 72dp down,
        // below the icon square.
        int posY = ((int) (titleOffsetY+titlePaint.getTextSize()));
        if (LeThemeManager.getInstance().isCustomThemeNormal()) {
            // The shadow is stored on the reused paint, so the other branch has to clear it, or it
            // would persist after a theme change.
            titlePaint.setShadowLayer(ViewUtils.dpToPx(getContext(), 1), ViewUtils.dpToPx(getContext(), 1), ViewUtils.dpToPx(getContext(), 1), 0x33000000);
        } else {
            titlePaint.setShadowLayer(0.0F, 0.0F, 0.0F, 0x00000000);
        }
        canvas.drawText(title, titleX, posY, titlePaint);
    }
	
	private void drawNightMask(Canvas canvas){
		int tempY = drawY;
		int tempX = drawX;
        if (nightMask != null) {
        	nightMask.setBounds(tempY, tempX, tempY + iconSize, tempX + iconSize);
            nightMask.draw(canvas);
        }
    }
	
	private void drawPressed(Canvas canvas) {
		int tempY = drawY;
		int tempX = drawX;
        if (pressedMask != null && isPressed()) {
            pressedMask.setBounds(tempY, tempX, tempY + iconSize, tempX + iconSize);
        	if (LeThemeManager.getInstance().isDarkTheme()) {
                pressedMask.setColorFilter(nightFilter);
        	} else {
                pressedMask.setColorFilter(null);
        	}
            pressedMask.draw(canvas);
            // The night filter is applied only for this draw and removed afterwards, so the
            // drawable keeps no filter between draws.
            pressedMask.setColorFilter(null);
        }
	}

	@Override
	protected void onDraw(Canvas canvas) {
        drawFocus(canvas);
        Logger.debug("LeMainPageIconLoaderControl onDraw isAppIcon: "+isAppIcon());
        if (getItemModel() != null) {
        	Logger.debug("LeMainPageIconLoaderControl onDraw ItemModel getSrc: "+getItemModel().getSrc());
        }else {
        	Logger.debug("LeMainPageIconLoaderControl onDraw ItemModel: "+getItemModel());
        }
        // App icons are drawn from a scaled bitmap; other tiles get a coloured square with a
        // foreground bitmap centred on it.
        if (isAppIcon()) {
        	drawIcon(canvas);
        } else {
            drawBackground(canvas);
            drawForegroundIcon(canvas);
        }
        drawTitle(canvas);
        if(LeThemeManager.getInstance().isDarkTheme()){
            drawNightMask(canvas);
        }

        drawPressed(canvas);
        
		drawTag(canvas, getTagNum());
		drawCross(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The title gets the measured width less 5dp on each side. getTitle must not return null,
		// since its result is trimmed.
		int titleWidth = getMeasuredWidth() - 2*ViewUtils.dpToPx(getContext(), 5);
		String tempTitle = getTitle().trim();
		int tempGetWidth;
		title = LeTextUtil.ellipsize(getTitle().trim(), titlePaint, titleWidth);
        // A title ending in a degree sign is centred without that last character, so the sign
        // extends past the centred text.
        if(tempTitle.endsWith("°")){
        	tempGetWidth = getMeasuredWidth();
        	titleX = LeTextUtil.getCenteredTextX(tempGetWidth, titlePaint, title.substring(0, title.length()-1));
        }else{
        	tempGetWidth = getMeasuredWidth();
        	titleX = LeTextUtil.getCenteredTextX(tempGetWidth, titlePaint, title);
        }
		drawX = iconTopMargin;
		drawY = ((getMeasuredWidth() - iconSize) / 2);
	}

	/**
	 * In the dark theme the badge and cross are tinted with nightFilter, while the light branch
	 * clears those filters and the icon paints' filters. The badge and title colours and the title
	 * size come from the theme, and a size change moves drawTitle's baseline.
	 */
	@Override
	public void onThemeChanged() {
        if (LeThemeManager.getInstance().isDarkTheme()) {
            tagIcon.setColorFilter(nightFilter);
            crossIcon.setColorFilter(nightFilter);
        } else {
            tagIcon.setColorFilter(null);
            iconPaint.setColorFilter(null);
            bitmapPaint.setColorFilter(null);
            crossIcon.setColorFilter(null);

        }
        if (tagPaint != null) {
        	tagPaint.setColor(LeThemeOldApi.getTagNumColor());
        }
        if (titlePaint != null) {
        	titlePaint.setColor(LeThemeOldApi.getHomeText());
        	titlePaint.setTextSize(ThemeDimens.getTextSize());
        }
	}
	
	/**
	 * Read by drawCross on the next draw.
	 */
	public void setEditionMode(boolean editionMode) {
		this.editionMode = editionMode;
	}
}
