/*
 * Receives a dismissed card view and its index among the visible cards.
 */
package com.lenovo.browser.fireworks;

import android.view.View;

public abstract interface LeCardGroup$OnCardDeleteListener
{
  public abstract void onCardDelete(View view, int position);
}
