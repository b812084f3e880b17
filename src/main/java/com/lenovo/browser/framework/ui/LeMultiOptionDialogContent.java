/*
 * Dialog content listing checkbox options under the header, one per addOption call, with no
 * message body. Rows are 24 dp tall with 16 dp gaps, starting 3 dp above the header bottom at a 20
 * dp left inset. The height adds the header, button bar, rows, gaps and 20 dp of bottom padding.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;

import com.lenovo.browser.core.ui.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LeMultiOptionDialogContent extends DialogView {
   private List checkBoxes = new ArrayList();
   private int itemHeight;
   private int itemSpacing;
   private int bottomPadding;

   public LeMultiOptionDialogContent(Context context) {
      super(context);
      this.itemHeight = ViewUtils.dpToPx(this.getContext(), 24);
      this.itemSpacing = ViewUtils.dpToPx(this.getContext(), 16);
      this.bottomPadding = ViewUtils.dpToPx(this.getContext(), 20);
   }

   public void addOption(String text, boolean checked, DownloadCheckBox.CheckListener listener) {
      DownloadCheckBox checkbox = new DownloadCheckBox(this.getContext());
      checkbox.setText(text);
      checkbox.setChecked(checked);
      checkbox.setCheckBoxListener(listener);
      this.addView(checkbox);
      this.checkBoxes.add(checkbox);
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);
      int x = ViewUtils.dpToPx(this.getContext(), 20);
      int y = this.headerHeight - ViewUtils.dpToPx(this.getContext(), 3);

      // Each option moves y down by one row plus one gap; at 2x density the rows sit at the start,
      // then +80 and +160 px.
      for(Iterator iterator = this.checkBoxes.iterator(); iterator.hasNext(); y += this.itemSpacing + this.itemHeight) {
         DownloadCheckBox child = (DownloadCheckBox)iterator.next();
         ViewUtils.layoutAt(child, x, y);
      }

   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // Gaps are counted only between rows, so three options give 3 rows and 2 gaps; with no
      // options the gap term is minus one spacing.
      int newHeight = this.headerHeight + this.buttonBarHeight + this.itemHeight * this.checkBoxes.size() + (this.checkBoxes.size() - 1) * this.itemSpacing;
      newHeight += this.bottomPadding;

      for(Iterator iterator = this.checkBoxes.iterator(); iterator.hasNext(); ) {
         DownloadCheckBox child = (DownloadCheckBox)iterator.next();
         ViewUtils.measureView(child, this.contentWidth, this.itemHeight);
      }

      // The width comes from the base contentWidth rather than the incoming spec.
      this.setMeasuredDimension(this.contentWidth, newHeight);
   }

   public void setTextColor(int argb) {
      int length = this.checkBoxes.size();

      for(int i = 0; i < length; ++i) {
         ((DownloadCheckBox)this.checkBoxes.get(i)).setTextColor(argb);
      }

   }
}
