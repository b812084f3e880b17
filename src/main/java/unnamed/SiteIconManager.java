/*
 * Network task that acts as its own callback to look up a status per host. checkHost remembers the
 * host and sends a request with a host parameter. A successful reply goes through ResponseParser,
 * and result.status is stored under the remembered host before event code 210 is broadcast after
 * 50 ms. isSafeAddress2 then answers from that map and returns true only for status 1.
 */
package unnamed;

import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import android.text.TextUtils;

import java.util.TreeMap;

import org.json.JSONObject;

public class SiteIconManager extends NetworkTask implements
        NetworkTask.NetworkTaskCallback {

    private TreeMap<String, Integer> hostStatuses;
    private String host;

    public SiteIconManager(String url) {
        super(url);
        this.hostStatuses = new TreeMap();
        this.setUrl(this.getUrl());
        this.setCallback(this);
    }

    public void onReceiveHeadSuccess() {
    }

    public void onReceiveSuccess(byte[] data) {
        try {
            JSONObject e = ResponseParser.parseResponse(new String(data), this.getClass().getName());
            if (e != null) {
                this.parseStatus(e);
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }

    }

    private boolean parseStatus(JSONObject jsonResponse) {
        try {
            JSONObject e = jsonResponse.getJSONObject("result");
            int status = e.getInt("status");
            // Filed under the host from the latest checkHost call, not under anything in the
            // reply.
            this.hostStatuses.put(this.host, Integer.valueOf(status));
            LeEventCenter.getInstance().broadcastEventDelayed(210, 50L);
        } catch (Exception ex) {
            Logger.error(ex);
        }

        return false;
    }

    public void checkHost(String host) {
        String params = "&host=" + host;
        this.host = host;
        this.request(params, false, null);
    }

    public boolean isSafeAddress2(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            if (this.hostStatuses == null) {
                this.hostStatuses = new TreeMap();
            }

            // Looked up exactly as given, so it must be the same string that was passed to
            // checkHost; an unchecked host gives null and therefore false.
            Integer i = this.hostStatuses.get(url);
            Logger.debug("CM isSafeAddress() host / status = " + url + " / " + i);
            return i != null && i.intValue() == 1;
        }
    }

    public void onRequestFail() {
    }
}
