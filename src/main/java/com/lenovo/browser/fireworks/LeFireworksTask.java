/*
 * Fetches fireworks pages over HTTP and keeps a window of item times in two preferences: start is
 * the newest time seen and end the oldest. load, fetchNext and startUpdate each use either the
 * local database or a network request. parseContent fills the shared models list from the JSON
 * reply, keeps only new items inside the window, stores them and moves the window. The callback
 * set in the constructor then routes models to the listener, using the request tag to tell an
 * update (true) from a next-page fetch (false). Listeners receive the models field itself, which
 * the next parse clears and refills.
 */
package com.lenovo.browser.fireworks;

import com.lenovo.browser.LeFileManager;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import unnamed.PrefValue;
import unnamed.LeHttpTask;
import unnamed.NetworkRequest;
import com.lenovo.browser.core.sqlite.QueryCallback;
import com.lenovo.browser.core.sqlite.SqliteEntity;
import com.lenovo.browser.core.utils.ChannelUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeFireworksTask  extends LeHttpTask {
    private PrefValue startPageNumPref = new PrefValue(LePrimitiveType.INTEGER,
            "fireworks_start_page_num", 0);//定义默认start pagenum，初始为零
    private PrefValue endPageNumPref = new PrefValue(LePrimitiveType.INTEGER,
            "fireworks_end_page_num", 0);//定义默认的end pagenum，初始为零
    boolean isUpdate;// 定义布尔类型变量，用于判断有没有数据更新
    List models = new ArrayList();//创建一个models的List列表，用于存放拉取的数据
    LeFireworksHttpListener httpListener;//创建LeFireworksHttpListener监听

    public LeFireworksTask() {
        super("http://fw.example/rs/firework/get", LeFileManager.getFireworksDir() + "/fireworks.dat", "fireworks.dat");
        setCallback(new Callback2() {//为LeHttpTask添加一个监听
            @Override
            public void onRequestSuccess(NetworkRequest task) {//请求成功
                if (httpListener != null) {//httpListener对象不为空
                    Object tag = task.getTag();
                    // A missing listener or a tag that is not a Boolean makes the request
                    // callbacks do nothing.
                    if (tag instanceof Boolean) {//如果tag的类型属于boolean
                        if ((Boolean) tag) {//如果tag为真
                            // A full page of 20 kept items resets the window to that page and
                            // deletes stored rows by the new end time before the listener hears of
                            // the update. Shorter pages keep the window that parseContent set.
                            if (models.size() == 20) {//如果models数量刚好等于20
                                setStartPageNum(((LeFireworksModel) models.get(0)).mTime);//setStartPageNum
                                setEndPageNum(((LeFireworksModel) models.get(models.size() - 1)).mTime);//setEndPageNum
                                LeFireworksModel.deleteByTime(getEndPageNum());//按照时间删除数据库model
                            }
                            httpListener.onUpdateSuccess(models);//对于更新成功的任务，调用models内的数据

                        } else {
                            httpListener.onFetchNextSuccess(models);
                        }
                    }
                }
            }

            @Override
            public void onRequestFailed(NetworkRequest task) {//请求失败
                if (httpListener != null) {//httpListener不为空
                    Object tag = task.getTag();//tag对象
                    if (tag instanceof Boolean) {//如果tag的类型属于boolean
                        if ((Boolean) tag) {//对于更新失败的任务，调用listener的监听事件进行处理
                            httpListener.onUpdateFail();
                        } else {
                            httpListener.onFetchNextFail();
                        }
                    }
                }
            }

            @Override
            public void onSuccess() {
                if (httpListener != null) {
                    httpListener.onCacheLoadSuccess(models);
                }
            }

            @Override
            public void onError() {
                if (httpListener != null) {
                    httpListener.onCacheLoadFail();
                }
            }
        });
    }

    private void prepareModels(List list) {
        if (list != null) {//列表不为空
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                LeFireworksModel model = (LeFireworksModel) iterator.next();
                // Rows from the database get the image model and praise flag that parseContent
                // sets for rows parsed from the network.
                model.mImgModel = new LeFireworksImgModel(model.mImgs);//处理所有图片
                int id = model.mId;
                model.mIsPraised = LeFireworksPraiseModel.isPraised(id);
                Logger.log("quinn ++ time " + model.mTime + " id " + model.mId);
            }
        }
    }

    private boolean isTimeInRange(NetworkRequest task, int time) {//判断该时间是否在有效的时间范围
        // With no request, as when cached content is parsed, every time is accepted. An update
        // keeps only times newer than start, and a next-page fetch keeps only times older than
        // end. Example: with start 100 and end 50, an update keeps 101 but not 100, and a fetch
        // keeps 49 but not 50.
        if (task == null) {
            return true;
        } else {
            Object tag = task.getTag();
            if (tag instanceof Boolean) {
                if ((Boolean) tag) {
                    if (time > getStartPageNum()) {//如果该时间比起始时间大
                        return true;
                    }
                } else if (time < getEndPageNum()) {
                    return true;//如果该时间比结束时间小
                }
            }

            return false;
        }
    }

    private boolean isNewItem(int id) {
        LeFireworksModel model = LeFireworksModel.queryById(id);//model为根据id查询到的model
        // An id counts as new only when no stored row has it, so items already in the database are
        // skipped.
        return model == null;
    }

    private void setStartPageNum(int num) {
        startPageNumPref.setValue(Integer.valueOf(num));//将当前的num值作为起始值
    }

    final void setEndPageNum(int num) {
        endPageNumPref.setValue(Integer.valueOf(num));//将当前的num值作为结束值

    }

    private int getStartPageNum() {
        return startPageNumPref.getInt();

    }

    final int getEndPageNum() {
        return endPageNumPref.getInt();
    }

    public void load() {
        // Queries stored rows against the current end time, which is 0 before any page has been
        // saved.
        LeFireworksModel.qurryByEndTimeAsync(new QueryCallback() {
            @Override
            public void onQueryResult(List result) {
                // A cache hit is delivered only when a listener is set, and then the range is
                // taken from the first and last cached model. An empty result loads the cache file
                // (the last answer kept) instead; the listener hears of it either way.
                if (result != null && result.size() > 0) {
                    if (httpListener != null) {
                        prepareModels(result);
                        Logger.log("quinn ++ qurryByEndTimeAsync cache");
                        httpListener.onCacheLoadSuccess(result);
                        setStartPageNum(((LeFireworksModel) result.get(0)).mTime);
                        setEndPageNum(((LeFireworksModel) result.get(result.size() - 1)).mTime);
                    }
                } else {
                    Logger.log("quinn ++ load cache");
                    startLoad(0);//加载网络
                }
            }
        }, getEndPageNum());
    }

    public void setHttpListener(LeFireworksHttpListener listener) {
        httpListener = listener;
    }

    @Override
    protected boolean parseContent(NetworkRequest task, String response,//转换成JSON格式
                                    boolean isCache, boolean checkMd5) {//解析response
        Logger.log("quinn +++ data " + response);
        try {
            JSONObject e = new JSONObject(response);
            int errNo = e.getInt("err_no");
            // A non-zero err_no or a missing result field fails the parse and leaves models as it
            // was.
            if (errNo != 0) {
                return false;
            } else if (!e.has("result")) {
                return false;
            } else {
                JSONArray resultArray = new JSONArray(e.getString("result"));//挖出JSONArray
                // Clearing here means the list holds only the items kept from this response.
                if (!models.isEmpty()) {//如果models不为空
                    models.clear();//对于models清空
                }

                for (int i = 0; i < resultArray.length(); ++i) {
                    JSONObject result = resultArray.getJSONObject(i);
                    LeFireworksModel model = new LeFireworksModel();
                    // Any missing field throws JSONException, which fails the whole parse; items
                    // already kept and inserted stay in models and in the database.
                    model.mId = result.getInt("id");
                    model.mType = result.getString("type");
                    model.mTitle = result.getString("title");
                    model.mImgs = result.getString("imgs");
                    model.mUrl = result.getString("url");
                    model.mText = result.getString("text");
                    model.mSrcName = result.getString("src_name");
                    model.mSrcUrl = result.getString("src_url");
                    model.mTag = result.getString("tag");
                    model.mTime = result.getInt("time");
                    model.mDesc = result.getString("desc");
                    model.mDuration = result.getString("duration");
                    model.mCategory = result.getString("category");
                    model.mPraise = result.getInt("praise");
                    model.mImgModel = new LeFireworksImgModel(model.mImgs);
                    int id = model.mId;
                    model.mIsPraised = LeFireworksPraiseModel.isPraised(id);
                    if (isTimeInRange(task, model.mTime) && isNewItem(model.mId)) {
                        models.add(model);//将model加入models列表中
                        LeFireworksModel.insertFetch(model);
                    }
                }

                if (!models.isEmpty()) {
                    int startTime = ((LeFireworksModel) models.get(0)).mTime;
                    int endTime = ((LeFireworksModel) models.get(models.size() - 1)).mTime;
                    // When checkMd5 is false, the window only widens. Start becomes the larger of
                    // old and new, and end the smaller, unless the stored end is 0, in which case
                    // the page's end is taken. Example: stored 100..50 and page 120..60 give
                    // 120..50. When checkMd5 is true the window becomes this page's first and last
                    // times.
                    if (!checkMd5) {
                        startTime = Math.max(startTime, getStartPageNum());
                        endTime = getEndPageNum() == 0 ? endTime : Math.min(endTime, getEndPageNum());
                    }

                    setStartPageNum(startTime);
                    setEndPageNum(endTime);
                }

                // An empty kept list still counts as success and leaves the window unchanged.
                return true;
            }
        } catch (JSONException e) {
            Logger.error(e);
            return false;
        }
    }

    void startUpdate() {//做数据更新工作
        // isUpdate true becomes the request tag, so the callback routes the reply to
        // onUpdateSuccess or onUpdateFail. The query passes one past the stored start.
        isUpdate = true;
        requestDirect("start=" + (getStartPageNum() + 1), false, Boolean.valueOf(isUpdate));
    }

    void fetchNext() {//做fetch结束时间的工作
        // Stored older rows are served first and move end to the last of them. Only when none
        // remain is the network asked, with end - 1 and a false tag.
        LeFireworksModel.fetchNextByEndTimeAsync(new QueryCallback() {
            @Override
            public void onQueryResult(List result) {
                if (result != null && result.size() > 0) {
                    if (httpListener != null) {
                        prepareModels(result);
                        httpListener.onFetchNextSuccess(result);
                        setEndPageNum(((LeFireworksModel) result.get(result.size() - 1)).mTime);
                    }
                } else {
                    isUpdate = false;
                    requestDirect("end=" + (getEndPageNum() - 1), false, Boolean.valueOf(isUpdate));
                }
            }
        }, getEndPageNum());
    }

    /**
     * The update callbacks answer startUpdate and the fetch-next callbacks answer fetchNext. The
     * cache callbacks answer load and the cache path of the HTTP task.
     */
    interface LeFireworksHttpListener {
        void onUpdateSuccess(List list);

        void onUpdateFail();

        void onFetchNextSuccess(List list);

        void onFetchNextFail();

        void onCacheLoadSuccess(List list);

        void onCacheLoadFail();
    }
}
