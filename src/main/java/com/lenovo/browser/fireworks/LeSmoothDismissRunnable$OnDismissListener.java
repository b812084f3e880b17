/*
 * Callback run once a smooth dismiss has shrunk its view to zero height.
 */
package com.lenovo.browser.fireworks;

import android.view.View;

public abstract interface LeSmoothDismissRunnable$OnDismissListener
{
  public abstract void onDismiss(View view);
}
