/*
 * Loads a set of suggested URLs from a local data file or from a server and hands the parsed
 * models to one LeSuggestUrlSetUpdateResult listener. The constructor sets up an asynchronous
 * local loader and a network task, and the content from both goes through LeSuggestUrlSetParse. A
 * shared boolean preference decides whether tryLoadLocalSet reads the local file. Versions are
 * kept under the "url_suggest" key of LeUnifyVersionSqlOperator: requestUpdate sends the stored
 * old version, and markUpdated or saveVersion store a new one.
 */
package com.lenovo.browser.titlebar.urlgather;

import android.text.TextUtils;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import unnamed.PrefValue;
import unnamed.NetworkTask;
import unnamed.NetworkRequest;
import com.lenovo.browser.push.LeUnifyVersionSqlOperator;
import com.lenovo.browser.push.LeUrlPublicPath;

import java.util.List;

public class LeSuggestUrlTask {
	/**
	 * Read by tryLoadLocalSet and set to false by markUpdated; it is built as a BOOLEAN preference
	 * under "suggesturl_has_loaded" with true as its last argument, and being static it is shared
	 * by every instance.
	 */
	private static PrefValue hasLoadedFlag = new PrefValue(LePrimitiveType.BOOLEAN,
			"suggesturl_has_loaded", true);
	
	private NetworkTask httpNet;
	private LeSuggestUrlLocalLoader localLoader;
	/**
	 * Listener for both loaders; while it is null, parsed results and load errors are dropped.
	 */
	LeSuggestUrlSetUpdateResult updateResult;
	
	public LeSuggestUrlTask() {
		initLoaders();
	}
	/**
	 * Null or empty content returns false before parsing, so the listener gets no call at all,
	 * unlike a load error, which reports null with size 0.
	 */
	private boolean parseSuggestSet(String suggestSetStr) {
		if (TextUtils.isEmpty(suggestSetStr)) {
			return false;
		} else {
			return LeSuggestUrlSetParse.parse(suggestSetStr,
					new LeSuggestUrlSetParse.LeSuggestUrlSetParseResult() {

						@Override
						public void onParsed(List<LeUrlGatherModel> models,
								int localSize, int serverSize) {
							if (updateResult != null){
								updateResult.onLocalSetLoaded(models, localSize);
							}
						}
					});
		}
	}

	/**
	 * Bytes are decoded with the platform default charset; parsed models reach the listener
	 * through onRemoteSetLoaded, and the parse result becomes the network task's parse outcome.
	 */
	private boolean parseRemoteSet(byte[] array, NetworkRequest netTask) {
		return LeSuggestUrlSetParse.parse(new String(array),
				new LeSuggestUrlSetParse.LeSuggestUrlSetParseResult() {

					@Override
					public void onParsed(List<LeUrlGatherModel> models,
							int localSize, int serverSize) {
						if (updateResult != null){
							updateResult.onRemoteSetLoaded(models, localSize);
						}						
					}
				});
	}

	/**
	 * Called from the constructor, so both loaders exist before any load or request; the anonymous
	 * classes read updateResult at delivery time, so a listener set later still receives results.
	 */
	private void initLoaders() {
		httpNet = new NetworkTask(null) {
			@Override
			protected boolean parseResponse(byte[] array, NetworkRequest netTask) {
				return parseRemoteSet(array, netTask);
			}
		};

		localLoader = new LeSuggestUrlLocalLoader(
				"suggesturlset.data") {
			@Override
			protected void onLoaded(String value) {
				parseSuggestSet(value);
			}

			@Override
			protected void onError() {
				if (updateResult != null){
					updateResult.onLocalSetLoaded(null, 0);
				}
			}
		};
	}
	
	private void loadLocalSet() {
		if (localLoader != null) {
			localLoader.loadAsync();
		}
	}
	
	public void setUpdateResult(LeSuggestUrlSetUpdateResult result){
		updateResult = result;
	}
	/**
	 * Only a changed set clears the flag, which stops later tryLoadLocalSet calls from reading the
	 * local file, and stores version as the old version; an unchanged call does nothing.
	 */
	public void markUpdated(boolean changed, int version){
		if(changed){
			hasLoadedFlag.setValue(false);
			LeUnifyVersionSqlOperator.getInstance().saveOldVersion(
					"url_suggest",
					String.valueOf(version));
		}
	}
	
	/**
	 * Returns true only when the flag allowed an asynchronous local load to start; the results
	 * arrive later through the listener.
	 */
	public boolean tryLoadLocalSet(){
		boolean ret = false;
		if (hasLoadedFlag.getBoolean()) {
			loadLocalSet();
			ret = true;
		}
		return ret;
	}

	public void saveVersion(boolean success, int versionNo){
		if (success) {
			LeUnifyVersionSqlOperator.getInstance().saveOldVersion(
					"url_suggest",
					String.valueOf(versionNo));
		}
	}
	
	public boolean requestUpdate(){
		String url = LeUrlPublicPath.getInstance().getUrlSuggestUrl();
		// A request is sent only when the "url_suggest" version is reported changed; with a stored
		// old version of 5 the extra argument is "&version=5".
		if(hasSuggestVersion()){			
			httpNet.setUrl(url);
			String versionStr = "&version="
					+ LeUnifyVersionSqlOperator.getInstance().getOldVersion(
							"url_suggest");
			httpNet.request(versionStr, true, null);
		}
		Logger.debug("urltask update " + hasSuggestVersion());
		Logger.debug("urltask old version " + LeUnifyVersionSqlOperator
				.getInstance()
				.getOldVersion("url_suggest"));
		Logger.debug("urltask new version " + LeUnifyVersionSqlOperator
				.getInstance()
				.getNewVersion("url_suggest"));
		Logger.debug("urltask request " + url);
		// Returns false in every case; the outcome of a request arrives through parseRemoteSet.
		return false;
	}
	
	public boolean hasSuggestVersion(){
		return LeUnifyVersionSqlOperator.getInstance().isVersionChanged(
				"url_suggest");
	}

	public interface LeSuggestUrlSetUpdateResult {
		void onLocalSetLoaded(List<LeUrlGatherModel> urlGatherModels, int localSize);
		void onRemoteSetLoaded(List<LeUrlGatherModel> urlGatherModels, int localSize);
	}
}
