/*
 * Reads a whole asset as UTF-8 text on a posted task and reports the outcome through two
 * overridable hooks. load posts a task that runs readAsset, which copies the stream into an
 * in-memory buffer. It then calls onTextLoaded with the decoded text, or onLoadFailed when the
 * path is null or reading throws.
 */
package unnamed;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.LeThreadTask;
import com.lenovo.browser.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AssetTextLoader
{
	protected String assetPath;
	
	private ByteArrayOutputStream buffer;
	
	private DataOutputStream dataOut;
	
	public AssetTextLoader(String assetPath) 
	{
		this.assetPath = assetPath;
		this.buffer = new ByteArrayOutputStream();
		this.dataOut = new DataOutputStream(buffer);
	}

	/**
	 * Bytes are copied in 1 KB chunks and decoded only once at the end, so a multi-byte UTF-8
	 * character split across two chunks is still decoded correctly.
	 */
	private void readAsset()
	{
		InputStream in = null;
		try {
			// A null path leaves the stream null, which leads to onLoadFailed instead of an
			// exception.
			if (assetPath != null) {
				in = LeBasicContainer.sContext.getAssets().open(assetPath);
			}
			if (in != null) {
				byte[] buf = new byte[1024];
				while(true) {
					int len = in.read(buf);
					if (len == -1) {
						break;
					}
					dataOut.write(buf, 0, len);
				}
				onTextLoaded(new String(buffer.toByteArray(), "utf-8")); //$NON-NLS-1$
			}
			else {
				onLoadFailed();
			}
		} catch (FileNotFoundException e) {
			onLoadFailed();
			Logger.error(e);
			
		} catch (Exception e) {
			onLoadFailed();
			Logger.error(e);
			
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.error(e);
					
				}
			}
		}
	}

	/**
	 * readAsset runs inside the posted task, so the callbacks fire from that task rather than from
	 * within load.
	 */
	public void load() {
		LeThreadCore.getInstance().post(new LeThreadTask() {
			@Override
			public void runSafely() {
				readAsset();
			}
		});
	}
	
	/**
	 * Empty hooks for subclasses to override.
	 */
	protected void onTextLoaded(String text) {
		
	}
	
	protected void onLoadFailed() {		
		
	}
}
