package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lenovo.browser.LeApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Reads an asset file off the UI thread and delivers it to a ResponseCallback on the HTTP client's
 * handler, falling back to the main thread.
 */
public class AssetRequestLoader<T> {

	private Handler handler;
	
	/**
	 * Read asset file which in assets folder
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String readAsset(Context context, String fileName) {
		// Returns "" when the context or name is missing or reading fails; callers treat empty as
		// failure.
		String content = "";
		try {
			if (context != null && !TextUtils.isEmpty(fileName)) {
				InputStream is = context.getAssets().open(fileName);
				content = readStream(is);
			}
		} catch (Exception e) {
		}
		return content;
	}


	private static String readStream(InputStream is) {
		InputStreamReader inputStreamReader = null;
		try {
			// If UTF-8 were rejected the reader would be null, and readLine would throw an
			// exception that readStream does not catch.
			inputStreamReader = new InputStreamReader(is, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				// Lines are rejoined with "\n", so the result always ends with a newline, and CRLF
				// endings become LF.
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Read an asset and deliver it to the callback on the handler thread
	 * @param fileName
	 * @param callback
	 */
	public void requestAsset(final String fileName, final ResponseCallback<T> callback) {
		handler = HttpClient.INIT.getHandler();
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		ThreadManager.getInstance().execute(Priority.NORMAL, new Runnable() {
			@Override
			public void run() {
				final HttpResult result = new HttpResult();
				String resultStr;
				if (LeApplication.instance != null && !TextUtils.isEmpty(resultStr = readAsset(LeApplication.instance, fileName))) {
					result.setData(resultStr);
					// Conversion runs on the worker thread before the post, so onSuccess receives
					// already-parsed data.
					callback.convertResponse(result);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(result);
							callback.onFinish();
						}
					});
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// On failure the result gets an error, so onError is called and onFinish
							// ends the request on this path.
							result.setError(new IOException("cannot read asset " + fileName));
							callback.onError(result);
							callback.onFinish();
						}
					});
				}

			}
		});
	}

}
