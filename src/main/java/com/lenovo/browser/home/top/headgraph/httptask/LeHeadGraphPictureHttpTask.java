/*
 * Fetches the head graph picture description over HTTP through LeHttpTask, with a cache file named
 * head_graph_picture.dat in the head graph picture directory. The constructor registers the task
 * as its own Callback2. requestPicture sends the stored "left_figure" version as a query
 * parameter. parseContent then turns the JSON response into pictureModel or errorMessage, and the
 * success and failure callbacks hand whichever was recorded to the listener.
 */
package com.lenovo.browser.home.top.headgraph.httptask;

import com.lenovo.browser.LeFileManager;
import unnamed.LeHttpTask;
import unnamed.LeHttpTask.Callback2;
import unnamed.NetworkRequest;
import com.lenovo.browser.home.top.headgraph.model.LePictureModel;
import com.lenovo.browser.push.LeUnifyVersionSqlOperator;
import com.lenovo.browser.push.LeUrlPublicPath;

import org.json.JSONException;
import org.json.JSONObject;

public class LeHeadGraphPictureHttpTask extends LeHttpTask implements LeHttpTask.Callback2 {
    /**
     * Both static values are read once, when the class is first initialised, so later changes to
     * the file manager or URL paths do not reach existing or new tasks.
     */
    private static final String cacheDir = LeFileManager.getHeadGraphPictureDir();
    private static final String url = LeUrlPublicPath.getInstance().getHeadGraphPictureUrl();

    private LeHeadGraphPictureHttpTask$RequestListener listener;

    private LePictureModel pictureModel;
    /**
     * Starts empty and is only overwritten by a non-zero err_no that carries "msg", or by a parse
     * exception; a successful parse leaves any earlier message in place.
     */
    private String errorMessage = "";

    public LeHeadGraphPictureHttpTask(LeHeadGraphPictureHttpTask$RequestListener listener) {
        super(url, cacheDir, "head_graph_picture.dat");
        this.listener = listener;
        setCallback(this);
    }

    private String buildVersionParam() {
        // The result is the stored version appended as a query fragment; a stored version "12"
        // gives "&version=12".
        return "&version=" + LeUnifyVersionSqlOperator.getInstance().getOldVersion("left_figure");
    }

    public void requestPicture() {
        request(buildVersionParam(), true, null);
    }

    @Override
    protected boolean parseContent(NetworkRequest netTask, String responseBuffer, boolean fromCache, boolean isRequestSuccess) {
        try {
            JSONObject jsonObject = new JSONObject(responseBuffer);
            if (jsonObject.has("err_no")) {
                String err_no = jsonObject.getString("err_no");
                // err_no is compared as the string "0", not as a number.
                if (err_no.equals("0")) {
                    if (jsonObject.has("version") && jsonObject.has("result")) {
                        String version = jsonObject.getString("version");
                        JSONObject result = jsonObject.getJSONObject("result");
                        if (result.has("background_img")
                                && result.has("event_img")
                                && result.has("event_link")
                                && result.has("release_time")) {
                            String backgroundImg = result.getString("background_img");
                            String eventImg = result.getString("event_img");
                            String eventLink = result.getString("event_link");
                            // release_time arrives as a string and is parsed here; "abc", or a
                            // value beyond int range such as "3000000000", throws
                            // NumberFormatException, which the catch below records.
                            Integer releaseTime = Integer.valueOf(result.getString("release_time"));

                            pictureModel = new LePictureModel();
                            pictureModel.setTitle(version);
                            pictureModel.setImageUrl(backgroundImg);
                            pictureModel.setTargetUrl(eventImg);
                            pictureModel.setText(eventLink);
                            pictureModel.setIndex(releaseTime);
                            return true;
                        }
                        errorMessage = "";
                    } else {
                        // Returning true with a null model means the listener's onPictureLoaded is
                        // called with null rather than onPictureFailed.
                        pictureModel = null;
                        return true;
                    }
                } else {
                    if (jsonObject.has("msg")) {
                        errorMessage = jsonObject.getString("msg");
                    }
                }
            }
        } catch (JSONException | NumberFormatException ex) {
            // getMessage may be null; the "" + errorMessage in the failure callbacks then passes
            // the text "null" instead of a null reference.
            errorMessage = ex.getMessage();
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onError() {
        // Both failure callbacks report the same message, and both success callbacks report the
        // same model, so the listener sees the same values whichever pair LeHttpTask invokes.
        if (listener != null) listener.onPictureFailed("" + errorMessage);
    }

    @Override
    public void onSuccess() {
        if (listener != null) listener.onPictureLoaded(pictureModel);
    }

    @Override
    public void onRequestSuccess(NetworkRequest task) {
        if (listener != null) listener.onPictureLoaded(pictureModel);
    }

    @Override
    public void onRequestFailed(NetworkRequest task) {
        if (listener != null) listener.onPictureFailed("" + errorMessage);
    }
}
