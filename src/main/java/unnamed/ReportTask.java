/*
 * Sends a request to the given URL with no extra parameter and reports success or failure to the
 * optional ReportTaskCallback; parseContent accepts any response, logging and returning true.
 */
package unnamed;

import com.lenovo.browser.core.Logger;

public class ReportTask extends LeHttpTask implements LeHttpTask.Callback2 {
    /**
     * Public and unchecked; onRequestSuccess and onRequestFailed skip reporting while it is null.
     */
    public ReportTaskCallback callback;

    public ReportTask(String server_url, ReportTaskCallback callback) {
        super(server_url, null,  null);
        this.callback = callback;
        setCallback(this);
    }

    public void execute() {
        requestDirect(null, false, null);
    }

    public void onRequestSuccess(NetworkRequest request)
    {
        if(callback == null)
            return;
        callback.onSuccess();
    }

    protected boolean parseContent(NetworkRequest request, String content, boolean fromCache, boolean useDefault) {
        Logger.log("LeReportTask_success");
        return true;
    }

    public void onSuccess() {

    }

    public void onError() {

    }

    public void onRequestFailed(NetworkRequest request)
    {
        if(callback == null)
            return;
        callback.onFailure();
    }


    public interface ReportTaskCallback {
        void onSuccess();
        void onFailure();
    }
}
