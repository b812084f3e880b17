/*
 * Holds one UrlUnit per server endpoint, built from fixed arguments when the singleton is created,
 * and exposes each through a getter. Most getters return the unit's resolved address, while the
 * user-center, left-screen and reward-point getters read getUrl instead. reloadUrlUnits finds
 * every UrlUnit field by reflection, asks each to resolve again inside a LeSafeTask, and then
 * notifies the single registered LoadDataSuccessCallBack. LeUrlPublishHttpNet installs that
 * callback and triggers the reload after each server reply.
 */
package com.lenovo.browser.push;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LeSafeTask;

import java.lang.reflect.Field;

public class LeUrlPublicPath {
	/**
	 * Created lazily by getInstance; no other code assigns it.
	 */
	private static LeUrlPublicPath instance;

	/**
	 * reloadUrlUnits finds any field declared with type UrlUnit through reflection, so a new
	 * endpoint only needs a field here plus a getter; the field name plays no part.
	 */
	private UrlUnit bookmarkLogin = UrlUnit.create("2", "1", "bookmark/login");
	private UrlUnit bookmarkPut = UrlUnit.create("2", "2", "bookmark/put");
	private UrlUnit bookmarkGet = UrlUnit.create("2", "3", "bookmark/get");

	/**
	 * createWithPrefix receives a relative path and two base prefixes, and the choice between the
	 * prefixes is made inside UrlUnit.
	 */
	private UrlUnit navBanner = UrlUnit.createWithPrefix("4", "nav_banner", "data/navbanner/get",
			"http://fw.alpha.example",
			"http://fw.mb.vendor.example/");

	private UrlUnit navHotword = UrlUnit.create("4", "nav_hotword", "data/hotword/get");
	private UrlUnit navSite = UrlUnit.create("4", "nav_site", "navsite/get");
	private UrlUnit navNews = UrlUnit.create("4", "nav_news", "data_service/news");
	private UrlUnit navCardCards = UrlUnit.create("4", "nav_card_cards", "navcard/getCards");
	private UrlUnit navCardItems = UrlUnit.create("4", "nav_card_items", "navcard/getCardItems");
	private UrlUnit netAuth = UrlUnit.create("4", "net_auth", "data/auth/get");
	private UrlUnit homeOperation = UrlUnit.create("4", "home_operation", "home/operation/get");

	/**
	 * The url_issue unit is also the request address that LeUrlPublishHttpNet is constructed with.
	 */
	private UrlUnit uniVersion = UrlUnit.create("4", "uni_version", "universion/get");
	private UrlUnit urlIssue = UrlUnit.create("4", "url_issue", "urlissue/get");
	private UrlUnit urlSuggest = UrlUnit.create("4", "url_suggest", "urlsuggest/get");
	private UrlUnit defaultSearch = UrlUnit.create("4", "default_search", "data/default_search/get");
	private UrlUnit classifySearch = UrlUnit.create("4", "classify_search", "data/SearchEngine/get");
	private UrlUnit adBlock = UrlUnit.create("4", "ad_block", "ad-block/update");
	private UrlUnit newsTop = UrlUnit.create("4", "news_top", "data/NewsCategoryList/get");
	private UrlUnit netSwitches = UrlUnit.create("4", "net_switches", "net_switches/get");
	private UrlUnit pluginIssue = UrlUnit.create("4", "plugin_issue", "data/plugin/get");
	private UrlUnit forceUpdate = UrlUnit.create("4", "force_update", "updates/get");
	private UrlUnit queryImage = UrlUnit.create("4", "query_image", "liteapp/queryimage");
	private UrlUnit rabbitCheck = UrlUnit.create("4", "rabbit_check", "check/checkRabbitUrl");
	private UrlUnit appSearch = UrlUnit.create("4", "app_search", "data/app/search");

	/**
	 * createWithDefault takes a complete address instead of a relative path.
	 */
	private UrlUnit weather = UrlUnit.createWithDefault("4", "weather", "http://forecast.sina.cn/app/weather/api.php");

	private UrlUnit liteSug = UrlUnit.create("4", "lite_sug", "liteapp/sug");
	private UrlUnit launchPage = UrlUnit.create("4", "launch_page", "data/launch_page/get");

	private UrlUnit preciseSearch = UrlUnit.create("4", "precise_search", "data/precise_search/get");
	private UrlUnit safeAddress = UrlUnit.create("4", "safe_address", "data/safeAddress/get");

	private UrlUnit leftDoodle = UrlUnit.create("4", "left_doodle", "data/LeftScreenDoodle/get");

	/**
	 * The default holds a %s slot, so the returned string is a format template that still has to
	 * be filled, not a ready address.
	 */
	private UrlUnit baiduSug = UrlUnit.createWithDefault("4",
			"baidu_sug", "http://m.baidu.com/su?from=BAIDU_FROM_ID&ie=utf-8&wd=%s");
	/**
	 * Also a template with a %s slot.
	 */
	private UrlUnit taobaoSug = UrlUnit.createWithDefault("4", "taobao_sug",
			"http://suggest.taobao.com/sug?code=utf-8&q=%s");
	private UrlUnit lestoreRegister = UrlUnit.createWithDefault("4", "lestore_register",
			"http://ams.vendor.example/ams/api/register");
	private UrlUnit lestoreUpdate = UrlUnit.createWithDefault("4", "lestore_update",
			"http://ams.vendor.example/ams/3.0/queryupgrade.do");

	private UrlUnit navNewsRecommend = UrlUnit.create("4", "nav_news_recommend", "rs/api/matched");
	private UrlUnit navNewsDetail = UrlUnit.createWithDefault("4", "nav_news_detail",
			"http://newsdetail.partner.example/");

	private UrlUnit blackList = UrlUnit.create("4", "black_list", "data/black_list/get");

	private UrlUnit redPacket = UrlUnit.create("4", "red_packet", "data/red_packet/get");
	private UrlUnit redPacketHit = UrlUnit.create("4", "red_packet_hit", "data/lucky_user/save");
	private UrlUnit redPacketLuckyUser = UrlUnit.create("4", "red_packet_lucky_user",
			"data/lucky_user/update");

	/**
	 * 左屏URL
	 */
	private UrlUnit leftScreenUpdateNews = UrlUnit.createWithPrefix("4",
			"left_screen_update_news", "/update",
			"http://newst.alpha.example",
			"http://news.mb.vendor.example");

	private UrlUnit leftScreenLoadMoreNews = UrlUnit.createWithPrefix("4",
			"left_screen_load_more_news", "/next",
			"http://newst.alpha.example",
			"http://news.mb.vendor.example");

	/**
	 * Carries the same key string as leftScreenUpdateNews and differs only in its path.
	 */
	private UrlUnit leftScreenGetListMore = UrlUnit.createWithPrefix("4",
			"left_screen_update_news", "/getListMore",
			"http://newst.alpha.example",
			"http://news.mb.vendor.example");

	/**
	 * Both prefixes given here are the same address.
	 */
	private UrlUnit leftScreenThirdParty = UrlUnit.createWithPrefix("4",
			"left_screen_update_news", "/api/thirdParty/get",
			"http://ad.alpha.example", "http://ad.alpha.example");

	/**
	 * 积分相关
	 */
	private UrlUnit finishRewardPointTask = UrlUnit.createWithPrefix("4", "finish_reward_point_task",
			"/user_credits/client/put_task", "http://fw.alpha.example/", "http://fw.mb.vendor.example/");

	private UrlUnit checkRewardPoint = UrlUnit.createWithPrefix("4", "check_reward_point",
			"/user_credits/client/get", "http://fw.alpha.example/", "http://fw.mb.vendor.example/");

	private UrlUnit checkRewardPointTask = UrlUnit.createWithPrefix("4", "check_reward_point_task",
			"/user_credits/client/get_tasks", "http://fw.alpha.example/", "http://fw.mb.vendor.example/");

	private UrlUnit rewardPointMall = UrlUnit.createWithPrefix("4", "reward_point_mall",
			"/user_credits/client/mall", "http://fw.alpha.example/", "http://fw.mb.vendor.example/");

	// 登录
	private UrlUnit login = UrlUnit.createWithPrefix("4", "login",
			"/UserCenter/GTUser/login", "https://fw.alpha.example/", "https://fw.mb.vendor.example/");

	// 获取验证码
	private UrlUnit getAuthCode = UrlUnit.createWithPrefix("4", "get_auth_code",
			"/UserCenter/GTUser/sendCaptcha?", "https://fw.alpha.example/", "https://fw.mb.vendor.example/");

	// 获取用户信息
	private UrlUnit getUserInfo = UrlUnit.createWithPrefix("4", "get_userInfo",
			"UserCenter/GTUser/get?token=", "http://fw.alpha.example/", "http://fw.mb.vendor.example/");

	// 更新用户信息
	private UrlUnit updateNickname = UrlUnit.createWithPrefix("4", "update_nickname",
			"UserCenter/GTUser/update", "http://fw.alpha.example/", "http://fw.mb.vendor.example/");

	// 更新用户头像
	private UrlUnit updateUserAvatar = UrlUnit.createWithPrefix("4", "update_user_avatar",
			"UserCenter/GTUser/updateLogo", "http://fw.alpha.example/", "http://fw.mb.vendor.example/");

	//头图天气url
	private UrlUnit headGraphWeather = UrlUnit.createWithPrefix("4", "head_graph_weather",
			"/weather/unit/get", "http://fw.alpha.example", "http://fw.mb.vendor.example");

	//头图天气target url
	private UrlUnit headGraphWeatherTarget = UrlUnit.createWithPrefix("4", "head_graph_weather_target",
			"", "http://tq.m.idea123.cn", "http://tq.m.idea123.cn");

	//头图图片url
	private UrlUnit headGraphPicture = UrlUnit.createWithPrefix("4", "head_graph_picture",
			"/data/LeftScreenFigure/get", "http://fw.alpha.example", "http://fw.mb.vendor.example");

	//评论消息url
	private UrlUnit newsCommentMessage = UrlUnit.createWithPrefix("4", "news_comment_message",
			"/usercenter/message/comment", "http://api.alpha.example", "http://api.mb.vendor.example");

	/**
	 * The first argument varies across units, from "2" to "9". Its meaning is defined by UrlUnit,
	 * and reloadUrlUnits treats every unit alike regardless of it.
	 */
	private UrlUnit liteappUrl = UrlUnit.createWithDefault("5", "liteapp_url", "http://page.mb.vendor.example/exlite");

	private UrlUnit sync = UrlUnit.createWithDefault("9", "sync", "http://api.mb.vendor.example/usercenter/sync");

	private UrlUnit naviUrl = UrlUnit.createWithDefault("5", "navi_url", "http://hao.portal.example/new/?lefr=app");

	private UrlUnit jumpPrefix = UrlUnit.createWithDefault("5", "jump_prefix", "http://mb.vendor.example/jump/");

	/**
	 * createWithFallback takes a second value that here is a JSON object string, not an address;
	 * getAboutKey returns it through getResolvedFallbackUrl.
	 */
	private UrlUnit aboutUrl = UrlUnit.createWithFallback("5", "about_url",
			"http://t.cn/8sne4Tu", "{\"qq\":\"100000000\", \"key\":\"QQ_GROUP_KEY\"}");

	private UrlUnit nextAgent = UrlUnit.createWithDefault("6", "next_agent",
			"http://file.mb.vendor.example/kernel/nextagent/nextagent.dat");

	private UrlUnit readMode = UrlUnit.createWithDefault("6", "read_mode",
			"http://file.mb.vendor.example/kernel/readmode/readmode.dat");

	private UrlUnit browser = UrlUnit.createWithDefault("6", "browser",
			"http://file.mb.vendor.example/client/browser.apk");

	private UrlUnit glContentCollect = UrlUnit.createWithDefault("7", "gl_content_collect", "http://fw.partner.example/greatlibrary/content/put");

	/**
	 * These three units start from an empty default, unlike the other createWithDefault units.
	 */
	private UrlUnit indexApp = UrlUnit.createWithDefault("8", "index_app", "");

	private UrlUnit indexSearch = UrlUnit.createWithDefault("8", "index_search", "");

	private UrlUnit indexTraffic = UrlUnit.createWithDefault("8", "index_traffic", "");

	/**
	 * Private so that getInstance is the only way to obtain one, which keeps a single set of units
	 * for reloadUrlUnits to refresh.
	 */
	private LeUrlPublicPath() {
	}

	/**
	 * The outer null check skips locking once the instance exists. The inner one stops two threads
	 * that both saw null from each creating an instance.
	 */
	public static LeUrlPublicPath getInstance() {
		if (null == instance) {
			synchronized (LeUrlPublicPath.class) {
				if (null == instance) {
					instance = new LeUrlPublicPath();
				}
			}
		}
		return instance;
	}

	public String getLaunchPageUrl() {
		return launchPage.getResolvedUrl();
	}

	public String getPreciseSearchUrl() {
		return preciseSearch.getResolvedUrl();
	}

	public String getBaiduSugUrl() {
		return baiduSug.getResolvedUrl();
	}

	public String getTaobaoSugUrl() {
		return taobaoSug.getResolvedUrl();
	}

	public String getLestoreRegisterUrl() {return lestoreRegister.getResolvedUrl();}

	public String getLestoreUpdateUrl() {return lestoreUpdate.getResolvedUrl();}

	public String getLiteappUrl() {
		return liteappUrl.getResolvedUrl();
	}

	public String getSyncUrl() {
		return sync.getResolvedUrl();
	}

	public String getNaviUrl() {
		return naviUrl.getResolvedUrl();
	}

	public String getJumpPrefixUrl() {
		return jumpPrefix.getResolvedUrl();
	}

	public String getNextAgentUrl() {
		return nextAgent.getResolvedUrl();
	}

	public String getReadModeUrl() {
		return readMode.getResolvedUrl();
	}

	public String getBrowserUrl() {
		return browser.getResolvedUrl();
	}

	public String getGlContentCollectUrl() {
		return glContentCollect.getResolvedUrl();
	}

	/**
	 * getAboutUrl and getAboutKey read the primary and fallback slots of the same unit.
	 */
	public String getAboutUrl() {
		return aboutUrl.getResolvedUrl();
	}

	public String getAboutKey() {
		return aboutUrl.getResolvedFallbackUrl();
	}

	public String getBlackListUrl() { return blackList.getResolvedUrl(); }

	/**
	 * From here, the left-screen and reward-point getters return getUrl instead of getResolvedUrl,
	 * the same accessor that getUrlIssueFallbackUrl uses.
	 */
	public String getLeftScreenUpdateNewsUrl() {
		return leftScreenUpdateNews.getUrl();
	}

	public String getLeftScreenLoadMoreNewsUrl() {
		return leftScreenLoadMoreNews.getUrl();
	}

	public String getLeftScreenGetListMoreUrl() {
		return leftScreenGetListMore.getUrl();
	}

	public String getLeftScreenThirdPartyUrl() {
		return leftScreenThirdParty.getUrl();
	}

	public String getFinishRewardPointTaskUrl() {
		return finishRewardPointTask.getUrl();
	}

	public String getCheckRewardPointUrl() { return checkRewardPoint.getUrl();}

	public String getCheckRewardPointTaskUrl() {return checkRewardPointTask.getUrl();}

	public String getRewardPointMallUrl() {return rewardPointMall.getUrl();}

	/**
	 * The login, auth-code, user-info, nickname and avatar getters also go through getUrl.
	 */
	public String getLoginUrl() { return login.getUrl(); }

	/**
	 * Notified once per completed reloadUrlUnits run, after every unit has been asked to resolve
	 * again.
	 */
	public interface LoadDataSuccessCallBack {
		void onLoadSuccess();
	}

	/**
	 * A single package-private slot. It is read when the reload finishes, so whichever callback is
	 * set at that moment is the one notified.
	 */
	LoadDataSuccessCallBack callback;

	/**
	 * Replaces any earlier callback rather than adding to a list; passing null turns notification
	 * off.
	 */
	public void setLoadDataSuccessCallBack(LoadDataSuccessCallBack callBack) {
		this.callback = callBack;
	}

	public String getGetAuthCodeUrl() { return getAuthCode.getUrl(); }

	public String getIndexAppUrl() { return indexApp.getResolvedUrl(); }

	public String getIndexSearchUrl() { return indexSearch.getResolvedUrl(); }

	public String getIndexTrafficUrl() { return indexTraffic.getResolvedUrl(); }

	public String getUserInfoUrl() {return getUserInfo.getUrl(); }

	public String getUpdateNicknameUrl() { return updateNickname.getUrl(); }

	public String getUpdateUserAvatarUrl() { return updateUserAvatar.getUrl(); }

	/**
	 * The head-graph and comment-message units, although built with createWithPrefix, are read
	 * through getResolvedUrl.
	 */
	public String getHeadGraphWeatherUrl() {return headGraphWeather.getResolvedUrl(); }

	public String getHeadGraphWeatherTargetUrl() {return headGraphWeatherTarget.getResolvedUrl(); }

	public String getHeadGraphPictureUrl() {return headGraphPicture.getResolvedUrl(); }

	public String getNewsCommentMessageUrl() {return newsCommentMessage.getResolvedUrl();}

	public void reloadUrlUnits() {
		// Does the refresh inside a LeSafeTask. The callback fires from onResultReceived once
		// computeResult has gone through every field.
		new LeSafeTask() {
			@Override
			protected String computeResult(String... args) {
				Logger.debug("dev LePublishBridger loadDataSuccess");
				// 通过反射找到所有UrlUnit字段并重新解析
				Field[] fs = LeUrlPublicPath.class.getDeclaredFields();
				// getDeclaredFields returns an empty array rather than null for a class with no
				// fields, so this branch is only a guard.
				if (fs == null) {
					return "ok";
				}
				for (Field f : fs) {
					// An exact type match: a field declared as a subclass of UrlUnit, or as Object
					// holding a UrlUnit, is skipped.
					if (f.getType().equals(UrlUnit.class)) {
						// Needed because every unit field is private.
						f.setAccessible(true);
						try {
							// Reads from the outer LeUrlPublicPath instance that started the task.
							Object o = f.get(LeUrlPublicPath.this);
							if (null != o && o instanceof UrlUnit) {
								UrlUnit urlUnit = (UrlUnit) o;
								urlUnit.resolveAll();
							}
						} catch (IllegalAccessException e) {
							// A failure on one field is printed and the loop moves on to the rest.
							e.printStackTrace();
						}
					}
				}
				// onResultReceived ignores the returned string; it only signals completion.
				return "ok";
			}

			@Override
			protected void onBeforeRun() {

			}

			@Override
			protected void onResultReceived(String result) {
				// Reads the field at completion time, so a callback set after the task started is
				// still the one notified.
				if (callback != null) {
					callback.onLoadSuccess();
				}
			}

			// computeResult never publishes progress, so this stays empty.
			@Override
			protected void onProgressReceived(Integer... progress) {

			}
		}.start();
	}

	public String getBookmarkLoginUrl() {
		return bookmarkLogin.getResolvedUrl();
	}

	public String getBookmarkPutUrl() {
		return bookmarkPut.getResolvedUrl();
	}

	public String getBookmarkGetUrl() {
		return bookmarkGet.getResolvedUrl();
	}

	public String getNavSiteUrl() {
		return navSite.getResolvedUrl();
	}

	public String getNavBannerUrl() {
		return navBanner.getResolvedUrl();
	}

	public String getNavHotwordUrl() {
		return navHotword.getResolvedUrl();
	}

	public String getSafeAddressUrl() {
		return safeAddress.getResolvedUrl();
	}

	public String getNetAuthUrl() {
		return netAuth.getResolvedUrl();
	}

	public String getUniVersionUrl() {
		return uniVersion.getResolvedUrl();
	}

	public String getUrlIssueUrl() {
		return urlIssue.getResolvedUrl();
	}

	/**
	 * The same url_issue unit as getUrlIssueUrl, read through getUrl instead of getResolvedUrl.
	 */
	public String getUrlIssueFallbackUrl() {
		return urlIssue.getUrl();
	}

	public String getUrlSuggestUrl() {
		return urlSuggest.getResolvedUrl();
	}

	public String getDefaultSearchUrl() {
		return defaultSearch.getResolvedUrl();
	}

	public String getClassifySearchUrl() {
		return classifySearch.getResolvedUrl();
	}

	public String getAdBlockUrl() {
		return adBlock.getResolvedUrl();
	}

	public String getNewsTopUrl() {
		return newsTop.getResolvedUrl();
	}

	public String getNetSwitchesUrl() {
		return netSwitches.getResolvedUrl();
	}

	public String getPluginIssueUrl() {
		return pluginIssue.getResolvedUrl();
	}

	public String getForceUpdateUrl() {
		return forceUpdate.getResolvedUrl();
	}

	public String getQueryImageUrl() {
		return queryImage.getResolvedUrl();
	}

	public String getRabbitCheckUrl() {
		return rabbitCheck.getResolvedUrl();
	}

	public String getAppSearchUrl() {
		return appSearch.getResolvedUrl();
	}

	/**
	 * The weather unit was given a complete default address rather than a relative path.
	 */
	public String getWeatherUrl() {
		return weather.getResolvedUrl();
	}

	public String getLiteSugUrl() {
		return liteSug.getResolvedUrl();
	}

}
