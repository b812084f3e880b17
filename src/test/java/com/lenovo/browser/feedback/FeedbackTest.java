package com.lenovo.browser.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.lenovo.browser.start.RunningBrowserTest;
import com.lenovo.browser.start.BrowserProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;


/**
 * Feedback (waits on the base layer and LeApplication being in the build): feedback sent from the
 * form's submit reaches the feedback service, comes back in "my feedback" with the category's
 * standard reply, and the common questions are fetched by category.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends RunningBrowserTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 200);
    }

    private static void waitFor(BooleanSupplier condition, int tries) throws InterruptedException {
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            // The main looper's clock moves with the time waited, so delayed work runs as it would.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sentFeedbackComesBackWithItsReply() throws Exception {
        // The form the settings' feedback row shows: a category, the text and a contact, then submit.
        LeFeedbackManager manager = LeFeedbackManager.getInstance();
        manager.showToFeedBackView();
        BrowserProcess.settle(500);
        FeedbackFormView form = find((View) com.lenovo.browser.center.LeControlCenter.getInstance()
                .getCurrentFeatureView(), FeedbackFormView.class).get(0);
        form.findViewById(3).performClick();
        String text = "Pages stop loading " + System.nanoTime();
        List<EditText> fields = find(form, EditText.class);
        fields.get(0).setText(text);
        fields.get(1).setText("13800000000");
        find(form, com.lenovo.browser.framework.ui.CommonButton.class).get(0).performClick();
        LeFeedbackManager.sUserQuestionsPref.setValue(null);
        waitFor(() -> false, 40);

        manager.startFetchUserQuestionData();
        waitFor(() -> LeFeedbackManager.sUserQuestionsPref.getString() != null
                && LeFeedbackManager.sUserQuestionsPref.getString().contains(text));
        FeedbackItem mine = null;
        for (FeedbackItem item : manager.convertUserQuestionDataToModels()) {
            if (text.equals(item.getTitle())) {
                mine = item;
            }
        }
        assertTrue(mine != null);
        assertEquals("Thanks, your suggestion has been passed on to the team.", mine.getContent());
    }

    @Test
    public void commonQuestionsComeGroupedByCategory() throws Exception {
        LeFeedbackManager.sOperationQuestionsPref.setValue(null);
        LeFeedbackManager.getInstance().startPullOperateData();
        waitFor(() -> LeFeedbackManager.sOperationQuestionsPref.getString() != null);
        Map<String, List<FeedbackItem>> groups = LeFeedbackManager.getInstance().convertOperateDataToModels();
        assertFalse(groups.isEmpty());
        assertEquals("Where are my downloads saved?", groups.get("Downloads").get(0).getTitle());
    }
}
