/*
 * Holds the explore window's assist toolbar as its only child and relays assist-container events
 * to it: focus refresh, hide and resume. The toolbar is built in the constructor, and each relay
 * skips the call when the toolbar field is null.
 */
package com.lenovo.browser.framework;

import android.content.Context;

import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.explornic.LeExploreAssistToolbar;
import com.lenovo.browser.explornic.LeExploreWindow;

class LeMainView$LeMainAssistView extends LeView implements LeAssistContainer$LeAssistListener {

		private LeExploreAssistToolbar assistToolbar;

		public LeMainView$LeMainAssistView(Context context) {
			super(context);

			this.assistToolbar = (LeExploreAssistToolbar)LeExploreWindow.createAssistToolbar(context);
			addView(this.assistToolbar);

			this.setBackgroundColor(0xffff0000);
		}

		@Override
		public void onRefreshFocus() {
			if (this.assistToolbar != null) {
				assistToolbar.refreshFocusState();
			}
		}

		@Override
		public void onHide() {
			if (this.assistToolbar != null) {
				assistToolbar.onHide();
			}
		}

		@Override
		public void onResume() {
			if (this.assistToolbar != null) {
				assistToolbar.onResume();
			}
		}
	}
