/*
 * Float-view callback from createFloatCallback that ties the toast to its float container. Once
 * the container is added, the toast builds its content at the stored anchor point, and removing
 * the container dismisses the toast.
 */
package com.lenovo.browser.framework.ui;

import android.view.animation.Animation;

import com.lenovo.browser.framework.LeFloatView;
import com.lenovo.browser.framework.LeFloatView$LeFloatCallback;

class LeIntroductToast$2 extends LeFloatView$LeFloatCallback {
   final LeIntroductToast toast;

   LeIntroductToast$2(LeIntroductToast toast) {
      this.toast = toast;
   }

   @Override
   public Animation onFloatAnimate(LeFloatView container) {
      return null;
   }

   @Override
   public void onFloatAdded(LeFloatView container) {
      super.onFloatAdded(container);
      // show() reads anchorPoint here, so the point must already be set; showAsFloat does this
      // through setPoit before the float is added.
      this.toast.show(this.toast.anchorPoint);
   }

   @Override
   public int getLayoutX(LeFloatView container) {
      return 0;
   }

   @Override
   public int getLayoutY(LeFloatView container) {
      return 0;
   }

   @Override
   public void onFloatRemoved(LeFloatView container) {
      super.onFloatRemoved(container);
      this.toast.dismiss();
   }
}
