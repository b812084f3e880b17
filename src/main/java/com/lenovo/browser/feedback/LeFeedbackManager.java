/*
 * A lazily created singleton that turns JSON responses cached in preferences into FeedbackItem
 * models and shows the feedback pages full screen through LeControlCenter. Network work goes
 * through the LeFeedbackBridger attached at creation. Each start or submit call does nothing when
 * that bridger is null, which it becomes after onRelease. The pages are kept in fields and reused:
 * later shows only reapply the theme, or reset the form, instead of parsing the data again. The
 * preference flags decide whether opening the user question page starts a fetch.
 */
package com.lenovo.browser.feedback;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ControlCenterPanel;
import com.lenovo.browser.core.net.LeNetStatus;
import unnamed.PrefValue;

public class LeFeedbackManager extends LeBasicManager {
    private static final String RESULT_CODE = "code";
    private static final String RESULT_DATA = "result";
    private static final int RESULT_SUCCESS_CODE = 0;
    public static PrefValue sFeedbackFlagPref = new PrefValue(LePrimitiveType.BOOLEAN, "feedback_user_feed_flag", false);
    public static PrefValue sFirstLoadPref = new PrefValue(LePrimitiveType.BOOLEAN, "feedback_first_load_flag", true);
    /**
     * Holds the "last_time" value of the user question response; convertUserQuestionDataToModels
     * writes it whenever the response code is 0.
     */
    public static PrefValue sLastReplyPref = new PrefValue(LePrimitiveType.INTEGER, "feedback_last_reply_time", 0);
    /**
     * Raw JSON text read by convertOperateDataToModels; the null default makes it return an empty
     * map.
     */
    public static PrefValue sOperationQuestionsPref = new PrefValue(LePrimitiveType.STRING, "feedback_operation_questions", null);
    /**
     * Cleared by clearNewFlag. Together with the first-load and feedback flags, it makes
     * showUserQuestionView start a fetch.
     */
    public static PrefValue sReplyFlagPref = new PrefValue(LePrimitiveType.BOOLEAN, "feedback_reply_flag", false);
    private static LeFeedbackManager sInstance;
    /**
     * Raw JSON text read by convertUserQuestionDataToModels; the null default makes it return an
     * empty list.
     */
    public static PrefValue sUserQuestionsPref = new PrefValue(LePrimitiveType.STRING, "feedback_user_questions", null);
    private LeFeedbackBridger mBridger;
    private UserQuestionPage mFeedbackView;
    private FeedbackPage mToFeedbackView;
    private MyFeedbackView mUserQuestionView;

    private LeFeedbackManager() {
    }

    /**
     * After onRelease sets sInstance to null, the next call builds a fresh manager with a new
     * bridger.
     */
    public static LeFeedbackManager getInstance() {
        if (sInstance == null) {
            synchronized (LeFeedbackManager.class) {
                if (sInstance == null) {
                    sInstance = new LeFeedbackManager();
                    sInstance.setListener(new LeFeedbackBridger());
                }
            }
        }
        return sInstance;
    }

    public static void updateFeedbackIcon() {
    }

    public void clearNewFlag() {
        sReplyFlagPref.setValue(Boolean.valueOf(false));
    }

    /**
     * Expects {"code":0,"result":[{"name":..,"items":[{"category","title","content"}]}]} and keys
     * each group by its "name". A repeated name keeps only the later group. A non-zero code gives
     * an empty map. A JSONException stops parsing but keeps the groups already added; the group
     * being read when it fails is dropped.
     */
    public Map<String, List<FeedbackItem>> convertOperateDataToModels() {
        Map<String, List<FeedbackItem>> questionMap = new HashMap();
        String data = sOperationQuestionsPref.getString();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                Log.d("CM", "question data = " + data);
                if (json.getInt(RESULT_CODE) == 0) {
                    JSONArray jsonResults = json.getJSONArray(RESULT_DATA);
                    int resultCnt = jsonResults.length();
                    for (int dex = 0; dex < resultCnt; dex++) {
                        JSONObject item = jsonResults.getJSONObject(dex);
                        String category = item.getString("name");
                        JSONArray itemsArray = item.getJSONArray("items");
                        List<FeedbackItem> items = new ArrayList();
                        for (int j = 0; j < itemsArray.length(); j++) {
                            JSONObject questionObj = itemsArray.getJSONObject(j);
                            FeedbackItem questionItem = new FeedbackItem();
                            questionItem.setId(questionObj.getString("category"));
                            questionItem.setTitle(questionObj.getString("title"));
                            questionItem.setContent(questionObj.getString("content"));
                            items.add(questionItem);
                        }
                        questionMap.put(category, items);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return questionMap;
    }

    public List<FeedbackItem> convertUserQuestionDataToModels() {
        List<FeedbackItem> questions = new ArrayList();
        String data = sUserQuestionsPref.getString();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                Log.d("CM", "question data = " + data);
                int code = json.getInt(RESULT_CODE);
                // This is read before the code check, so a response without a "result" object
                // throws and yields an empty list even when the code is non-zero.
                JSONObject jsonData = json.getJSONObject(RESULT_DATA);
                if (code == 0) {
                    JSONArray jsonQuestions = jsonData.getJSONArray("items");
                    // The stored time is saved before the items are parsed, so it is kept even if
                    // a later item fails.
                    int n = jsonData.getInt("last_time");
                    sLastReplyPref.setValue(Integer.valueOf(n));
                    int qCnt = jsonQuestions.length();
                    for (int d = 0; d < qCnt; d++) {
                        FeedbackItem item = new FeedbackItem();
                        JSONObject question = jsonQuestions.getJSONObject(d);
                        // The title comes from the nested content.text, and the url field is
                        // reused to carry the creation time.
                        item.setTitle(question.getJSONObject("content").getString("text"));
                        item.setUrl(question.getString("created_at"));
                        // Reply is optional, so items without an answer keep whatever default
                        // content FeedbackItem has.
                        if (question.has("reply")) {
                            item.setContent(question.getString("reply"));
                        }
                        questions.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return questions;
    }

    public void finishToFeedbackView() {
        // Does nothing if the form page was never shown.
        if (this.mToFeedbackView != null) {
            this.mToFeedbackView.goBack();
        }
    }

    @Override
    protected boolean onRelease() {
        if (this.mFeedbackView != null) {
            this.mFeedbackView = null;
        }
        if (this.mToFeedbackView != null) {
            this.mToFeedbackView = null;
        }
        if (this.mUserQuestionView != null) {
            this.mUserQuestionView = null;
        }
        if (this.mBridger != null) {
            this.mBridger = null;
        }
        sInstance = null;
        return true;
    }

    public void setListener(LeFeedbackBridger listener) {
        this.mBridger = listener;
    }

    public void showFeedBackView() {
        if (this.mFeedbackView == null) {
            // The operation data is parsed only when the page is first built. Later calls reapply
            // the theme but show the same items until release.
            this.mFeedbackView = new UserQuestionPage(sContext, convertOperateDataToModels());
        } else {
            this.mFeedbackView.onThemeChanged();
        }
        LeControlCenter.getInstance().showFullScreen(this.mFeedbackView, new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public void onShow(View oldView) {
                // The status bar is hidden only when the fullscreen preference is on and the
                // current window is the explore window.
                if (ExploreWindow.FULLSCREEN_PREF.isEnabled() && LeControlCenter.getInstance().isCurrentExploreWindow()) {
                    LeControlCenter.getInstance().hideStatusBar();
                }
            }

            @Override
            public boolean isDismissible() {
                return true;
            }
        });
    }

    public void showFeedbackDetailView(FeedbackItem item) {
        // A new detail view is built on every call; unlike the other pages, it is not cached.
        LeControlCenter.getInstance().showFullScreen(new QuestionDetailView(sContext, item), new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public boolean isDismissible() {
                return true;
            }
        });
    }

    public void showToFeedBackView() {
        if (this.mToFeedbackView == null) {
            this.mToFeedbackView = new FeedbackPage(sContext);
        } else {
            // A reused form is reset so that earlier input does not show again.
            this.mToFeedbackView.resetForm();
            this.mToFeedbackView.onThemeChanged();
        }
        LeControlCenter.getInstance().showFullScreen(this.mToFeedbackView, new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public void onShow(View oldView) {
                LeControlCenter.getInstance().hideInput();
            }

            @Override
            public boolean isDismissible() {
                return true;
            }
        });
    }

    public void showUserQuestionView() {
        // The fetch only starts here. The page below is built from the JSON cached at this moment,
        // and updateUserQuestionView can reload it later.
        if (sFirstLoadPref.isEnabled() || sReplyFlagPref.isEnabled() || sFeedbackFlagPref.isEnabled()) {
            startFetchUserQuestionData();
        }
        if (this.mUserQuestionView == null) {
            this.mUserQuestionView = new MyFeedbackView(sContext, convertUserQuestionDataToModels());
        } else {
            this.mUserQuestionView.onThemeChanged();
        }
        // The flags are cleared even when no bridger exists, so the next open skips the fetch
        // unless a flag is set again.
        sFirstLoadPref.setValue(Boolean.valueOf(false));
        sFeedbackFlagPref.setValue(Boolean.valueOf(false));
        clearNewFlag();
        LeControlCenter.getInstance().showFullScreen(this.mUserQuestionView, new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public void onShow(View oldView) {
                if (ExploreWindow.FULLSCREEN_PREF.isEnabled() && LeControlCenter.getInstance().isCurrentExploreWindow()) {
                    LeControlCenter.getInstance().hideStatusBar();
                }
            }

            @Override
            public boolean isDismissible() {
                return true;
            }
        });
    }

    public void startFetchReplyData() {
        if (this.mBridger != null) {
            this.mBridger.startFetchReply();
        }
    }

    public void startFetchUserQuestionData() {
        if (this.mBridger != null) {
            this.mBridger.startFetchUserQuestions();
        }
    }

    public void startPullOperateData() {
        if (this.mBridger != null) {
            this.mBridger.startPullOperateData();
        }
    }

    /**
     * Without a network connection, only a toast is shown; nothing is tracked or sent.
     */
    public void submit(String category, String desc, String contact, String os) {
        if (LeNetStatus.isNetworkAvailable()) {
            // the feedback is also counted as a statistics event
            ParamMap param = new ParamMap();
            param.put(1, "feedback_category", category);
            param.put(2, "feedback_content", desc);
            param.put(3, "feedback_contact", contact);
            param.put(4, "feedback_version", os);
            LeStatisticsManager.trackEvent("normal", "submit_feedback", "", 0, param);
            // The feedback service stores it; its answer reports success or failure.
            if (this.mBridger != null) {
                this.mBridger.startFeedbackQuestion(category, desc, contact, os);
            }
            return;
        }
        LeControlCenter.getInstance().toast(sContext.getString(R.string.common_bad_network));
    }

    public void updateUserQuestionView() {
        // Does nothing if the user question page has not been built yet.
        if (this.mUserQuestionView != null) {
            this.mUserQuestionView.reloadQuestions();
        }
    }
}
