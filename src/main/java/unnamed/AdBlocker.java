/*
 * Gates ad blocking on the "setting_ad" preference and ties rule loading, request blocking and
 * element-hiding injection together behind one lazily created instance. init loads a rule
 * subscription on a background thread into the shared static UrlMatcher. It uses the downloaded
 * kernel file and falls back to a bundled asset. It also loads a frame-host whitelist from the
 * extra kernel file on another thread. shouldBlockRequest turns away main documents, first-party
 * requests and whitelisted frame origins before it asks the matcher. The inject methods pass
 * element-hiding work to ElemHideInjector only when the setting is on and the page host is not in
 * the frame-host whitelist.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.webkit.LeWebView;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;

public class AdBlocker {

    /**
     * Both rule files live in the app data directory: kernel.dat holds subscription rules, and
     * kernel_extra.dat holds frame hosts separated by whitespace.
     */
    public static final String kernelFilePath = StoragePaths.getDataPath() + "/kernel.dat";
    public static final String kernelExtraFilePath = StoragePaths.getDataPath() + "/kernel_extra.dat";

    /**
     * Shared by every caller. Subscriptions parsed on worker threads are added to it, and until
     * the first one lands, matches returns false because its keyword index is empty.
     */
    public static UrlMatcher matcher = new UrlMatcher();

    /**
     * Loaded subscriptions, consulted only so that a second load with the same title (the file or
     * asset path) is skipped.
     */
    private ArrayList<Subscription> subscriptions = new ArrayList<>();
    /**
     * Frame hosts whose requests are never blocked and whose pages get no element-hiding
     * injection; filled by loadFrameHostWhitelistAsync and read under this object's lock.
     */
    private HashSet<String> frameHostWhitelist = new HashSet<>();

    private static AdBlocker instance = null;

    public static AdBlocker getInstance() {
        if (instance == null) {
            instance = new AdBlocker();
        }
        return instance;
    }

    /**
     * When the preference is off, this call loads no rules and no whitelist.
     */
    public void init(final Context context) {
        boolean settingsOn = isAdEnabled();

        if (!settingsOn) {
            Log.d("AdTerminator", "settings is off, not init!");
            return;
        }

        // A downloaded kernel rule file takes priority; the bundled asset rules are read only when
        // that file is missing, empty or unreadable, or the arguments are empty.
        if (!loadSubscriptionFile(context, kernelFilePath)) {
            // from APK
            loadAbpRules(context, "adterminator/abp_block_rules");
        }

        // The frame-host whitelist is loaded only if the extra file exists; otherwise requests and
        // injections run with an empty whitelist.
        loadExtraFrameHostWhitelist(context, kernelExtraFilePath);
    }

    /**
     * Runs the on-error handler script only on pages isBlockedPage selects: non-https pages whose
     * host contains one fixed host string.
     */
    public void injectOnErrorHandler(LeWebView view) {
        if (!isAdEnabled()) {
            return;
        }
        if (isBlockedPage(view)) {
            ElemHideInjector.injectOnErrorHandler(view);
        }
    }

    public void injectElemHideCss(LeWebView view, String url) {
        if (!isAdEnabled()) {
            return;
        }
        // URLs that cannot be parsed count as whitelisted (see isWhitelistedUrl), so no CSS is
        // injected for them.
        if (isWhitelistedUrl(url)) {
            Log.d("AdTerminator/mercury", "injectElemHideCSS: skip url " + url);
            return;
        }
        ElemHideInjector.injectElemHideCss(view, url);
    }

    public void injectElemHideAppend(LeWebView view, String url, String format, String args) {
        if (!isAdEnabled()) {
            return;
        }
        if (isWhitelistedUrl(url)) {
            Log.d("AdTerminator/mercury", "injectElemHideCSS: skip url " + url);
            return;
        }
        ElemHideInjector.injectElemHideAppend(view, url, format, args);
    }

    public void injectElemHideCookies(LeWebView view, String url) {
        if (!isAdEnabled()) {
            return;
        }
        if (isWhitelistedUrl(url)) {
            Log.d("AdTerminator/mercury", "injectElemHideCookies: skip url " + url);
            return;
        }
        ElemHideInjector.injectElemHideCookies(view, url);
    }

    public void injectElemHideLocals(LeWebView view, String url) {
        if (!isAdEnabled()) {
            return;
        }
        if (isWhitelistedUrl(url)) {
            Log.d("AdTerminator/mercury", "injectElemHideLocals: skip url " + url);
            return;
        }
        ElemHideInjector.injectElemHideLocals(view, url);
    }

    /**
     * Returns true once the file exists and the load has started, not once hosts are in the set;
     * the parse finishes later on a worker thread.
     */
    public boolean loadExtraFrameHostWhitelist(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return false;
        }
        if (!new File(filePath).exists()) {
            return false;
        }
        loadFrameHostWhitelistAsync(context, filePath);
        return true;
    }

    public void loadAbpRules(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        addSubscriptionFromSource(context, null, filePath);
    }

    /**
     * Same as loadExtraFrameHostWhitelist but without a context, which the file-reading worker
     * does not use.
     */
    public boolean loadFrameHostWhitelist(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        loadFrameHostWhitelistAsync(null, filePath);
        return true;
    }

    public boolean loadSubscriptionFile(Context context, String filePath) {
        // 1. 传入的参数有效性检查
        if (context == null || TextUtils.isEmpty(filePath)) {
            return false;
        }

        // 2. 规则文件存在、可读且非空时才加载
        File file = new File(filePath);
        if (!file.canRead() || file.length() == 0) {
            return false;
        }

        // The path doubles as the subscription title, so loading the same path twice adds its
        // rules only once; true means only that parsing was started.
        addSubscriptionFromSource(context, filePath, null);

        return true;
    }

    /**
     * Returns false for main-document requests (code 0), first-party requests and whitelisted
     * frame origins before any rule lookup. A null frameOrigin skips the whitelist check, but
     * UrlMatcher.matches then returns false for the empty origin, so such requests are never
     * blocked.
     */
    public boolean shouldBlockRequest(String requestUrl, String frameOrigin, int contentType, boolean isThirdParty) {
        Log.d("AdTerminator/mercury", "onBeforeURLRequest: url=" + requestUrl + " frameOrigin=" + frameOrigin + " contentType=" + contentType + " third_party=" + isThirdParty);

        if (!isAdEnabled()) {
            return false;
        }

        // 不拦截主文档请求
        if (contentType == 0) {
            return false;
        }

        // 只拦截第三方的请求
        if (!isThirdParty) {
            return false;
        }

        // frameOrigin 不在白名单中
        if (frameOrigin != null && isFrameHostWhitelisted(frameOrigin)) {
            return false;
        }

        // One-slot out parameter: the matcher writes the blocking rule's text, or "[WhiteList]"
        // when the origin host hits an exception rule.
        String[] matchedRules = {null};
        String type = ContentType.getTypeName(contentType);
        if (matchUrl(requestUrl, type, frameOrigin, isThirdParty, matchedRules)) {
            Log.d("AdTerminator/mercury", "block url=" + requestUrl + " frameOrigin="
                    + frameOrigin + " third_part=" + isThirdParty
                    + " matchedRule=" + matchedRules[0]);
            return true;
        } else if (matchedRules[0] != null) {
            Log.d("AdTerminator/mercury", "url=" + requestUrl + " is in whitelist!");
        }
        return false;
    }

    /**
     * Only the first 50 characters of the URL reach the matcher, and the cache key uses that
     * prefix too. For a 120-character URL, characters 50 to 119 are ignored. matchedRules needs at
     * least one slot.
     */
    public boolean matchUrl(String url, String contentTypeName, String frameOrigin, boolean isThirdParty, String[] matchedRules) {
        long begin = System.currentTimeMillis();

        url = url.substring(0, Math.min(50, url.length()));

        boolean res = matcher.matches(url, contentTypeName, frameOrigin, isThirdParty, matchedRules);

        long end = System.currentTimeMillis();

        return res;
    }

    /**
     * Reads and parses at minimum priority off the calling thread and returns at once. filePath
     * takes precedence over assetPath, and whichever is used becomes the title checked by
     * isSubscriptionLoaded. Empty content adds nothing.
     */
    private void addSubscriptionFromSource(final Context context, final String filePath, final String assetPath) { //最终从这里读取规则内容
        if (context == null) {
            return;
        }
        Log.d("AdTerminator", "about to add subscription: ");

        long begin = System.currentTimeMillis();
        Thread thread = new Thread(new SafeRunnable() {
            @Override
            public void runSafely() {
                long begin = System.currentTimeMillis();

                String content = null;
                String title = filePath;
                if (!TextUtils.isEmpty(filePath)) {
                    Log.d("AdTerminator", "loaded  filePath");
                    // The duplicate check runs on the worker, so it sees only subscriptions whose
                    // parse has already finished.
                    if (isSubscriptionLoaded(filePath)) {
                        Log.d("AdTerminator", "already has this subscription loaded");
                        return;
                    }
                    content = FileUtils.readFileText(filePath);
                    title = filePath;
                } else if (!TextUtils.isEmpty(assetPath)) {
                    Log.d("AdTerminator", "loaded  assetPath");
                    if (isSubscriptionLoaded(assetPath)) {
                        Log.d("AdTerminator", "already has this subscription loaded");
                        return;
                    }
                    content = FileUtils.readAssetText(context, assetPath);
                    title = assetPath;
                }

                if (!TextUtils.isEmpty(content)) {
                    Subscription subscription = new Subscription(content, title);
                    addSubscriptionInternal(subscription);
                }

                long end = System.currentTimeMillis();
                String text = "real parse subscription time: " + (end - begin);
                Log.d("AdTerminator", text);
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        long end = System.currentTimeMillis();
        Log.d("AdTerminator", "add subscription time: " + (end - begin));
    }

    /**
     * Keeps the local list, used for duplicate checks, and the matcher's index in step.
     */
    private void addSubscriptionInternal(Subscription subscription) {
        subscriptions.add(subscription);
        matcher.addSubscription(subscription);
    }

    /**
     * Compares titles exactly. Subscription.matchesTitle returns false for empty titles, so an
     * untitled entry never counts as loaded.
     */
    private boolean isSubscriptionLoaded(String filePath) {
        if (subscriptions.size() == 0) {
            return false;
        }
        for (int i = 0; i < subscriptions.size(); ++i) {
            Subscription subscription = subscriptions.get(i);
            if (subscription == null) {
                continue;
            }

            if (subscription.matchesTitle(filePath)) {
                return true;
            }
        }
        return false;
    }

    // 读取文件较耗时, 放到后台线程中进行
    private synchronized void loadFrameHostWhitelistAsync(final Context context, final String filePath) {
        // Once the set holds any host, later calls return here and the file is not read again.
        if (frameHostWhitelist.size() > 0) {
            Log.d("AdTerminator/mercury", "FHWL is already loaded!");
            return;
        }

        Thread thread = new Thread(new SafeRunnable() { //读取规则文件
            @Override
            public void runSafely() {
                long begin = System.currentTimeMillis();
                String content = null;
                if (!TextUtils.isEmpty(filePath)) {
                    content = FileUtils.readFileText(filePath);
                }
                if (!TextUtils.isEmpty(content)) {
                    // Hosts are split on spaces, carriage returns and newlines, so they can be one
                    // or several per line; duplicates collapse in the set.
                    StringTokenizer st = new StringTokenizer(content, " \r\n", false);
                    while (st.hasMoreTokens()) {
                        String host = st.nextToken();
                        Log.d("AdTerminator/mercury", "mFramehostWhitelists.add: " + host);
                        // Runs on the worker thread under the object's lock, which
                        // isFrameHostWhitelisted also holds while reading.
                        synchronized (AdBlocker.this) {
                            frameHostWhitelist.add(host);
                        }
                    }
                }
                long end = System.currentTimeMillis();
                Log.d("AdTerminator/mercury", "real parse FHWL time: " + (end - begin));
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Exact string match, so subdomains of a listed host are not covered.
     */
    private synchronized boolean isFrameHostWhitelisted(String frameHost) {
        return frameHostWhitelist.contains(frameHost);
    }

    //---------------------------------------------------------------
    private boolean isAdEnabled() {
        // Reads the "setting_ad" boolean preference on each call, defaulting to true, so a change
        // takes effect on the next request or injection.
        return new PrefValue(LePrimitiveType.BOOLEAN, "setting_ad", true).isEnabled();
    }

    /**
     * Returns true when the URL cannot be parsed, so every inject method skips such pages.
     * Otherwise the host must be in the frame-host whitelist exactly.
     */
    private boolean isWhitelistedUrl(String url) {
        String host = null;
        try {
            URL tempUrl = new URL(url);
            host = tempUrl.getHost();
        } catch (Exception ignore) {
        }

        if (host != null) {
            return isFrameHostWhitelisted(host);
        } else {
            Log.d("AdTerminator/mercury", "cannot get host from url " + url + " return true");
            return true;
        }
    }

    /**
     * https pages and parse errors return false, so only other schemes whose host contains the
     * fixed host string qualify.
     */
    private boolean isBlockedPage(LeWebView view) { //判断url是否是屏蔽页
        if (view == null) {
            return false;
        }
        String url = view.getCurrUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // 只有http协议的页面才执行
        URL tempUrl = null;
        try {
            tempUrl = new URL(url);
            if (tempUrl.getProtocol().equals("https")) {
                return false;
            }
            if (tempUrl.getHost().contains("3g.163.com")) {
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }
}
