/*
 * Text variant of the introduction toast: it paints a rounded bubble holding the toast's string
 * and a small downward arrow whose tip sits on the anchor point. onMeasure derives the bubble size
 * from the text paint and stores it in fields that onDraw reuses, so drawing depends on an earlier
 * measure. Colors are chosen on each draw from the theme, and the text paint is fetched again
 * whenever the theme changes.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

class LeIntroductToast$ToastView extends LeFrameViewGroup {
   private int paddingH;
   private int paddingV;
   private int arrowSize;
   private String text;
   private Paint textPaint;
   private Paint bgPaint;
   private int marginX;
   private int textHeight;
   private int textWidth;
   final LeIntroductToast toast;

   public LeIntroductToast$ToastView(LeIntroductToast toast, Context context) {
      super(context);
      this.toast = toast;
      this.text = this.getResources().getString(toast.resId);
      this.paddingV = ViewUtils.dpToPx(context, 10);
      this.paddingH = ViewUtils.dpToPx(context, 12);
      this.marginX = ViewUtils.dpToPx(this.getContext(), 10);
      this.arrowSize = ViewUtils.dpToPx(this.getContext(), 4);
      this.bgPaint = new Paint();
      this.bgPaint.setAntiAlias(true);
      this.bgPaint.setStyle(Paint.Style.FILL);
      // ViewGroups skip onDraw by default, and everything here is painted in onDraw, so without
      // this nothing would appear.
      this.setWillNotDraw(false);
      this.onThemeChanged();
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      this.textHeight = LeTextUtil.getTextHeight(this.textPaint) + this.paddingV * 2;
      this.textWidth = Math.round(this.textPaint.measureText(this.text)) + this.paddingH * 2;
      // For example, with anchor (200, 400), text width 100, arrow 4 and margin 10 px, the width
      // is 100 + 200 - 4 - 10 = 286. That is exactly where the left-aligned bubble ends (x 186
      // plus width 100).
      this.setMeasuredDimension(this.textWidth + this.toast.anchorPoint.x - this.arrowSize - this.marginX, this.textHeight + this.toast.anchorPoint.y + this.arrowSize);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      if(LeThemeManager.getInstance().isDarkTheme()) {
         this.textPaint.setColor(1728053247);
         this.bgPaint.setColor(-872415232);
      } else {
         this.bgPaint.setColor(-15427081);
         this.textPaint.setColor(-1);
      }

      if(LeThemeManager.getInstance().isDarkTheme()) {
         this.bgPaint.setColorFilter(ColorFilters.getNightColorFilter());
      } else {
         this.bgPaint.setColorFilter(null);
      }

      // bubble above the anchor point
      int x = this.toast.anchorPoint.x - this.arrowSize - this.marginX;
      int y = this.toast.anchorPoint.y - this.arrowSize - this.textHeight;
      if(!this.toast.alignLeft) {
         // Right alignment mirrors the offset. With anchor x 200, text width 100, arrow 4 and
         // margin 10, x becomes 114, so the bubble ends at 214, still 10 px past the arrow's right
         // corner.
         x = this.toast.anchorPoint.x - this.textWidth + this.arrowSize + this.marginX;
      }

      RectF rect = new RectF((float)x, (float)y, (float)(x + this.textWidth), (float)(y + this.textHeight));
      canvas.drawRoundRect(rect, (float)(this.paddingH / 2), (float)(this.paddingV / 2), this.bgPaint);
      canvas.drawText(this.text, (float)(x + this.paddingH), (float)(y + this.paddingV + LeTextUtil.getTextBaseline(this.textHeight - this.paddingV * 2, this.textPaint)), this.textPaint);
      // arrow pointing down at the anchor
      x = this.toast.anchorPoint.x - this.arrowSize;
      // Starting one pixel above the bubble's bottom edge makes the arrow and the bubble overlap
      // by one row.
      y += this.textHeight - 1;
      Path path = new Path();
      path.moveTo((float)x, (float)y);
      path.lineTo((float)(x + this.arrowSize), (float)(y + this.arrowSize));
      path.lineTo((float)(x + this.arrowSize * 2), (float)y);
      path.close();
      canvas.drawPath(path, this.bgPaint);
   }

   @Override
   public void onThemeChanged() {
      // Replacing the paint picks up the current theme's text settings, and postInvalidate
      // requests a redraw that may be called from any thread.
      this.textPaint = LeThemeOldApi.getTextPaint();
      this.postInvalidate();
   }
}
