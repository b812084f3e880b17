/*
 * Receives the dictionary words parsed from a successful response.
 */
package com.lenovo.browser.fireworks;

import java.util.List;

public abstract interface LeUserScanDictionaryHttpNet$LeUserScanDictionaryInterface
{
  public abstract void onReceiveData(List<LeUserDicData> words);
}
