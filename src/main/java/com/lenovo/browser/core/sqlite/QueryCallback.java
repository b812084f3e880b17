package com.lenovo.browser.core.sqlite;

import java.util.List;

/** Receives the rows of an asynchronous query, on the UI thread. */
public interface QueryCallback {
	void onQueryResult(List result);
}
