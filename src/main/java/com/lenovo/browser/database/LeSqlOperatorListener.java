/*
 * A callback pair that reports whether a database operation succeeded or failed; each method
 * receives a Message describing the status.
 */
package com.lenovo.browser.database;

import android.os.Message;

public interface LeSqlOperatorListener {

  void onFailure(Message statusMsg);

  void onSuccess(Message statusMsg);

}
