/*
 * Short-message dialog content: the message view stays in the base layout but is placed at the
 * top-left with a fixed 80 dp height, above the base button bar. Its horizontal padding comes from
 * a theme spacing value and is applied again on each theme change.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.ThemeDimens;

public class LeMessageDialogContent extends DialogView {
   public LeMessageDialogContent(Context context) {
      super(context);
      this.initSizes();
   }

   private void initSizes() {
      int padding = ThemeDimens.getSpacing(5);
      this.messageView.setPadding(padding, 0, padding, 0);
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);
      ViewUtils.layoutAt(this.messageView, 0, 0);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int childHeight = ViewUtils.dpToPx(this.getContext(), 80);
      // No header height is added, so the message fills the top of the dialog.
      int newHeight = childHeight + this.buttonBarHeight;
      this.setMeasuredDimension(this.getMeasuredWidth(), newHeight);
      ViewUtils.measureView(this.messageView, this.getMeasuredWidth(), childHeight);
   }

   @Override
   public void onThemeChanged() {
      super.onThemeChanged();
      this.initSizes();
   }
}
