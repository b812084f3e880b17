/*
 * Fetches comment reply messages for the signed-in user's token and a latest comment id, and turns
 * the JSON reply into message models. The constructor stores the id and the listener and registers
 * the task as its own callback, so the overrides at the end of the class receive the outcomes.
 * load builds the query and starts the request. parseContent validates the response and fills
 * either messages or errorMessage, and the success and failure callbacks pass that field on to the
 * listener.
 */
package com.lenovo.browser.messaging.httptask;

import unnamed.LeHttpTask;
import unnamed.LeHttpTask.Callback2;
import unnamed.NetworkRequest;
import com.lenovo.browser.messaging.model.LeMessageModel;
import com.lenovo.browser.push.LeUrlPublicPath;
import com.lenovo.browser.usercenter.LeUserCenterManager;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeMessagingHttpTask
        extends LeHttpTask
        implements LeHttpTask.Callback2 {

    /**
     * Resolved once when the class is loaded, so every task uses the same endpoint.
     */
    private static final String requestUrl = LeUrlPublicPath.getInstance().getNewsCommentMessageUrl();

    /**
     * Set on each failure path in parseContent and read by onRequestFailed; if none was set it
     * stays null, which the presenter reports as unknown.
     */
    private String errorMessage;
    // Request data
    private int latestId;
    // Request listener
    private LeMessagingHttpTask$RequestListener listener;
    // Response data
    private ArrayList messages;

    public LeMessagingHttpTask(int latestId, LeMessagingHttpTask$RequestListener listener) {
        super(requestUrl, null, null);

        // Request data
        this.latestId = latestId;

        // Request listener
        this.listener = listener;

        // Self as listener
        setCallback(this);
    }

    /**
     * Builds the query appended to the endpoint. For example, token abc and latestId 12 give
     * ?token=abc&latest_id=12, and a missing token gives ?token=&latest_id=12. Locale.US keeps the
     * %d digits ASCII.
     */
    private String buildQueryParams() {
        String token = LeUserCenterManager.getInstance().getUserInfoToken();
        if (null == token) token = "";
        return String.format(Locale.US,
                "?%s=%s&%s=%d",
                "token", token,
                "latest_id", latestId);
    }

    /**
     * The query is built at call time, so a token that changed after construction is still picked
     * up.
     */
    public void load() {
        String queryParams = buildQueryParams();
        requestDirect(queryParams,
                true,
                null);
    }

    /**
     * Returns true only after every item has parsed; each false return leaves its reason in
     * errorMessage.
     */
    @Override
    protected boolean parseContent(NetworkRequest task,
                                    String data,
                                    boolean isFromCache,
                                    boolean isCompleted) {
        try {
            JSONObject response = new JSONObject(data);
            if (!response.has("code")) {
                errorMessage = "Response has no JSON field of code";
                return false;
            }
            // getString turns a numeric code into text, so both 0 and "0" count as success.
            String errNum = response.getString("code");
            if ("0".equals(errNum)) {
                if (!response.has("result")) {
                    errorMessage = "Response has no JSON field of result";
                    return false;
                }
                JSONObject result = response.getJSONObject("result");
                if (!result.has("items")) {
                    errorMessage = "Result has no JSON field of items";
                    return false;
                }
                JSONArray itemArray = result.getJSONArray("items");
                // Replaces any list left by an earlier parse.
                messages = new ArrayList();
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject item = itemArray.getJSONObject(i);
                    // One item missing any of these six keys fails the whole parse, even when
                    // earlier items were fine.
                    if (!item.has("news_id")
                            || !item.has("comment_id")
                            || !item.has("time")
                            || !item.has("like_count")
                            || !item.has("reply")
                            || !item.has("original_comment")) {
                        errorMessage = "Item Object lacks of information";
                        return false;
                    }
                    // Numeric fields may arrive as strings or as numbers and are parsed with
                    // Integer.valueOf. A value such as "12.5" or "abc" throws
                    // NumberFormatException, which is caught below.
                    int newsId = Integer.valueOf(item.getString("news_id"));
                    int commentId = Integer.valueOf(item.getString("comment_id"));
                    String time = item.getString("time");
                    int likeCount = Integer.valueOf(item.getString("like_count")).intValue();
                    String reply = item.getString("reply");
                    String originalComment = item.getString("original_comment");
                    LeMessageModel message = new LeMessageModel();
                    message.setNewsId(newsId);
                    message.setCommentId(commentId);
                    message.setTime(time);
                    message.setLikeCount(likeCount);
                    // The placeholder name is set first and is replaced only when the item carries
                    // a name. The avatar stays null when it is absent.
                    message.useAnonymousName();
                    message.setReply(reply);
                    message.setOriginalComment(originalComment);
                    if (item.has("name")) {
                        String name = item.getString("name");
                        message.setName(name);
                    }
                    if (item.has("avatar")) {
                        String avatar = item.getString("avatar");
                        message.setAvatar(avatar);
                    }
                    messages.add(message);
                }
                return true;
            } else {
                if (response.has("err_msg")) {
                    errorMessage = response.getString("err_msg");
                    return false;
                } else {
                    errorMessage = "Error number is " + errNum;
                    return false;
                }
            }
        } catch (JSONException |
                 NumberFormatException e) {
            // Malformed JSON, a wrong field type or a bad number ends up here. The exception text
            // becomes errorMessage, and the method falls through to return false.
            e.printStackTrace();
            errorMessage = e.getMessage();
        }
        return false;
    }

    @Override
    public void onError() {

    }

    @Override
    public void onSuccess() {

    }

    /**
     * Hands the listener the raw list built by parseContent.
     */
    @Override
    public void onRequestSuccess(NetworkRequest task) {
        if (null != listener) {
            listener.onRequestSucceeded(messages);
        }
    }

    @Override
    public void onRequestFailed(NetworkRequest task) {
        if (null != listener) {
            listener.onRequestFailed(errorMessage);
        }
    }
}
