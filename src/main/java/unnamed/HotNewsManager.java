/*
 * Drives hot-news and weather notifications from a single enum instance. It schedules the hot-news
 * service by exact alarm, fetches weather and then hot words over HTTP, and keeps the last
 * hot-words body and one random entry in two PrefValue strings. It also builds the PendingIntents
 * that open the main activity. loadWeather chains into fetchHotNews, which first replays the
 * cached body through loadLocalHotNews and then requests fresh data, so the callbacks can fire
 * twice for one call.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.AlarmManagerCompat;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LeHotNewsService;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.home.model.LeHotNewInfo;
import com.lenovo.browser.home.model.LeHotNewsBean;
import com.lenovo.browser.home.model.LeWeatherData;
import com.lenovo.browser.home.model.LeWeatherInfo;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.List;
import java.util.Random;

public enum HotNewsManager {
    INIT;

    /**
     * Raw JSON body of the last successful hot-words response, replayed by loadLocalHotNews before
     * each network fetch.
     */
    public PrefValue hotSearchData = new PrefValue(LePrimitiveType.STRING, "hot_Search_Data", "");
    /**
     * One entry of that list, picked at random and serialized to JSON by fetchHotNews.
     */
    public PrefValue hotSearchRecommend = new PrefValue(LePrimitiveType.STRING, "hot_Search_recommend", "");

    /**
     * startTime must come from SystemClock.elapsedRealtime because the duration is a difference on
     * that clock: a start of 120000 read at 185000 reports 65000 ms, and start_time is sent as the
     * raw elapsed value.
     */
    public static void trackStayTime(long startTime) {
        long stayTime = SystemClock.elapsedRealtime() - startTime;
        ParamMap params = new ParamMap();
        params.put(1, "duration", stayTime + "");
        params.put(2, "start_time", startTime + "");
        LeStatisticsManager.trackEvent("hotnews", "stay", null, 0, params);
    }

    /**
     * Sets an exact wake-up alarm 30 minutes ahead (3 * 10 * 60 * 1000 = 1,800,000 ms) that starts
     * the hot-news service, as a foreground service from Android O on. Each call builds the same
     * PendingIntent, so AlarmManager replaces the earlier alarm instead of adding another.
     */
    public static void scheduleHotNewsAlarm(Context context) {
        Intent serviceIntent = new Intent(context, LeHotNewsService.class);
        PendingIntent pIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pIntent = PendingIntent.getForegroundService(context, 0, serviceIntent, 0);
        } else {
            pIntent = PendingIntent.getService(context, 0, serviceIntent, 0);
        }
        long triggerAt = System.currentTimeMillis() + 3 * 10 * 60 * 1000L;
        setExactAlarm(context, triggerAt, pIntent);
    }

    /**
     * time is wall-clock milliseconds to match RTC_WAKEUP. setExactAndAllowWhileIdle lets the
     * alarm fire even while the device idles in Doze, and AlarmManagerCompat picks the call that
     * fits the running API level.
     */
    public static void setExactAlarm(Context context, long time, PendingIntent pIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, time, pIntent);
    }


    public static void trackClick(String extra) {
        LeStatisticsManager.trackEvent(extra, "click", null, 0);
    }

    /**
     * Returns -1 for a null context or name, and 0, as getIdentifier does, when this package has
     * no drawable of that name, so callers must treat both values as absent.
     */
    public static int getDrawableId(Context context, String resName) {
        if (context == null || resName == null) {
            return -1;
        }
        Resources res = context.getResources();
        return res.getIdentifier(resName, "drawable", context.getPackageName());
    }

    /**
     * The icon name ends in the code's group index, e.g. code "04" gives index 3 and the lookup of
     * ic_hot_notify_weather3.
     */
    public int getWeatherIcon(Context context, String weather) {
        String name = "ic_hot_notify_weather" + weatherCodeToIndex(weather);
        return this.getDrawableId(context, name);
    }

    /**
     * Compares whole strings, not numbers. TextUtils.equals accepts null, so a null or unlisted
     * code falls through to 0, the same index as "00".
     */
    public int weatherCodeToIndex(String weathercode) {
        if (TextUtils.equals(weathercode, "00")) {
            // 晴
            return 0;
        } else if (TextUtils.equals(weathercode, "01")) {
            // 多云
            return 1;
        } else if (TextUtils.equals(weathercode, "02")) {
            // 阴
            return 2;
        } else if (TextUtils.equals(weathercode, "03") || TextUtils.equals(weathercode, "04")
                || TextUtils.equals(weathercode, "05") || TextUtils.equals(weathercode, "06")
                || TextUtils.equals(weathercode, "07") || TextUtils.equals(weathercode, "08")
                || TextUtils.equals(weathercode, "09") || TextUtils.equals(weathercode, "10")
                || TextUtils.equals(weathercode, "11") || TextUtils.equals(weathercode, "12")
                || TextUtils.equals(weathercode, "301") || TextUtils.equals(weathercode, "19")
                || TextUtils.equals(weathercode, "21") || TextUtils.equals(weathercode, "22")
                || TextUtils.equals(weathercode, "23") || TextUtils.equals(weathercode, "24")
                || TextUtils.equals(weathercode, "25")) {
            // 雨
            return 3;
        } else if (TextUtils.equals(weathercode, "13") || TextUtils.equals(weathercode, "14")
                || TextUtils.equals(weathercode, "15") || TextUtils.equals(weathercode, "16")
                || TextUtils.equals(weathercode, "17") || TextUtils.equals(weathercode, "26")
                || TextUtils.equals(weathercode, "27") || TextUtils.equals(weathercode, "28")
                || TextUtils.equals(weathercode, "302")) {
            // 雪
            return 4;
        } else if (TextUtils.equals(weathercode, "53") || TextUtils.equals(weathercode, "54")
                || TextUtils.equals(weathercode, "55") || TextUtils.equals(weathercode, "56")) {
            // 霾
            return 5;
        } else if (TextUtils.equals(weathercode, "18") || TextUtils.equals(weathercode, "32")
                || TextUtils.equals(weathercode, "49") || TextUtils.equals(weathercode, "57")
                || TextUtils.equals(weathercode, "58")) {
            // 雾
            return 6;
        } else if (TextUtils.equals(weathercode, "20") || TextUtils.equals(weathercode, "29")
                || TextUtils.equals(weathercode, "30") || TextUtils.equals(weathercode, "31")) {
            return 7;
        }
        // 晴
        return 0;
    }


    /**
     * Requests local weather and goes on to fetchHotNews only when the first entry has current
     * conditions, pairing that entry with each hot-news result. onFailure comes from an HTTP
     * error, an unusable weather response or a hot-news failure, and with a cached list the
     * callback may get a cached result and then a fresh one.
     */
    public void loadWeather(final WeatherCallback weatherCallback) {
        String url = UrlConfig.ServiceUrls.localWeatherUrl();

        HttpClient.<LeWeatherInfo>get(url)
                .execute(new ResponseCallback<LeWeatherInfo>(LeWeatherInfo.class) {
                    @Override
                    public void onError(HttpResult response) {
                        super.onError(response);

                        weatherCallback.onFailure();
                        Logger.error("HotNewsService", "----onError--:" + response.getError());
                    }

                    @Override
                    public void onSuccess(HttpResult response) {
                        super.onSuccess(response);
                        // Each check that fails drops through to the single onFailure call at the
                        // end of this method.
                        if (response.getData() != null && response.getData() instanceof LeWeatherInfo) {
                            LeWeatherInfo info = (LeWeatherInfo) response.getData();

                            if (info.data != null && info.data.size() > 0 && info.data.get(0) != null
                                    && info.data.get(0).current != null) {
                                Logger.log("HotNewsService", "----getWeatherinfo----:" + info.data.get(0).current.temperature);

                                final LeWeatherData data = info.data.get(0);
                                fetchHotNews(new HotNewsCallback() {
                                    @Override
                                    public void onFailure() {
                                        weatherCallback.onFailure();
                                    }

                                    @Override
                                    public void onHotNewsLoaded(LeHotNewsBean newsBean) {
                                        weatherCallback.onWeatherAndHotNewsLoaded(data, newsBean);
                                    }

                                    @Override
                                    public void onHotNewsListLoaded(List<LeHotNewsBean> list) {
                                        weatherCallback.onHotNewsListLoaded(list);
                                    }
                                });
                                return;
                            }
                        }
                        weatherCallback.onFailure();
                    }
                });
    }

    /**
     * Replays the cached body synchronously. When the body parses to a first data group with a
     * non-empty list, the callback gets the first item and then the whole list, and the method
     * returns true. An empty cache, a null parse result or an empty list returns false without any
     * callback.
     */
    public boolean loadLocalHotNews(HotNewsCallback callback) {
        if (hotSearchData != null && !TextUtils.isEmpty(hotSearchData.getString())) {
            LeHotNewInfo hotInfo = JsonParser.parse(LeHotNewInfo.class, hotSearchData.getString());
            if (hotInfo != null && hotInfo.data != null && hotInfo.data.size() > 0) {
                if (hotInfo.data.get(0).list != null && hotInfo.data.get(0).list.size() > 0) {
                    Logger.log("HotNewsService", "getHotNew hotSearchDataSP = " + hotInfo.data.get(0).list.get(0).title);
                    callback.onHotNewsLoaded(hotInfo.data.get(0).list.get(0));
                    callback.onHotNewsListLoaded(hotInfo.data.get(0).list);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Delivers cached data first, then always queries the network. On success the raw body is
     * cached before the list is checked, so even an empty list replaces the cache. A non-empty
     * list also stores a random recommendation and is delivered as first item, then whole list.
     * onFailure fires only when no cached list was delivered.
     */
    public void fetchHotNews(HotNewsCallback callback) {
        boolean isHasLocationData = loadLocalHotNews(callback);

        Logger.log("HotNewsService", "getHotNews isHasLocationData = " + isHasLocationData);
        String url = UrlConfig.ServiceUrls.hotwordsListUrl();
        HttpClient.<LeHotNewInfo>get(url)
                .execute(new ResponseCallback<LeHotNewInfo>(LeHotNewInfo.class) {
                    @Override
                    public void onSuccess(HttpResult response) {
                        super.onSuccess(response);
                        if (response.getData() != null
                                && response.getData() instanceof LeHotNewInfo) {
                            LeHotNewInfo hotInfo = (LeHotNewInfo) response.getData();
                            String stringData = response.getBody();
                            if (hotSearchData != null) {
                                hotSearchData.setValue((Object) stringData);
                            }
                            if (hotInfo != null && hotInfo.data != null && hotInfo.data.size() > 0) {
                                if (hotInfo.data.get(0).list != null && hotInfo.data.get(0).list.size() > 0) {
                                    Logger.log("HotNewsService", "onReceiveSuccess stringData = " + hotInfo.data.get(0).list.get(0).title);
                                    List<LeHotNewsBean> mList = hotInfo.data.get(0).list;
                                    Random random = new Random();
                                    // nextInt is bounded by the list size, so a list of 5 yields
                                    // an index from 0 to 4; the list is known to be non-empty
                                    // here.
                                    int recommendPosition = random.nextInt(mList.size());
                                    JsonSerializer jsonSerializer = new JsonSerializer();
                                    String recommendString = jsonSerializer.toJson(mList.get(recommendPosition));
                                    if (hotSearchRecommend != null) {
                                        hotSearchRecommend.setValue((Object) recommendString);
                                    }
                                    callback.onHotNewsLoaded(hotInfo.data.get(0).list.get(0));
                                    callback.onHotNewsListLoaded(hotInfo.data.get(0).list);
                                    return;
                                }
                            }
                            if (!isHasLocationData) {
                                callback.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onError(HttpResult response) {
                        if (!isHasLocationData) {
                            callback.onFailure();
                        }
                    }
                });
    }

    /**
     * Passes the query both as the query extra and, parsed as a URI, as the intent data. NEW_TASK
     * lets a non-activity context start the activity.
     */
    public void openSearch(Context context, String query) {
        Intent nt = new Intent(context, LeMainActivity.class);
        nt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nt.setAction(Intent.ACTION_SEARCH);
        nt.putExtra("query", query);
        nt.setData(Uri.parse(query));
        context.startActivity(nt);
    }

    /**
     * With request code 0 and no flags, a later call for an equal intent returns the existing
     * PendingIntent unchanged.
     */
    public PendingIntent createHotNewsIntent(Context context) {
        Intent sendDeliver = new Intent(context, LeMainActivity.class);
        sendDeliver.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendDeliver.setAction("com.lenovo.browser.notify.hot");
        sendDeliver.setData(Uri.parse("LeHotSearchActivity"));
        return PendingIntent.getActivity(context,
                0, sendDeliver, 0);
    }

    /**
     * FLAG_UPDATE_CURRENT rewrites the extras of an existing equal PendingIntent, and extras do
     * not count toward equality, so an earlier PendingIntent from this method also opens the
     * newest url.
     */
    public PendingIntent createOpenIntent(Context context, String url) {
        Intent nt = new Intent(context, LeMainActivity.class);
        nt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nt.setAction("com.lenovo.browser.notify.open");
        nt.putExtra("query", url);
        nt.setData(Uri.parse("notify"));
        return PendingIntent.getActivity(context, 0, nt, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Follows the same update rule as createOpenIntent but under its own action, so the two never
     * overwrite each other. City "Shanghai" gives the query "Shanghai天气".
     */
    public PendingIntent createWeatherIntent(Context context, String city) {
        Intent nt = new Intent(context, LeMainActivity.class);
        nt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nt.setAction("com.lenovo.browser.notify.weather");
        String query = city + "天气";
        nt.putExtra("query", query);
        nt.setData(Uri.parse("notify"));
        return PendingIntent.getActivity(context, 0, nt, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Each delivery calls onHotNewsLoaded with the first list item before onHotNewsListLoaded with
     * the whole list.
     */
    public interface HotNewsCallback {
        void onFailure();

        void onHotNewsLoaded(LeHotNewsBean newsBean);

        void onHotNewsListLoaded(List<LeHotNewsBean> list);
    }

    /**
     * onWeatherAndHotNewsLoaded pairs the weather entry with the first hot-news item;
     * onHotNewsListLoaded forwards the full list as received.
     */
    public interface WeatherCallback {
        void onFailure();

        void onWeatherAndHotNewsLoaded(LeWeatherData data, LeHotNewsBean newsBean);

        void onHotNewsListLoaded(List<LeHotNewsBean> list);
    }
}
