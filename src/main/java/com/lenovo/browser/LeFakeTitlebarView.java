/*
 * Lays out a static title bar made of a left icon, a right icon and an address view. The address
 * view spans the full width minus the side padding. onMeasure sets the bar height to topOffset
 * plus the theme's titlebar height and then measures each child. onLayout puts both icons at
 * topOffset, the left one measured from the left edge and the right one measured from the right
 * edge. The icon widths and gaps are package-private so that the address view can read them when
 * it places its text.
 */
package com.lenovo.browser;

import android.view.View;

import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeViewGroup;
import com.lenovo.browser.theme.ThemeDimens;

public class LeFakeTitlebarView extends LeViewGroup
{
  private int sidePadding;
  int rightIconGap;
  int leftIconWidth;
  private int rightIconWidth;
  private int topOffset;
  int leftIconGap;
  private IconButton leftIcon;
  private LeFakeTitlebarView$LeAddressView addressView;
  private IconButton rightIcon;

  protected LeFakeTitlebarView()
  {
    super(null);
  }

  public int getFixedHeight()
  {
    return ThemeDimens.getTitlebarHeight();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    // The left icon sits inside the side padding, shifted by its gap.
    int leftIconX = this.sidePadding + this.leftIconGap;
    int iconY = this.topOffset;
    ViewUtils.layoutAt(this.leftIcon, leftIconX, iconY);
    // The right icon mirrors the left one from the right edge; for example width 720, padding 16,
    // icon 48 and gap 8 give x = 648.
    int rightIconX = getMeasuredWidth() - this.sidePadding - this.rightIcon.getMeasuredWidth() - this.rightIconGap;
    ViewUtils.layoutAt(this.rightIcon, rightIconX, iconY);
    int addressX = this.sidePadding;
    // address bar is vertically centered in the area below the top offset
    int addressY = (iconY + (getMeasuredHeight() - iconY - ThemeDimens.getTitlebarHeight()) / 2);
    // With the height set by onMeasure, the half-difference is zero, so the address view lands at
    // topOffset; for example an offset of 24 gives y = 24.
    ViewUtils.layoutAt(this.addressView, addressX, addressY);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int height = ThemeDimens.getTitlebarHeight();
    // The total height includes topOffset above the icon row, so children are laid out from that
    // offset down.
    setMeasuredDimension(width, this.topOffset + height);
    ViewUtils.measureView(this.leftIcon, this.leftIconWidth, height);
    ViewUtils.measureView(this.rightIcon, this.rightIconWidth, height);
    int remainingWidth = width - this.sidePadding - this.rightIcon.getMeasuredWidth() - this.rightIconGap * 2;
    // The address view spans the whole width less padding on both sides, which covers the icons'
    // horizontal range; for example 720 with padding 16 gives 688.
    int addressWidth = width - this.sidePadding * 2;
    ViewUtils.measureView(this.addressView, addressWidth, ThemeDimens.getTitlebarHeight());
  }
}
