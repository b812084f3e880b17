/*
 * Loads suggestion data from the bundled asset "suggesturlset.data" or from the server, parses it
 * with SuggestUrlParser and reports it to a single UpdateListener. A stored flag that starts as
 * true decides whether the asset still needs importing, and markUpdated clears it. The data
 * version is kept under the "url_suggest" key in UnifyVersionStore and sent with the server
 * request. A request is made only when that store reports a version change. Results that arrive
 * before setListener is called are dropped.
 */
package unnamed;

import android.text.TextUtils;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;

import java.util.List;

public class SuggestUrlUpdater {

	/**
	 * Defaults to true so the asset is imported on first use; markUpdated sets it to false.
	 */
	private static PrefValue hasLoadedFlag = new PrefValue(LePrimitiveType.BOOLEAN,
			"suggesturl_has_loaded", true);

	public interface UpdateListener {

		void onLocalLoaded(List<SuggestUrlRecord> records, int version);

		void onRemoteLoaded(List<SuggestUrlRecord> records, int version);
	}

	private NetworkTask remoteLoader;

	private AssetTextLoader localFile;

	private UpdateListener listener;

	public SuggestUrlUpdater() {
		initLoaders();
	}

	/**
	 * Asset text goes to onLocalLoaded; empty text returns false without notifying anyone, unlike
	 * a load failure, which reports null and 0.
	 */
	private boolean parseText(String content) {
		if (TextUtils.isEmpty(content)) {
			return false;
		}

		return SuggestUrlParser.parseResponse(content,
				new SuggestUrlParser.ParseCallback() {

					@Override
					public void onParsed(List<SuggestUrlRecord> records,
							int version, int errorCode) {

						if (listener != null) {
							listener.onLocalLoaded(records, version);
						}
					}
				});
	}

	/**
	 * The bytes are decoded with the platform default charset, and the results go to
	 * onRemoteLoaded.
	 */
	private boolean parseBytes(byte[] data, NetworkRequest request) {

		return SuggestUrlParser.parseResponse(new String(data),
				new SuggestUrlParser.ParseCallback() {

					@Override
					public void onParsed(List<SuggestUrlRecord> records,
							int version, int errorCode) {
						if (listener != null) {
							listener.onRemoteLoaded(records, version);
						}
					}
				});
	}

	private void initLoaders() {

		remoteLoader = new NetworkTask(null) {
			@Override
			protected boolean parseResponse(byte[] data, NetworkRequest request) {
				return parseBytes(data, request);
			}
		};

		localFile = new AssetTextLoader("suggesturlset.data") {

			@Override
			protected void onTextLoaded(String text) {
				parseText(text);
			}

			@Override
			protected void onLoadFailed() {
				if (listener != null) {
					listener.onLocalLoaded(null, 0);
				}
			}
		};
	}

	private void loadFromFile() {
		if (localFile != null) {
			localFile.load();
		}
	}

	public void setListener(UpdateListener l) {
		listener = l;
	}

	/**
	 * Does nothing when updated is false; otherwise it stops further asset imports and records
	 * newVersion.
	 */
	public void markUpdated(boolean updated, int newVersion) {
		if (updated) {

			hasLoadedFlag.setValue(false);

			UnifyVersionStore.getInstance().setOldVersion("url_suggest",
					String.valueOf(newVersion));

		}
	}

	// Loads the bundled data file only until it has been imported once.
	public boolean tryLoadLocal() {
		if (hasLoadedFlag.isEnabled()) {
			loadFromFile();
			return true;
		}
		return false;
	}

	/**
	 * Works like markUpdated but leaves the asset flag alone.
	 */
	public void saveVersion(boolean saved, int version) {

		if (saved) {

			UnifyVersionStore.getInstance().setOldVersion("url_suggest",
					String.valueOf(version));

		}
	}

	/**
	 * Always returns false, whether or not a request went out. For example, with a stored old
	 * version of 3 the request parameter is "&version=3".
	 */
	public boolean requestUpdate() {
		String requestUrl = UrlConfig.getInstance().urlSuggestUrl();
		if (needsUpdate()) {
			remoteLoader.setUrl(requestUrl);
			String postParameter = "&version="
					+ UnifyVersionStore.getInstance().getOldVersion("url_suggest");
			remoteLoader.request(postParameter, true, null);
		}
		// needsUpdate is queried again here only for the log line.
		Logger.log("jdx update " + needsUpdate());
		try {
			Logger.log("jdx old version "
					+ UnifyVersionStore.getInstance().getOldVersion(
							"url_suggest"));
			Logger.log("jdx new version "
					+ UnifyVersionStore.getInstance().getNewVersion(
							"url_suggest"));
		} catch (Exception e) {
		}
		Logger.log("jdx request " + requestUrl);
		return false;
	}

	public boolean needsUpdate() {
		return UnifyVersionStore.getInstance().isVersionChanged("url_suggest");
	}

}
