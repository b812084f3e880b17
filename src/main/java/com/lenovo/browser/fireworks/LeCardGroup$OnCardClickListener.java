/*
 * Receives a clicked card view and its index among the visible cards.
 */
package com.lenovo.browser.fireworks;

import android.view.View;

public abstract interface LeCardGroup$OnCardClickListener
{
  public abstract void onCardClick(View view, int position);
}
