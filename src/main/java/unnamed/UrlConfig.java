/*
 * Holds one lazily built singleton that maps each server endpoint to an IssueUrl entry, created in
 * the constructor from a group, an id and either a path with base addresses or a full default
 * address. Accessor methods hand callers the entry's getResolvedUrl or getUrl result. preloadAll
 * walks all IssueUrl fields by reflection in a background task, calls resolve on each, then
 * notifies the single registered ConfigListener. UrlIssueRequest sets that listener and starts
 * preloadAll after each response it handles, and both request classes take their own addresses
 * from here. ServiceUrls builds two further addresses from fixed bases without touching the
 * singleton.
 */
package unnamed;

import java.lang.reflect.Field;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeAsyncTask;

public class UrlConfig {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static UrlConfig instance;
    /**
     * preloadAll finds entries by reflecting over fields of exact type IssueUrl, so a new endpoint
     * declared as an IssueUrl field here is resolved there with no other change.
     */
    private IssueUrl bookmarkLogin;
    private IssueUrl bookmarkPut;
    private IssueUrl bookmarkGet;
    private IssueUrl navBanner;
    private IssueUrl downloadIntercept;
    private IssueUrl menuAd;
    private IssueUrl navHotword;
    private IssueUrl navSite;
    private IssueUrl netAuth;
    private IssueUrl homeOperation;
    private IssueUrl uniVersion;
    private IssueUrl urlIssue;
    private IssueUrl urlSuggest;
    private IssueUrl defaultSearch;
    private IssueUrl classifySearch;
    private IssueUrl adBlock;
    private IssueUrl pluginIssue;
    private IssueUrl forceUpdate;
    private IssueUrl queryImage;
    private IssueUrl rabbitCheck;
    private IssueUrl appSearch;
    private IssueUrl preciseSearch;
    private IssueUrl safeAddress;
    private IssueUrl baiduSug;
    private IssueUrl taobaoSug;
    private IssueUrl lestoreRegister;
    private IssueUrl lestoreUpdate;
    private IssueUrl blackList;
    private IssueUrl newsCategory;
    private IssueUrl leftScreenVideoStatistics;
    private IssueUrl leftScreenVideoLike;
    private IssueUrl finishRewardPointTask;
    private IssueUrl checkRewardPoint;
    private IssueUrl checkRewardPointTask;
    private IssueUrl rewardPointMall;
    private IssueUrl login;
    private IssueUrl newsCommentMessage;
    private IssueUrl newFlowGet;
    private IssueUrl newsToutiaoReport;
    private IssueUrl newInfoTypeGet;
    private IssueUrl newToutiaoTokenGet;
    private IssueUrl newsMarqueeGet;
    private IssueUrl liteappUrl;
    private IssueUrl sync;
    private IssueUrl bookmarkSync;
    private IssueUrl feedbackList;
    private IssueUrl feedbackReply;
    private IssueUrl feedbackSave;
    private IssueUrl hotQuestion;
    private IssueUrl naviUrl;
    private IssueUrl jumpPrefix;
    private IssueUrl aboutUrl;
    private IssueUrl nextAgent;
    private IssueUrl readMode;
    private IssueUrl browser;
    private IssueUrl qappList;
    private IssueUrl splashConfig;
    private IssueUrl redSite;
    private IssueUrl getUserCredit;
    private IssueUrl selfUpdate;
    private IssueUrl checkUpdateRelease;
    private IssueUrl webVideoList;
    private IssueUrl hotwordsList;
    /**
     * The one listener notified when preloadAll finishes; null means nobody is told.
     */
    private ConfigListener listener;

    private UrlConfig() {
        // create takes a group, an id and a path without a host; the three bookmark entries use
        // group "2" with numeric ids, the other create entries use group "4" with named ids.
        bookmarkLogin = IssueUrl.create("2", "1", "bookmark/login");
        bookmarkPut = IssueUrl.create("2", "2", "bookmark/put");
        bookmarkGet = IssueUrl.create("2", "3", "bookmark/get");
        // createWithCustomBase adds two base addresses after the path; here both are equal, while
        // some entries further down pass two different ones.
        navBanner = IssueUrl.createWithCustomBase("4", "nav_banner", "/data/navbanner/get", "https://service.example/", "https://service.example/");
        downloadIntercept = IssueUrl.createWithCustomBase("4", "download_intercept", "/intercept_download/status", "https://service.example/", "https://service.example/");
        menuAd = IssueUrl.createWithCustomBase("4", "menu_ad", "/data/menu_ad/get", "https://service.example/", "https://service.example/");
        navHotword = IssueUrl.create("4", "nav_hotword", "data/hotword/get");
        navSite = IssueUrl.create("4", "nav_site", "navsite/get");
        netAuth = IssueUrl.create("4", "net_auth", "data/auth/get");
        homeOperation = IssueUrl.create("4", "home_operation", "home/operation/get");
        uniVersion = IssueUrl.create("4", "uni_version", "universion/get");
        urlIssue = IssueUrl.create("4", "url_issue", "urlissue/get");
        urlSuggest = IssueUrl.create("4", "url_suggest", "urlsuggest/get");
        defaultSearch = IssueUrl.create("4", "default_search", "data/default_search/get");
        classifySearch = IssueUrl.create("4", "classify_search", "data/SearchEngine/get");
        adBlock = IssueUrl.create("4", "ad_block", "ad-block/update");
        pluginIssue = IssueUrl.create("4", "plugin_issue", "data/plugin/get");
        forceUpdate = IssueUrl.create("4", "force_update", "updates/get");
        queryImage = IssueUrl.create("4", "query_image", "liteapp/queryimage");
        rabbitCheck = IssueUrl.create("4", "rabbit_check", "check/checkRabbitUrl");
        appSearch = IssueUrl.create("4", "app_search", "data/app/search");
        preciseSearch = IssueUrl.create("4", "precise_search", "data/precise_search/get");
        safeAddress = IssueUrl.create("4", "safe_address", "data/safeAddress/get");
        // createWithDefault takes a complete address instead of a path; this one keeps a %s slot
        // that its accessor returns unfilled for the caller to format.
        baiduSug = IssueUrl.createWithDefault("4", "baidu_sug", "https://m.baidu.com/su?from=YOUR_BAIDU_FROM_ID&ie=utf-8&wd=%s");
        taobaoSug = IssueUrl.createWithDefault("4", "taobao_sug", "http://suggest.taobao.com/sug?code=utf-8&q=%s");
        lestoreRegister = IssueUrl.createWithDefault("4", "lestore_register", "https://store-register.example/ams/api/register");
        lestoreUpdate = IssueUrl.createWithDefault("4", "lestore_update", "https://store-upgrade.example/ams/3.0/queryupgrade.do");
        blackList = IssueUrl.create("4", "black_list", "data/black_list/get");
        newsCategory = IssueUrl.create("4", "news_category", "data/news_category/get");
        // Here the two base addresses differ, as they also do for the news comment, sync,
        // feedback, hot question, release check and web video entries.
        leftScreenVideoStatistics = IssueUrl.createWithCustomBase("4", "left_screen_video_statistics", "/view", "http://feed-staging.example", "http://feed.example");
        leftScreenVideoLike = IssueUrl.createWithCustomBase("4", "left_screen_video_like", "/favor", "http://feed-staging.example", "http://feed.example");
        finishRewardPointTask = IssueUrl.createWithCustomBase("4", "finish_reward_point_task", "/user_credits/client/put_task_new", "https://service.example/", "https://service.example/");
        checkRewardPoint = IssueUrl.createWithCustomBase("4", "check_reward_point", "/user_credits/client/getNew", "https://service.example/", "https://service.example/");
        checkRewardPointTask = IssueUrl.createWithCustomBase("4", "check_reward_point_task", "/user_credits/client/get_tasks", "https://service.example/", "https://service.example/");
        rewardPointMall = IssueUrl.createWithCustomBase("4", "reward_point_mall", "/user_credits/client/mall", "https://service.example/", "https://service.example/");
        login = IssueUrl.createWithCustomBase("4", "login", "/UserCenter/GTUser/login", "https://service.example/", "https://service.example/");
        newsCommentMessage = IssueUrl.createWithCustomBase("4", "news_comment_message", "/usercenter/message/comment", "http://backend-staging.example", "http://backend.example");
        newFlowGet = IssueUrl.createWithCustomBase("4", "new_flow_get", "data/fetch_news/fetch", "https://service.example/", "https://service.example/");
        // The path may carry its own query string, as here and for new_info_type_get.
        newsToutiaoReport = IssueUrl.createWithCustomBase("4", "news_toutiao_report", "data/fetch_news/report?to=toutiao", "https://service.example/", "https://service.example/");
        newInfoTypeGet = IssueUrl.createWithCustomBase("4", "new_info_type_get", "data/fetch_news/get_type?ver=2", "https://service.example/", "https://service.example/");
        newToutiaoTokenGet = IssueUrl.createWithCustomBase("4", "new_toutiao_token_get", "data/fetch_news/get_token", "https://service.example/", "https://service.example/");
        newsMarqueeGet = IssueUrl.createWithCustomBase("4", "news_marquee_get", "data/read_banner/get", "https://service.example/", "https://service.example/");
        // Entries are spread over groups "2", "4", "5", "6" and "9"; this is the first one in
        // group "5".
        liteappUrl = IssueUrl.createWithDefault("5", "liteapp_url", "http://miniapps.example/exlite");
        sync = IssueUrl.createWithCustomBase("9", "sync", "/usercenter/sync", "http://backend-staging.example", "http://backend.example");
        bookmarkSync = IssueUrl.createWithCustomBase("9", "bookmark_sync", "/browser/bookmark/getBookmark", "https://gateway.example", "https://gateway.example");
        feedbackList = IssueUrl.createWithCustomBase("9", "feedback_list", "/usercenter/feedback", "http://backend-staging.example", "http://backend.example");
        feedbackReply = IssueUrl.createWithCustomBase("9", "feedback_reply", "/usercenter/feedback/reply", "http://backend-staging.example", "http://backend.example");
        feedbackSave = IssueUrl.createWithCustomBase("9", "feedback_save", "/usercenter/feedback", "http://backend-staging.example", "http://backend.example");
        hotQuestion = IssueUrl.createWithCustomBase("9", "hot_question", "/op/hot-question", "http://backend-staging.example", "http://backend.example");
        // naviUrl and jumpPrefix take fixed full addresses in group "5"; the first carries a query
        // string of its own.
        naviUrl = IssueUrl.createWithDefault("5", "navi_url", "http://portal.example/new/?lefr=lebrowser");
        jumpPrefix = IssueUrl.createWithDefault("5", "jump_prefix", "http://jump.example/jump/");
        // createWithFallback takes, besides the default address, a fourth argument holding JSON
        // text with two fields.
        aboutUrl = IssueUrl.createWithFallback("5", "about_url", "http://t.cn/8sne4Tu", "{\"qq\":\"000000000\", \"key\":\"YOUR_QQ_GROUP_KEY\"}");
        // This entry and the next two form group "6", each built from a full default address.
        nextAgent = IssueUrl.createWithDefault("6", "next_agent", "http://downloads.example/kernel/nextagent/nextagent.dat");
        readMode = IssueUrl.createWithDefault("6", "read_mode", "http://downloads.example/kernel/readmode/readmode.dat");
        browser = IssueUrl.createWithDefault("6", "browser", "https://appstore.example/redsea/com.lenovo.browser?rank_code=search_1_%E7%BB%BF%E8%8C%B6%E6%B5%8F%E8%A7%88%E5%99%A8&num=1");
        qappList = IssueUrl.createWithDefault("5", "qapp_list", "https://quickapps.example/quickAppStore/api/inner/getAllQuickApps");
        // splash_config, red_site and self_update all use the path "/data/switches/get" with the
        // same bases and are told apart only by their ids.
        splashConfig = IssueUrl.createWithCustomBase("4", "splash_config", "/data/switches/get", "https://service.example/", "https://service.example/");
        redSite = IssueUrl.createWithCustomBase("4", "red_site", "/data/switches/get", "https://service.example/", "https://service.example/");
        getUserCredit = IssueUrl.createWithCustomBase("4", "get_user_credit", "UserCenter/GTUser/getNew", "https://service.example/", "https://service.example/");
        selfUpdate = IssueUrl.createWithCustomBase("4", "self_update", "/data/switches/get", "https://service.example/", "https://service.example/");
        checkUpdateRelease = IssueUrl.createWithCustomBase("4", "new_check_update", "/browser-service-api/release", "http://platform-staging.example/cloud-mobile-browser", "https://platform.example/cloud-mobile-browser");
        webVideoList = IssueUrl.createWithCustomBase("4", "web_video_list", "/video-website-access/config", "https://platform-staging.example/cloud-mobile-browser/api", "https://platform.example/cloud-mobile-browser/api");
        hotwordsList = IssueUrl.createWithCustomBase("4", "new_check_update", "/browser-service-api/hotwords/list", "https://gateway.example", "https://gateway.example");
    }

    /**
     * The unsynchronized first check skips locking once the instance exists; the check inside the
     * lock stops two threads that both saw null from each building one.
     */
    public static UrlConfig getInstance() {
        if (instance == null) {
            synchronized (UrlConfig.class) {
                // The constructor builds every entry, so the first caller pays for all of them
                // while holding the lock.
                if (instance == null) {
                    instance = new UrlConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Accessors return either getResolvedUrl or getUrl of one entry, as each line shows;
     * readModeUrl uses the resolved form and browserUrl the plain one.
     */
    public String readModeUrl() { return readMode.getResolvedUrl(); }

    public String browserUrl() { return browser.getUrl(); }

    public String blackListUrl() { return blackList.getUrl(); }

    public String loginUrl() { return login.getUrl(); }

    /**
     * The three feedback accessors and hotQuestionUrl read entries whose two base addresses
     * differ.
     */
    public String feedbackListUrl() { return feedbackList.getResolvedUrl(); }

    public String feedbackReplyUrl() { return feedbackReply.getResolvedUrl(); }

    public String feedbackSaveUrl() { return feedbackSave.getResolvedUrl(); }

    public String hotQuestionUrl() { return hotQuestion.getResolvedUrl(); }

    /**
     * The four news accessors here all return getUrl, not the resolved form.
     */
    public String newFlowGet() { return newFlowGet.getUrl(); }

    public String newsToutiaoReportUrl() { return newsToutiaoReport.getUrl(); }

    public String newInfoTypeUrl() { return newInfoTypeGet.getUrl(); }

    public String newTokenUrl() { return newToutiaoTokenGet.getUrl(); }

    public String splashConfigUrl() { return splashConfig.getResolvedUrl(); }

    public String redSiteUrl() { return redSite.getResolvedUrl(); }

    public String selfUpdateUrl() { return selfUpdate.getResolvedUrl(); }

    public String checkUpdateReleaseUrl() { return checkUpdateRelease.getResolvedUrl(); }

    public String webVideoListUrl() { return webVideoList.getResolvedUrl(); }

    public String hotwordsListUrl() { return hotwordsList.getResolvedUrl(); }

    /**
     * Keeps a single listener, so each call replaces the previous one; UrlIssueRequest sets a new
     * one on every response it handles.
     */
    public void setListener(ConfigListener listener) { this.listener = listener; }

    /**
     * Every call starts a separate task, so two calls resolve each entry twice and notify the
     * listener twice.
     */
    public void preloadAll() {
        new SafeAsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... params) {
                Logger.debug("dev LePublishBridger loadDataSuccess");
                // Resolves every IssueUrl field of this config in the background.
                Field[] fields = UrlConfig.class.getDeclaredFields();
                if (fields != null) {
                    for (Field field : fields) {
                        // The exact type test skips the static instance and the listener;
                        // ServiceUrls' strings are never listed, as they are declared in the
                        // nested class.
                        if (field.getType().equals(IssueUrl.class)) {
                            // Required because every entry field is private.
                            field.setAccessible(true);
                            try {
                                // Values are read from the UrlConfig this task was created by.
                                Object value = field.get(UrlConfig.this);
                                if (value != null) {
                                    if (value instanceof IssueUrl) {
                                        IssueUrl issueUrl = (IssueUrl) value;
                                        issueUrl.resolve();
                                    }
                                }
                            } catch (IllegalAccessException e) {
                                // A failure on one field is printed and the loop moves on to the
                                // next.
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // onPostExecute ignores this result and only checks the listener.
                return "ok";
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
            }

            @Override
            protected void onPostExecute(String result) {
                // The listener is read when the task ends, so one set after preloadAll was called
                // but before it finishes is still notified.
                if (UrlConfig.this.listener != null) {
                    UrlConfig.this.listener.onLoaded();
                }
            }
        }.execute();
    }

    /**
     * The bookmark entries in group "2" are read in resolved form.
     */
    public String bookmarkLoginUrl() { return bookmarkLogin.getResolvedUrl(); }

    public String bookmarkPutUrl() { return bookmarkPut.getResolvedUrl(); }

    public String bookmarkGetUrl() { return bookmarkGet.getResolvedUrl(); }

    public String navSiteUrl() { return navSite.getResolvedUrl(); }

    public String downloadInterceptUrl() { return downloadIntercept.getResolvedUrl(); }

    public String menuAdUrl() { return menuAd.getResolvedUrl(); }

    public String navHotwordUrl() { return navHotword.getResolvedUrl(); }

    public String safeAddressUrl() { return safeAddress.getUrl(); }

    /**
     * UniVersionRequest reads this in its constructor and passes the value current at that moment
     * to NetworkTask.
     */
    public String uniVersionUrl() { return uniVersion.getResolvedUrl(); }

    public String urlIssueUrl() { return urlIssue.getResolvedUrl(); }

    /**
     * Same entry as urlIssueUrl, read through getUrl instead of getResolvedUrl, giving callers
     * both forms.
     */
    public String urlIssueBackupUrl() { return urlIssue.getUrl(); }

    public String urlSuggestUrl() { return urlSuggest.getResolvedUrl(); }

    public String defaultSearchUrl() { return defaultSearch.getResolvedUrl(); }

    /**
     * adBlockUrl returns getUrl although its entry was made with create, as do safeAddressUrl and
     * blackListUrl.
     */
    public String adBlockUrl() { return adBlock.getUrl(); }

    public String queryImageUrl() { return queryImage.getResolvedUrl(); }

    public String rabbitCheckUrl() { return rabbitCheck.getResolvedUrl(); }

    public String appSearchUrl() { return appSearch.getResolvedUrl(); }

    /**
     * Returned with its %s slot still in place.
     */
    public String baiduSugUrl() { return baiduSug.getUrl(); }

    public String lestoreRegisterUrl() { return lestoreRegister.getUrl(); }
    /**
     * Both store addresses come from createWithDefault entries and are returned through getUrl.
     */
    public String lestoreUpdateUrl() { return lestoreUpdate.getUrl(); }

    public String liteappUrl() { return liteappUrl.getResolvedUrl(); }

    /**
     * bookmarkSyncUrl uses the plain form of a group "9" entry with equal bases.
     */
    public String bookmarkSyncUrl() { return bookmarkSync.getUrl(); }

    public String naviUrlValue() { return naviUrl.getResolvedUrl(); }

    /**
     * naviUrl, jumpPrefix and nextAgent are createWithDefault entries, yet these accessors return
     * the resolved form.
     */
    public String jumpPrefixUrl() { return jumpPrefix.getResolvedUrl(); }

    public String nextAgentUrl() { return nextAgent.getResolvedUrl(); }

    /**
     * onLoaded is called from preloadAll's onPostExecute once every entry field has been visited.
     */
    public interface ConfigListener { void onLoaded(); }

    /**
     * Builds two addresses from fixed bases without IssueUrl, so they never change with
     * preloadAll.
     */
    public static class ServiceUrls {
        /**
         * echo returns its argument unchanged; both bases are set once when ServiceUrls is first
         * loaded.
         */
        private static String browserBaseUrl = echo("https://gateway.example");
        private static String cloudBaseUrl = echo("https://platform.example");

        /**
         * Returns the cloud base followed by a fixed weather path; nothing here reaches
         * UrlConfig.getInstance.
         */
        public static String localWeatherUrl() { return cloudBaseUrl + "/cloud-weather/weather/localWeather"; }

        private static String echo(String value) { return value; }

        /**
         * Joins the fixed base with the same path the hotwordsList entry uses, independent of that
         * entry's resolution.
         */
        public static String hotwordsListUrl() { return browserBaseUrl + "/browser-service-api/hotwords/list"; }
    }
}
