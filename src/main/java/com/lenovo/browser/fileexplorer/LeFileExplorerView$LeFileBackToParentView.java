/*
 * Row drawn above the file list that shows an icon and a label for going up one folder.
 * LeFileExplorerView registers itself as this row's click listener and handles the tap in
 * goToParent. Sizes, the label and the icon are loaded once in the constructor. The background and
 * the icon tint are applied again on each theme change.
 */
package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

class LeFileExplorerView$LeFileBackToParentView extends LeView {
   /**
    * Decoded once in initSizes; onDraw reads its width and height on every draw.
    */
   private Bitmap icon;
   private String label;
   /**
    * Paints only the icon, so the dark-theme color filter affects the icon and not the label.
    */
   private Paint iconPaint;
   private int itemHeight;
   private int paddingLeft;
   private int iconGap;
   final LeFileExplorerView explorerView;

   public LeFileExplorerView$LeFileBackToParentView(LeFileExplorerView view, Context context) {
      super(context);
      this.explorerView = view;
      this.initSizes();
      this.applyBackground();
      this.setFocusable(true);
   }

   private void initSizes() {
      // The row is 52 dp tall, the content is inset 16 dp from the left, and the icon and label
      // are 5 dp apart.
      this.itemHeight = ViewUtils.dpToPx(this.getContext(), 52);
      this.paddingLeft = ViewUtils.dpToPx(this.getContext(), 16);
      this.iconGap = ViewUtils.dpToPx(this.getContext(), 5);
      this.iconPaint = new Paint();
      this.label = ChannelUtils.getString(this.getContext(), 2131165494);
      this.icon = ChannelUtils.decodeResource(this.getContext(), 2130837830);
   }

   /**
    * In the dark theme the icon gets the night color filter. Otherwise the filter is cleared, so
    * switching back to a light theme removes an earlier tint.
    */
   private void applyBackground() {
      ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("common_item_bg"));
      if(LeThemeManager.getInstance().isDarkTheme()) {
         this.iconPaint.setColorFilter(ColorFilters.getNightColorFilter());
      } else {
         this.iconPaint.setColorFilter(null);
      }

   }

   @Override
   protected void onDraw(Canvas canvas) {
      Paint textPaint = LeThemeOldApi.getTextPaint();
      int height = this.getMeasuredHeight();
      int left = this.paddingLeft;
      // Subtraction binds tighter than the shift, so this is (height - iconHeight) / 2. For
      // example, a 156 px row and a 60 px icon give top 48.
      int top = height - this.icon.getHeight() >> 1;
      canvas.drawBitmap(this.icon, (float)left, (float)top, this.iconPaint);
      // The label starts after the icon plus the gap. With 48 px padding, a 60 px icon and a 15 px
      // gap, it starts at x = 123.
      left += this.icon.getWidth() + this.iconGap;
      int baseY = LeTextUtil.getTextBaseline(height, textPaint);
      canvas.drawText(this.label, (float)left, (float)baseY, textPaint);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The height spec is ignored: the row takes the full offered width and its fixed item
      // height.
      int w = MeasureSpec.getSize(widthMeasureSpec);
      this.setMeasuredDimension(w, this.itemHeight);
   }

   @Override
   public void onThemeChanged() {
      super.onThemeChanged();
      this.applyBackground();
   }
}
