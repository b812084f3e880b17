/*
 * Bar that shows the label from the resource string, followed by ": " and the current folder path.
 * LeFileExplorerView writes to it through setPathText. LeFileExplorerView$CancelClickListener
 * reads the path back with getPathText. The text is cut with an ellipsis to fit the width on each
 * draw.
 */
package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;

class LeFileExplorerView$LeFileExplorerPathView extends LeView {
   /**
    * Holds the full shown text in the form "<prefixLabel>: <path>". Before the first setPathText
    * call it holds only the prefix.
    */
   private String pathText;
   private String prefixLabel;
   private int itemHeight;
   private int paddingLeft;
   final LeFileExplorerView explorerView;

   public LeFileExplorerView$LeFileExplorerPathView(LeFileExplorerView view, Context context) {
      super(context);
      this.explorerView = view;
      this.initSizes();
      this.applyBackground();
   }

   private void initSizes() {
      // The bar is 52 dp tall, and the text has 16 dp of padding on each side.
      this.itemHeight = ViewUtils.dpToPx(this.getContext(), 52);
      this.paddingLeft = ViewUtils.dpToPx(this.getContext(), 16);
      this.prefixLabel = this.getContext().getString(2131165490);
      this.pathText = this.prefixLabel;
   }

   private void applyBackground() {
      ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("common_item_bg"));
   }

   /**
    * Returns everything after the first ": ". For example, "Path: /storage/sdcard1/Music" gives
    * "/storage/sdcard1/Music". The result is correct only after setPathText has added the
    * separator, and only if the prefix label itself contains no ": ".
    */
   public String getPathText() {
      int i = this.pathText.indexOf(": ");
      String str = this.pathText.substring(i + 2, this.pathText.length());
      return str;
   }

   public void setPathText(String path) {
      // Calling invalidate makes the new text appear on the next draw pass.
      this.pathText = this.prefixLabel + ": " + path;
      this.invalidate();
   }

   @Override
   protected void onDraw(Canvas canvas) {
      Paint textPaint = LeThemeOldApi.getTextPaint();
      // The text width leaves room for the padding on both sides. For example, a 1080 px bar with
      // 48 px padding leaves 984 px before the text is ellipsized.
      int width = this.getMeasuredWidth() - this.paddingLeft * 2;
      canvas.drawText(LeTextUtil.ellipsize(this.pathText, textPaint, width), (float)this.paddingLeft, (float)LeTextUtil.getTextBaseline(this.itemHeight, textPaint), textPaint);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int w = MeasureSpec.getSize(widthMeasureSpec);
      this.setMeasuredDimension(w, this.itemHeight);
   }

   @Override
   public void onThemeChanged() {
      super.onThemeChanged();
      this.applyBackground();
   }
}
