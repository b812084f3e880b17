/*
 * Runs one update pass. A changed "url_issue" version triggers a refresh of the URL issue data;
 * otherwise ConfigReadyCallback is registered on UrlConfig before all config is preloaded.
 */
package unnamed;

import com.lenovo.browser.core.Logger;

public class DelayedTask {

	public void runImmediateUpdate() {
		Logger.debug("tmk LePublishBridger immediateUpdate");
		UrlIssueRequest issueReq = new UrlIssueRequest();
		if (UnifyVersionStore.getInstance().isVersionChanged("url_issue")) {
			Logger.debug("tmk LePublishBridger URL_ISSUE need to update");
			issueReq.refresh();
		} else {
			UrlConfig.getInstance().setListener(new ConfigReadyCallback());
			UrlConfig.getInstance().preloadAll();
		}
	}

}
