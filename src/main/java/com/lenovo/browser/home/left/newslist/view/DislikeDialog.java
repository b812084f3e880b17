/*
 * Shows a dialog that lists a news item's dislike reasons as toggle boxes in a grid. On confirm,
 * it reports the chosen reasons to the item's feedback URL and then notifies a listener. The
 * constructor must run its steps in order: loadDimens sizes the text used by initViews, initViews
 * inflates the views that applyTheme and buildOptions touch, and applyTheme sets the colors and
 * backgrounds that buildOptions gives each box. Checking or unchecking a box updates the shared
 * selectedItems map and the confirm label; the confirm click reads that map, fills the reason
 * placeholder in the URL, sends the report and calls the listener.
 */
package com.lenovo.browser.home.left.newslist.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.NetworkRequest;
import unnamed.LeHttpTask;

public class DislikeDialog extends Dialog implements ThemeListener {

    private View contentView;
    private TextView titleView;
    private GridLayout gridView;
    private TextView confirmView;
    private View divider;

    private Context context;
    /**
     * Source of the reason options (getDislikeInfo) and of the report URL (getFeedbackUrl); when
     * it is null, no options are built and the title is left as inflated.
     */
    private NewsItem newsList;
    private int itemMinWidth;
    private int itemMinHeight;

    private int textSize;
    private int confirmTextSize;
    /**
     * Together with rowCount this caps the grid at 2 × 4 = 8 boxes, so reasons past index 7 are
     * never shown.
     */
    private int columnCount = 2;
    private int rowCount = 4;
    private int unselectedColor;
    private int selectedColor;
    public int titleColor;
    private int lineColor;
    private int confirmColor;
    private int itemBackground;

    private int itemClickedBackground;
    /**
     * Keyed by the box tag, which is the reason's index in the dislike array, so toggling the same
     * box on twice cannot store it twice; the values are the reason objects to report.
     */
    private HashMap<Integer, JSONObject> selectedItems = new HashMap<>();

    public DislikeDialog(Context context, NewsItem newsList) {
        super(context);
        this.context = context;
        this.newsList = newsList;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadDimens();
        initViews();
        applyTheme();
        buildOptions();
    }

    // Replaces the reason placeholder in the url with the comma-separated "value" entries
    private String fillReasonPlaceholder(String feedBackUrl, JSONArray jsonArray) {
        // Entries without "value" are skipped. Values "3" and "7" join to "3,7", which turns
        // "a?r=__DREASON__" into "a?r=3,7". If no entry has a value, or the URL lacks the
        // placeholder, the URL comes back unchanged.
        if (jsonArray == null || jsonArray.length() == 0)
            return feedBackUrl;

        int size = jsonArray.length();
        try {
            String allIds = "";
            for (int i = 0; i < size; i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("value")) {
                    String value = jsonObject.optString("value");
                    allIds = allIds + value + ",";
                }
            }

            if (!TextUtils.isEmpty(allIds)) {
                // Drops the trailing comma that the loop leaves after the last value.
                String idStr = allIds.substring(0, allIds.length() - 1);
                if (feedBackUrl.contains(DISLIKE_REPLACE_STR)) {
                    feedBackUrl = feedBackUrl.replaceAll(DISLIKE_REPLACE_STR, idStr);
                }
            }

        } catch (Exception e) {

        }

        return feedBackUrl;
    }


    /**
     * Lays reasons out row by row, so index = row * columnCount + col; row 1, column 1 is index 3.
     * Each box carries its index as its tag, which the check listener uses to look the reason up
     * again.
     */
    private void buildOptions() {

        if (newsList != null) {
            JSONArray jsonArray = newsList.getDislikeInfo();
            // The title defaults to the no-reason text and switches to the dialog title only when
            // the array has at least one entry.
            int strID = R.string.left_news_close_no_reason;
            if (jsonArray != null) {
                int count = jsonArray.length();
                try {
                    for (int row = 0; row < rowCount; row++) {
                        for (int col = 0; col < columnCount; col++) {
                            int tag = row * columnCount + col;
                            if (tag < count) {
                                JSONObject option = jsonArray.getJSONObject(tag);
                                String name = "";
                                if (option.has("name")) {
                                    name = option.getString("name");

                                }

                                CheckBox box = new CheckBox(getContext());
                                box.setMinWidth(itemMinWidth);
                                box.setMinHeight(itemMinHeight);
                                box.setGravity(Gravity.CENTER);
                                box.setMaxEms(10);
                                box.setEllipsize(TextUtils.TruncateAt.END);

                                // Names longer than 9 characters are cut to their first 6 plus
                                // "...", so a 12-character name shows as 9 characters.
                                if (!name.isEmpty() && name.length() > 9) {
                                    name = name.substring(0, 6) + "...";
                                }

                                box.setText(name);
                                box.setTextColor(unselectedColor);
                                box.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                box.setTag(tag);
                                // On KitKat and below, an empty ColorDrawable replaces the check
                                // mark and vertical padding is added; later versions remove the
                                // button drawable by passing null.
                                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                                    box.setButtonDrawable(new ColorDrawable(0));
                                    box.setPadding(10, 9, 10, 9);
                                } else {
                                    box.setButtonDrawable(null);
                                    box.setPadding(10, 0, 10, 0);
                                }
                                box.setBackgroundResource(itemBackground);
                                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        // Colors are read from the fields at toggle time, so
                                        // values set by a later applyTheme apply to later toggles.
                                        if (isChecked) {
                                            buttonView.setTextColor(selectedColor);
                                            buttonView.setBackgroundResource(itemClickedBackground);
                                            try {
                                                int option = (int) buttonView.getTag();
                                                JSONObject jsonObject = jsonArray.getJSONObject(option);
                                                selectedItems.put(option, jsonObject);
                                                // Any selection switches the confirm label to the
                                                // confirm text.
                                                confirmView.setText(R.string.left_news_close_dialog_confirm);
                                            } catch (Exception e) {
                                            }
                                        } else {
                                            buttonView.setTextColor(unselectedColor);
                                            buttonView.setBackgroundResource(itemBackground);
                                            try {
                                                int option = (int) buttonView.getTag();
                                                if (selectedItems != null && selectedItems.size() > 0) {
                                                    selectedItems.remove(option);
                                                }
                                                if (selectedItems.size() == 0) {
                                                    // The label reverts to the not-interested text only
                                                    // once the last selection is removed.
                                                    confirmView.setText(R.string.left_news_close_dialog_nointresiting);
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                    }
                                });

                                // Weight 1.0 on both specs spreads the boxes evenly over the
                                // grid's rows and columns.
                                GridLayout.Spec rowSpec = GridLayout.spec(row, 1.0f);
                                GridLayout.Spec colSpec = GridLayout.spec(col, 1.0f);
                                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, colSpec);
                                params.setGravity(Gravity.CENTER);
                                gridView.addView(box, params);
                            }
                        }
                    }
                } catch (Exception e) {
                }

                if (count > 0) {
                    strID = R.string.left_news_close_dialog_title;
                }

            }

            titleView.setText(strID);
        }
        titleView.setTextColor(titleColor);
        // The confirm label always starts as the not-interested text, because nothing is selected
        // yet.
        confirmView.setText(R.string.left_news_close_dialog_nointresiting);
        confirmView.setTextColor(confirmColor);
        divider.setBackgroundColor(lineColor);
    }

    private void loadDimens() {
        // dp values are converted to pixels once here; the text sizes are later applied with
        // COMPLEX_UNIT_PX so they are not scaled a second time.
        textSize = ViewUtils.dpToPx(getContext(), 13);
        confirmTextSize = ViewUtils.dpToPx(getContext(), 16);

        itemMinWidth = ViewUtils.dpToPx(getContext(), 118);
        itemMinHeight = ViewUtils.dpToPx(getContext(), 36);
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.left_news_dislike_layout, null);
        setContentView(contentView);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.close_dialog_bg);
        WindowManager.LayoutParams params = window.getAttributes();
        // Leaves 32 dp on each side: on a 1080 px wide screen at density 3, the width is 1080 - 2
        // × 96 = 888 px.
        params.width = context.getResources().getDisplayMetrics().widthPixels - ViewUtils.dpToPx(getContext(), 32) * 2;
        window.setAttributes(params);

        titleView = contentView.findViewById(R.id.view_dislike_title);
        gridView = contentView.findViewById(R.id.view_dislike_grid);
        confirmView = contentView.findViewById(R.id.view_dislike_confirm);
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, confirmTextSize);
        confirmView.setOnClickListener(new DislikeConfirmClickListener());
        // This background follows isDarkTheme, while the colors in applyTheme follow isNightTheme.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            confirmView.setBackgroundResource(R.drawable.selector_close_dialog_confirm_bg_night);
        } else {
            confirmView.setBackgroundResource(R.drawable.selector_close_dialog_confirm_bg);
        }
        divider = contentView.findViewById(R.id.view_dislike_line);
    }

    /**
     * The night branch reads every color from the theme; the day branch hardcodes the content
     * background and reads the rest. Only the content background is repainted here. The title,
     * confirm view, divider and existing boxes keep what buildOptions gave them until a box is
     * toggled.
     */
    private void applyTheme() {
        if (LeThemeManager.getInstance().isNightTheme()) {
            contentView.setBackgroundColor(LeTheme.getColor("Left_News_Close_Dialog_Night_Bg"));
            unselectedColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_UnSelected_Night");
            selectedColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Selected_Night");
            confirmColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Confirm_Night");
            titleColor = LeTheme.getColor("Left_News_Close_Dialog_Title_Night");
            lineColor = LeTheme.getColor("Left_News_Close_Dialog_Line_Night");
            itemBackground = R.drawable.selector_close_dialog_night;
            itemClickedBackground = R.drawable.selector_close_dialog_clicked_night;
        } else {
            contentView.setBackgroundColor(Color.parseColor("#fafafa"));
            unselectedColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_UnSelected");
            selectedColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Selected");
            confirmColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Confirm");
            titleColor = LeTheme.getColor("Left_News_Close_Dialog_Title");
            lineColor = LeTheme.getColor("Left_News_Close_Dialog_Line");
            itemBackground = R.drawable.selector_close_dialog;
            itemClickedBackground = R.drawable.selector_close_dialog_clicked;
        }
    }

    private DislikeListener listener;
    /**
     * Placeholder token in the feedback URL that fillReasonPlaceholder replaces with the selected
     * reason values.
     */
    private static String DISLIKE_REPLACE_STR = "__DREASON__";

    public void setListener(DislikeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    public interface DislikeListener {
        void onConfirm();
    }

    private class DislikeConfirmClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_dislike_confirm) {
                // A report is sent only when at least one reason is chosen and the item has a
                // feedback URL; with nothing chosen, confirm only calls the listener. The array
                // order follows HashMap iteration, not the option index.
                if (selectedItems != null && selectedItems.size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (Map.Entry<Integer, JSONObject> entry : selectedItems.entrySet()) {
                        jsonArray.put(entry.getValue());
                    }

                    String feedBackUrl = newsList.getFeedbackUrl();

                    if (jsonArray.length() > 0 && !TextUtils.isEmpty(feedBackUrl)) {
                        String url = fillReasonPlaceholder(feedBackUrl, jsonArray);
                        new DislikeReportRequest(url, jsonArray).requestDirect(null, false, null);
                    }

                }

                // Called on every confirm click, whether or not a report was sent, so setListener
                // must be called before the dialog is shown.
                listener.onConfirm();
            }
        }
    }

    /**
     * Fire-and-forget report: the response is only logged and every result callback is empty, so
     * the dialog neither waits for nor reacts to the outcome.
     */
    private class DislikeReportRequest extends LeHttpTask implements LeHttpTask.Callback2 {

        private DislikeReportRequest(String url, JSONArray jsonArray) {
            super(url, null, null);
            Log.i("InfoTest", "report url:" + url);
            // Registers itself as the callback, so the outcome reaches its own handlers.
            setCallback(this);

        }

        @Override
        protected boolean parseContent(NetworkRequest request, String responseText, boolean fromCache, boolean updateCache) {
            Log.i("InfoTest", "dislike report:" + responseText);

            return true;
        }

        @Override
        public void onRequestFailed(NetworkRequest request) {

        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onRequestSuccess(NetworkRequest request) {

        }

        /**
         * Runs before sending: it marks the body as JSON and sets the request method code.
         */
        @Override
        protected boolean onPrepareRequest(NetworkRequest request) {

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            request.setHeaders(headers);

            request.setMethod((byte) 2);
            return true;
        }

    }
}
