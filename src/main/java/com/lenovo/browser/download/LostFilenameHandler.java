package com.lenovo.browser.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.download.facade.FileNameDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Finds the name a download is saved under. A name the caller gives, or one that the Content-Disposition, the URL
 * or the type tell, is used at once. When none of them tells it (the name is lost), the server is asked for the
 * headers (HEAD, with the page's cookie, referer and user agent); when they do not tell it either, the user names
 * the file in the file-name dialog. The callback then gets the name, on the UI thread.
 */
public class LostFilenameHandler {
    /** The name URLUtil.guessFileName gives when nothing tells it. */
    private static final String UNKNOWN_NAME = "downloadfile";
    /** The extension URLUtil.guessFileName gives when neither the URL nor the type tells one. */
    private static final String UNKNOWN_EXTENSION = ".bin";

    private final Context mContext;
    private final DownloadManagerWrapper.DownloadRequest mRequest;
    private final URL mUrl;
    private final String mOriginalFileName;
    private final List<Pair<String, String>> mHeaders;
    private final String mUserAgent;
    private final boolean mNeedOpenInNewTab;
    private final Callback mCallback;
    private final DownloadMeta.Info mWebViewInfo;
    private final DownloadMeta.Info mHeaderInfo;

    public interface Callback {
        void onResolved(FileNameDialog.DialogParams params);
    }

    public LostFilenameHandler(Context context, DownloadManagerWrapper.DownloadRequest request, URL url,
                               String originalFileName, List<Pair<String, String>> headers, String userAgent,
                               boolean needOpenInNewTab, Callback callback, DownloadMeta.Info webViewInfo,
                               DownloadMeta.Info headerInfo) {
        mContext = context;
        mRequest = request;
        mUrl = url;
        mOriginalFileName = originalFileName;
        mHeaders = headers;
        mUserAgent = userAgent;
        mNeedOpenInNewTab = needOpenInNewTab;
        mCallback = callback;
        mWebViewInfo = webViewInfo;
        mHeaderInfo = headerInfo;
    }

    /**
     * Lost: nothing told a name (URLUtil's "downloadfile"), or only an unknown type (its ".bin") that the URL itself
     * does not have.
     */
    boolean isLost(String name) {
        return TextUtils.isEmpty(name) || name.startsWith(UNKNOWN_NAME)
                || (name.endsWith(UNKNOWN_EXTENSION) && !mUrl.getPath().endsWith(UNKNOWN_EXTENSION));
    }

    private String guess(DownloadMeta.Info info) {
        if (!TextUtils.isEmpty(mOriginalFileName)) {
            return mOriginalFileName;
        }
        return DownloadHelper.guessFileName(mUrl.toString(), info.contentDisposition, info.mimeType);
    }

    public void start() {
        final String name = guess(mWebViewInfo);
        if (!isLost(name)) {
            resolve(name);
            return;
        }
        new Thread(new SafeRunnable() {
            @Override
            public void runSafely() {
                probeHeaders();
                final String probed = guess(mHeaderInfo);
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        if (isLost(probed)) {
                            askName(probed);
                        } else {
                            resolve(probed);
                        }
                    }
                });
            }
        }, "LostFilenameHandler").start();
    }

    /**
     * Fills the header info from the server's answer to HEAD; what the server does not say stays as it was.
     */
    void probeHeaders() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) mUrl.openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            for (Pair<String, String> header : mHeaders) {
                conn.setRequestProperty(header.first, header.second);
            }
            if (!TextUtils.isEmpty(mUserAgent)) {
                conn.setRequestProperty("User-Agent", mUserAgent);
            }
            if (conn.getResponseCode() < 400) {
                String disposition = conn.getHeaderField("Content-Disposition");
                if (!TextUtils.isEmpty(disposition)) {
                    mHeaderInfo.contentDisposition = disposition;
                }
                String type = conn.getContentType();
                if (!TextUtils.isEmpty(type)) {
                    int semicolon = type.indexOf(';');
                    mHeaderInfo.mimeType = semicolon < 0 ? type : type.substring(0, semicolon).trim();
                }
                long length = conn.getContentLengthLong();
                if (length >= 0) {
                    mHeaderInfo.contentLength = length;
                }
            }
        } catch (IOException e) {
            // the names known so far stay
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private FileNameDialog.DialogParams params(String name) {
        FileNameDialog.DialogParams params = new FileNameDialog.DialogParams(
                mContext.getString(R.string.down_file_name_title), name, null, 0);
        params.url = mUrl.toString();
        params.fileName = name;
        params.fileInfo = mRequest;
        return params;
    }

    private void resolve(String name) {
        mCallback.onResolved(params(name));
    }

    private void askName(String name) {
        final FileNameDialog.DialogParams params = params(name);
        final FileNameDialog dialog = new FileNameDialog(mContext, params, null);
        final FileNameDialog.NameInputView input = dialog.new NameInputView(mContext);
        input.editText1.setText(name);
        input.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typed = input.editText1.getText().toString().trim();
                if (typed.isEmpty()) {
                    return;
                }
                dialog.dismiss();
                params.fileName = typed;
                mCallback.onResolved(params);
            }
        });
        input.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(input);
        dialog.showWithAnim();
    }
}
