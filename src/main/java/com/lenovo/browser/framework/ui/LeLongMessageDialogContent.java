/*
 * Dialog content whose message view is moved from the base layout into a scroll view, so long text
 * scrolls inside an area of capped height between the header and the button bar. onMeasure sizes
 * the message at full width with unbounded height, caps the visible part, and then sets the dialog
 * height from that plus the base header and button bar heights.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.core.ui.LeScrollView;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.ThemeDimens;

public class LeLongMessageDialogContent extends DialogView {
   private LeScrollView scrollView;
   private int padding;

   public LeLongMessageDialogContent(Context context) {
      super(context);
      this.removeView(this.messageView);
      this.scrollView = new LeScrollView(this.getContext());
      this.scrollView.addView(this.messageView);
      this.addView(this.scrollView);
      this.initSizes();
   }

   private void initSizes() {
      this.padding = ThemeDimens.getSpacing(5);
      this.messageView.setPadding(this.padding, 0, this.padding, this.titleMargin);
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);
      ViewUtils.layoutAt(this.scrollView, 0, this.headerHeight);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      this.messageView.measure(View.MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      // For example, at a density where 206 dp is 412 px, a message measuring 500 px tall gets a
      // 412 px scroll area, while a 100 px message gets 100 px.
      int middleHeight = Math.min(ViewUtils.dpToPx(this.getContext(), 206), this.messageView.getMeasuredHeight());
      ViewUtils.measureView(this.scrollView, this.getMeasuredWidth(), middleHeight);
      this.setMeasuredDimension(this.getMeasuredWidth(), middleHeight + this.headerHeight + this.buttonBarHeight);
   }

   @Override
   public void onThemeChanged() {
      super.onThemeChanged();
      // Reapplies the padding because the theme spacing value may differ after a theme change.
      this.initSizes();
   }

   @Override
   public void setMessage(String message) {
      this.getMessageView().setText(message);
   }
}
