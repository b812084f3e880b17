/*
 * Draws the address area of a static title bar as a button that shows only a hint string read from
 * resources. Its layout values come from the owning LeFakeTitlebarView through that class's
 * package-private fields, so titlebar must be set before any draw. The parent fixes the size:
 * onMeasure takes the sizes it is given. onDraw places the text after the left icon and padding.
 * onThemeChanged recolours the icon and divider paints for a dark or light theme.
 */
package com.lenovo.browser;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.core.ui.LeButton;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeFakeTitlebarView$LeAddressView extends LeButton
{
  LeFakeTitlebarView titlebar;
  private Paint iconPaint = new Paint();
  private Paint dividerPaint = new Paint();
  private int padding;
  private String displayText;

  protected LeFakeTitlebarView$LeAddressView()
  {
    super(null);
  }

  private String getAddressHint(int maxWidth)
  {
    return getResources().getString(2131165883);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    Paint titlePaint = LeThemeOldApi.getTitlePaint();
    titlePaint.setColor(LeThemeOldApi.getTitlebarText());
    titlePaint.setTextSize(ThemeDimens.getTitleTextSize());
    // The text starts past the left icon, its gap and this view's padding; for example icon 40,
    // gap 8 and padding 12 give x = 60.
    int textX = this.titlebar.leftIconWidth + this.titlebar.leftIconGap + this.padding + 0;
    // LeTextUtil derives the baseline from the measured height and the paint's font metrics.
    int textY = LeTextUtil.getTextBaseline(getMeasuredHeight(), titlePaint);
    int maxWidth = getMeasuredWidth() - textX - this.padding;
    if (!DeviceUtils.isLargeScreen())
      maxWidth -= this.titlebar.leftIconWidth + this.titlebar.rightIconGap;
    this.displayText = getAddressHint(maxWidth);
    canvas.drawText(this.displayText, textX, textY, titlePaint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Only the size part of each spec is kept and the mode is ignored, so the parent alone decides
    // both dimensions.
    setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
  }

  @Override
  public void onThemeChanged()
  {
    // In the dark theme, icons are tinted with the titlebar icon colour through a colour filter;
    // in the light theme the filter is cleared and icons keep their own colours.
    if (LeThemeManager.getInstance().isDarkTheme())
      this.iconPaint.setColorFilter(ColorFilters.createColorFilter(LeThemeOldApi.getTitlebarIcon()));
    else
      this.iconPaint.setColorFilter(null);
    this.dividerPaint.setColor(LeThemeOldApi.getTitlebarDivideLine());
  }
}
