/*
 * Builds a signed ad request. prepareRequest picks the headers by the useS2s flag, then serializes
 * a JSON body that describes one ad slot, the app and the device. A single timestamp from
 * prepareRequest feeds both buildSignature and buildRequestBody, so the signed value equals the
 * body's id and time fields. Whether the bundle contains "zui" selects which pid and position id
 * pair goes into both the signature and the body.
 */
package unnamed;

import com.lenovo.browser.core.net.LeNetStatus;

import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.webkit.basic.UserAgentItem;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class S2sAdRequest extends NetworkTask {
    private boolean useS2s = false;

    // for zui
    private String pidZui = "YOUR_ZUI_PID";
    private String positionIdZui = "YOUR_ZUI_POSITION_ID";

    // for non-zui
    private String pid = "YOUR_PID";
    private String positionId = "YOUR_POSITION_ID";

    private String bundle;

    public S2sAdRequest(String url, boolean useS2s,String bundle) {
        super(url);
        this.useS2s = useS2s;
        this.bundle = bundle;
    }

    /**
     * Concatenates a query-style string in a fixed order and hands it to StringHelper.digest. For
     * timestamp 1000 and a null bundle, the input begins with "pid=" + pid +
     * "&adtype=4&timestamp=1000&os=1&secret=".
     */
    private String buildSignature(long timestamp) {
        // signed over pid, ad type, timestamp, os and secret
        String content = "pid=" +
                (bundle != null && bundle.contains("zui") ? pidZui : pid)
                + "&adtype=4&timestamp=" + timestamp + "&os=1&secret=" +
                "YOUR_S2S_SECRET";
        return StringHelper.digest(content);
    }

    private String buildRequestBody(long timestamp) {
        // Any exception while reading device data or building the JSON is caught and yields an
        // empty string. prepareRequest still sends that as a zero-length body.
        try {
            // The size map is read twice and each value is cast to int. Both values are reused for
            // the slot size (w, h) and the device size (sw, sh).
            int w = (int) DeviceUtils.getScreenSize().get("width");
            int h = (int) DeviceUtils.getScreenSize().get("height");

            JSONObject root = new JSONObject();
            root.put("id", String.valueOf(timestamp));
            root.put("version", "1.0");

            JSONObject imp = new JSONObject();
            imp.put("positionid", bundle != null && bundle.contains("zui")
                    ? positionIdZui : positionId);
            imp.put("adtype", "4");
            imp.put("w", w);
            imp.put("h", h);

            JSONArray ctypes = new JSONArray();
            ctypes.put("1");
            imp.put("ctype", ctypes);

            JSONArray imps = new JSONArray();
            imps.put(imp);

            root.put("imp", imps);

            JSONObject app = new JSONObject();
            app.put("pid", bundle != null && bundle.contains("zui") ? pidZui : pid);
            app.put("id", String.valueOf(timestamp));
            app.put("bundle", bundle);
            app.put("name", "greentea");
            app.put("appv", "8.6.0.0");
            // Both lestore keys are added only when that package is installed; otherwise they are
            // absent from the app object.
            if(ApkUtils.isInstalled("com.lenovo.leos.appstore")) {
                int lestoreversion = ApkUtils.getVersionCode("com.lenovo.leos.appstore");
                app.put("lestorepkg", "com.lenovo.leos.appstore");
                app.put("lestorevcode", lestoreversion);
            }

            root.put("app", app);

            JSONObject device = new JSONObject();
            device.put("type", "4");
            device.put("ua", UserAgentItem.getUserAgentManually());
            device.put("anid", DeviceUtils.getAndroidId());
            device.put("imei", DeviceUtils.getImei());
            device.put("mac", DeviceUtils.getMac());
            device.put("imsi", DeviceUtils.getImsi());
            device.put("lang", Locale.getDefault().getLanguage());
            device.put("brand", DeviceUtils.getBrand());
            device.put("model", DeviceUtils.getModel());
            device.put("os", "1");
            device.put("osv", DeviceUtils.getOsVersion());
            // Sends "1" when LeNetStatus reports Wi-Fi and "4" for every other state, including no
            // connection.
            device.put("conntype", LeNetStatus.isWifi() ? "1" : "4");
            device.put("sw", w);
            device.put("sh", h);
            device.put("den", DeviceUtils.getDensity());
            device.put("ori", 1);

            // jb is always 0, because nothing else assigns isroot.
            int isroot = 0;
            device.put("jb", isroot);

            root.put("device", device);
            root.put("time", timestamp);

            return root.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void prepareRequest(NetworkRequest httpRequest) {
        httpRequest.setMethod((byte) 2);

        long timestamp = System.currentTimeMillis();

        Map<String, String> headers;

        // When useS2s is false, the request carries the JSON content type, version and signature
        // headers. When it is true, it carries only a User-Agent header and no signature.
        if(!useS2s) {
            headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("X-CAD-S2S-VER", "2.3.0");
            headers.put("X-CAD-S2S-SIGNITURE", buildSignature(timestamp));
        }else {
            headers = new HashMap<>();
            headers.put("User-Agent",UserAgentItem.getUserAgentManually());
        }
        httpRequest.setHeaders(headers);

        httpRequest.setTimeout(3000);

        String postbody = buildRequestBody(timestamp);
        // getBytes uses the platform default charset, and the length is computed with the same
        // encoding, so it matches the body bytes.
        httpRequest.setBody(postbody.getBytes());
        httpRequest.setContentLength(postbody.getBytes().length);
    }
}
