/*
 * Dialog content with a scrolling message followed by a column of checkboxes, one per addChoice
 * call. The message view is moved into a scroll view capped at 206 dp. Checkboxes are laid out
 * below it at a fixed 25 dp pitch, and the measured height adds 25 dp per checkbox plus a fixed 22
 * dp. The checkBoxes list keeps the order they were added and drives both measure and layout.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.core.ui.LeScrollView;
import com.lenovo.browser.core.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class LeLongmessageDialogContentWithChoice extends DialogView {
   private List checkBoxes = new ArrayList();
   private LeScrollView scrollView;
   private int sidePadding;
   private int bottomPadding;

   public LeLongmessageDialogContentWithChoice(Context context) {
      super(context);
      this.removeView(this.messageView);
      this.scrollView = new LeScrollView(this.getContext());
      this.scrollView.addView(this.messageView);
      this.addView(this.scrollView);
      this.sidePadding = ViewUtils.dpToPx(this.getContext(), 20);
      this.bottomPadding = ViewUtils.dpToPx(this.getContext(), 7);
      this.messageView.setPadding(this.sidePadding, 0, this.sidePadding, this.bottomPadding);
   }

   public void addChoice(String text, boolean checked, DownloadCheckBox.CheckListener listener) {
      DownloadCheckBox checkbox = new DownloadCheckBox(this.getContext());
      checkbox.setText(text);
      checkbox.setChecked(checked);
      checkbox.setCheckBoxListener(listener);
      this.addView(checkbox);
      // Kept apart from the child views so that measure and layout visit only the checkboxes, in
      // the order they were added.
      this.checkBoxes.add(checkbox);
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);
      int y = this.headerHeight - ViewUtils.dpToPx(this.getContext(), 2);
      ViewUtils.layoutAt(this.scrollView, 0, y);
      int deltaY = ViewUtils.dpToPx(this.getContext(), 25);
      // The boxes start right below the scroll view's measured height, so this depends on
      // onMeasure having run first.
      y += this.scrollView.getMeasuredHeight();
      int x = ViewUtils.dpToPx(this.getContext(), 21);

      // y grows by deltaY after each box. For example, a scroll view placed at y 100 with height
      // 200 and a 50 px pitch puts the boxes at 300, 350 and 400.
      for(int i = 0; i < this.checkBoxes.size(); y += deltaY) {
         DownloadCheckBox child = (DownloadCheckBox)this.checkBoxes.get(i);
         ViewUtils.layoutAt(child, x, y);
         ++i;
      }

   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      this.messageView.measure(View.MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      int middleHeight = Math.min(ViewUtils.dpToPx(this.getContext(), 206), this.messageView.getMeasuredHeight());
      ViewUtils.measureView(this.scrollView, this.getMeasuredWidth(), middleHeight);
      // The extra 22 dp is fixed space outside the checkbox rows; one 25 dp row per box is added
      // below.
      int newHeight = middleHeight + this.headerHeight + this.buttonBarHeight + ViewUtils.dpToPx(this.getContext(), 22);
      int childHeight = ViewUtils.dpToPx(this.getContext(), 25);

      for(int i = 0; i < this.checkBoxes.size(); ++i) {
         DownloadCheckBox child = (DownloadCheckBox)this.checkBoxes.get(i);
         // Each box is sized to the base contentWidth, not the full measured width.
         ViewUtils.measureView(child, this.contentWidth, childHeight);
      }

      newHeight += childHeight * this.checkBoxes.size();
      this.setMeasuredDimension(this.getMeasuredWidth(), newHeight);
   }

   @Override
   public void setMessage(String message) {
      this.messageView.setText(message);
   }

   public void setTextColor(int argb) {
      if(this.checkBoxes != null) {
         int length = this.checkBoxes.size();

         for(int i = 0; i < length; ++i) {
            ((DownloadCheckBox)this.checkBoxes.get(i)).setTextColor(argb);
         }
      }

   }
}
