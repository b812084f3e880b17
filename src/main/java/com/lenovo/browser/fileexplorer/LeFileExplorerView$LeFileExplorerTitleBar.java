/*
 * Status bar for the explorer, with a text save button added at its right end. Taps on the button
 * go through the SaveButtonListener to the saveClickListener field, which LeFileExplorerView sets
 * to its SaveAction. The owner shows or hides the button with setSaveButtonVisible, based on
 * whether the shown folder is writable. The button's text color follows the theme.
 */
package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeFileExplorerView$LeFileExplorerTitleBar extends StatusBarView {
   private TextButton saveButton;
   private int saveButtonHeight;
   /**
    * Package-visible so that LeFileExplorerView$LeFileExplorerTitleBar$SaveButtonListener can read
    * it on each click. It may be null.
    */
   LeFileExplorerView$OnSaveButtonClickListener saveClickListener;

   public LeFileExplorerView$LeFileExplorerTitleBar(Context context, String title, android.view.View.OnClickListener clickBack) {
      super(context, title);
      // The button must exist before applyTheme runs, or the null check there leaves it without a
      // themed color.
      this.initSaveButton(clickBack);
      this.applyTheme();
   }

   private void applyTheme() {
      if(this.saveButton != null) {
         this.saveButton.setTextColor(LeThemeOldApi.getTitleBarTextStateColor());
      }

   }

   private void initSaveButton(android.view.View.OnClickListener onClickListener) {
      // The button height is 46 dp, and the text size is 14 dp converted to pixels.
      this.saveButtonHeight = ViewUtils.dpToPx(this.getContext(), 46);
      this.saveButton = new TextButton(this.getContext(), 2131165345);
      this.saveButton.setTextSize((float)ViewUtils.dpToPx(this.getContext(), 14));
      this.saveButton.setOnClickListener(new LeFileExplorerView$LeFileExplorerTitleBar$SaveButtonListener(this));
      this.addView(this.saveButton);
      // Sets the inherited titleText field from a resource, after the superclass constructor has
      // received the title argument.
      this.titleText = this.getResources().getString(2131165503);
   }

   public void setSaveButtonVisible(boolean isWritable) {
      if(isWritable) {
         this.saveButton.setVisibility(View.VISIBLE);
      } else {
         // GONE also frees the button's layout space, unlike INVISIBLE.
         this.saveButton.setVisibility(View.GONE);
      }

      this.postInvalidate();
   }

   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);
      // Right-aligns the button against the bar's measured width.
      int saveLeft = this.getMeasuredWidth() - this.saveButton.getMeasuredWidth();
      int top = this.getMeasuredHeight() + this.getPaddingTop();
      // Centres the button vertically within the measured height plus the top padding.
      int btnTop = (top - this.saveButton.getMeasuredHeight()) / 2;
      ViewUtils.layoutAt(this.saveButton, saveLeft, btnTop);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // Measures the button with the 46 dp pixel height from initSaveButton as the height
      // argument, after the bar has measured itself.
      this.saveButton.measure(0, this.saveButtonHeight);
   }

   @Override
   public void onThemeChanged() {
      super.onThemeChanged();
      this.applyTheme();
   }

   public void setOnSaveButtonClickListener(LeFileExplorerView$OnSaveButtonClickListener onClickListener) {
      this.saveClickListener = onClickListener;
   }
}
