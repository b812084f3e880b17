package com.lenovo.browser.feedback;

/**
 * What FeedbackApi's requests report: the sent feedback, the replies, the user's own questions
 * and the common questions (the last three as the server's answer text).
 */
public interface FeedbackCallback {
    void onFeedbackQuestionSuccess();

    void onFeedbackQuestionFailed();

    void onFetchReplyDataSuccess(String reply);

    void onFetchUserQuestionSuccess(String questions);

    void onFetchOperateDataSuccess(String data);
}
