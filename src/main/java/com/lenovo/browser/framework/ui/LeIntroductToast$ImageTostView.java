/*
 * Image variant of the introduction toast: one icon button showing the toast's resource. The
 * icon's bottom edge sits on the anchor point, and it extends right of the anchor or, with
 * alignLeft off, ends at it.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ViewUtils;

class LeIntroductToast$ImageTostView extends LeFrameViewGroup {
   IconButton iconButton;
   final LeIntroductToast toast;

   public LeIntroductToast$ImageTostView(LeIntroductToast toast, Context context) {
      super(context);
      this.toast = toast;
      this.iconButton = new IconButton(context);
      this.iconButton.setIcon(toast.resId);
      this.addView(this.iconButton);
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      int x = this.toast.anchorPoint.x;
      if(!this.toast.alignLeft) {
         // For example, an anchor x of 300 and an icon width of 48 put the icon at x 252.
         x -= this.iconButton.getMeasuredWidth();
      }

      int y = this.toast.anchorPoint.y - this.iconButton.getMeasuredHeight();
      ViewUtils.layoutAt(this.iconButton, x, y);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int width = View.MeasureSpec.getSize(widthMeasureSpec);
      int height = View.MeasureSpec.getSize(heightMeasureSpec);
      // A zero spec means UNSPECIFIED with size 0, so the icon takes its natural size while the
      // group fills its parent's spec.
      this.iconButton.measure(0, 0);
      this.setMeasuredDimension(width, height);
   }
}
