/*
 * Receives FeedbackApi callbacks for submitting feedback, fetching replies, fetching user
 * questions and fetching operation data. Fetched strings are stored in LeFeedbackManager
 * preferences, and UI reactions are posted to the UI thread. The start methods fire the requests,
 * and their outcomes come back through the callback methods.
 */
package com.lenovo.browser.feedback;

import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.framework.ui.DialogView;
import com.lenovo.browser.framework.ui.PopupDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈接口回调数据解析
 */
public class LeFeedbackBridger extends LeBasicContainer implements FeedbackCallback {	
    /**
     * Passing this makes the API's results arrive at the callback methods below.
     */
    private FeedbackApi mFeedbackNet = new FeedbackApi(this);
    private static final String RESULT_CODE = "code";
    private static final int RESULT_SUCCESS_CODE = 0;
    private static final String RESULT_DATA = "result";

    @Override
    public void onFeedbackQuestionFailed() {
    	// Toasts and view changes are posted to the UI thread rather than run directly in the
    	// callback.
    	LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {       
            @Override
            public void runSafely() {
            	Toast.makeText(CoreContext.sContext, "提交失败", Toast.LENGTH_SHORT).show();
            }
    	});
    }

    @Override
    public void onFeedbackQuestionSuccess() {
    	LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
            	LeFeedbackManager.getInstance().finishToFeedbackView();
            	Toast.makeText(CoreContext.sContext, "提交成功", Toast.LENGTH_SHORT).show();
            	// Marks that feedback has been submitted, and is set only after the success toast.
            	LeFeedbackManager.sFeedbackFlagPref.setValue(true);
            }
        });
    }

    @Override
    public void onFetchReplyDataSuccess(final String reply) {
    	// A null or empty reply is ignored.
    	if(TextUtils.isEmpty(reply)) return;
		try {
			// Expects integer "code" and "result" keys. With code 0, {"code":0,"result":3} sets
			// the reply flag and shows the dialog, and result 0 clears the flag. A nonzero code
			// leaves the flag unchanged, and a malformed body or missing key lands in the catch
			// with nothing changed.
			JSONObject response = new JSONObject(reply);
			int code = response.getInt(RESULT_CODE);
			if(code == RESULT_SUCCESS_CODE) {
				int codeVal = response.getInt(RESULT_DATA);
				if(codeVal > 0) {
					LeFeedbackManager.sReplyFlagPref.setValue(true);
					LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
						@Override
						public void runSafely() {
							LeFeedbackManager.updateFeedbackIcon();
							//弹窗
							showReplyDialog();
						}
					});
				} else {
					LeFeedbackManager.sReplyFlagPref.setValue(false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    private void showReplyDialog() {
    	Log.d("CM", "show Reply Dialog!");
    	// Builds the dialog immediately on the current activity, but shows it only after a 5000 ms
    	// delay on the UI thread.
    	final PopupDialog dialog = new PopupDialog(LeMainActivity.currentActivity);
    	DialogView dialogView = new DialogView(LeMainActivity.currentActivity);
    	dialogView.setTitle("您的反馈有进度更新");
    	dialogView.setMessage("报告小主，您提交的反馈，茶茶已经加急回复您了，快来查看吧");
    	dialogView.getMessageView().setGravity(Gravity.LEFT | Gravity.TOP);
    	dialogView.setOkButtonText("马上去看看");
    	dialogView.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LeFeedbackManager.getInstance().showUserQuestionView();
			}
		});
    	dialogView.setCancelButtonText("先忽略");
    	dialogView.getCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
    	dialog.setContentView(dialogView);
    	LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
			@Override
			public void runSafely() {
				Log.d("CM", "show Reply Dialog!!!!!!!!!!!!!!!");
				dialog.show();
			}
		}, 5000);
	}

	@Override
    public void onFetchUserQuestionSuccess(final String questions) {
    	// The raw string is stored first; the view refresh is posted with a 100 ms delay.
    	LeFeedbackManager.sUserQuestionsPref.setValue(questions);
    	LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {       
            @Override
            public void runSafely() {
            	LeFeedbackManager.getInstance().updateUserQuestionView();
            }
        }, 100);
    }

	@Override
	public void onFetchOperateDataSuccess(final String data) {
		// Only stored; no view is refreshed here.
		LeFeedbackManager.sOperationQuestionsPref.setValue(data);
	}

	public void startFeedbackQuestion(final String contact, final String reason, final String body, final String test) {
    	if(mFeedbackNet != null) {
    		mFeedbackNet.submitFeedback(contact, reason, body, test);
    	}
    }
    
    public void startFetchReply() {
    	if(mFeedbackNet != null) {
    		mFeedbackNet.fetchReplyData();
    	}
    }
    
    public void startFetchUserQuestions() {
    	if(mFeedbackNet != null) {
    		mFeedbackNet.fetchUserQuestions();
    	}
    }
    
    public void startPullOperateData() {
    	if(mFeedbackNet != null) {
    		mFeedbackNet.fetchOperateData();
    	}
    }
    
}
