/*
 * Checks URLs against a blacklist kept in SQLite. URLs are normalized in the same way before they
 * are stored, removed or looked up, so matching is exact on the normalized form.
 */
package com.lenovo.browser.blacklist;

import java.util.List;

public final class LeBlackListChecker {
	private LeBlackListSqlOperator sqlOperator = new LeBlackListSqlOperator();
	private BlackListMatchInterceptor interceptor;

	static interface BlackListMatchInterceptor {
	}

	LeBlackListChecker() {
	}

	private String normalizeUrl(String url) {
		if (url != null && url.length() > 0) {
			url = url.trim().toLowerCase();
			int index = url.indexOf("://");
			if (index > 0) {
				url = url.substring(index + 3);
			}

			if (url.endsWith("/")) {
				url = url.substring(0, url.length() - 1);
			}
		}

		return url;
	}

	/**
	 * Rewrites the caller's list in place, so add and remove change the list they are given.
	 */
	private void normalizeAll(List list) {
		for (int i = 0, size = list.size(); i != size; i++) {
			list.set(i, normalizeUrl((String) list.get(i)));
		}
	}

	void setInterceptor(BlackListMatchInterceptor interceptor) {
		this.interceptor = interceptor;
	}

	void add(List list) {
		if (list != null && !list.isEmpty()) {
			normalizeAll(list);
			sqlOperator.insertAll(list);
		}
	}

	/**
	 * A null URL is never blocked; any other URL is blocked only if its normalized form has a row.
	 */
	public boolean isBlocked(String url) {
		boolean blocked = false;

		if (url != null) {
			blocked = sqlOperator.exists(normalizeUrl(url));

			if (blocked && interceptor != null) {

			}
		}

		return blocked;
	}

	void remove(List list) {
		if (list != null && !list.isEmpty()) {
			normalizeAll(list);
			sqlOperator.deleteAll(list);
		}
	}
}
