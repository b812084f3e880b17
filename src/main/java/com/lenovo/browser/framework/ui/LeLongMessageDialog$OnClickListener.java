/*
 * No-op dialog event hooks; subclasses override only the ones they need.
 */
package com.lenovo.browser.framework.ui;

public class LeLongMessageDialog$OnClickListener {
   public void onPositive() {
   }

   public void onNegative() {
   }

   public void onDismiss() {
   }
}
