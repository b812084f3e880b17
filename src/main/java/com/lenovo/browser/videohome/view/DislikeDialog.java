/*
 * Shows a dialog where the user picks reasons for disliking a video and submits them. The
 * constructor runs a fixed sequence: it reads the dimensions, inflates and sizes the layout, loads
 * the theme colors, and then lays up to eight checkboxes from feedList into a two-column grid.
 * Checking a box stores its bean in selectedItems under its grid position and switches the confirm
 * button text. Pressing confirm joins the selected codes, sends them with newsId and sourceId to
 * VideoFeedRepository, hands the joined messages to the callback and dismisses the dialog.
 */
package com.lenovo.browser.videohome.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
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
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.videohome.bean.FeadListBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.VideoFeedRepository;

public class DislikeDialog extends Dialog implements ThemeListener {
    private Context context;
    private FeadListBean feedList;
    private TextView titleView;
    private GridLayout gridLayout;
    /**
     * With rowCount this caps the grid at 2 × 4 = 8 reasons, so beans at index 8 and above are
     * never shown.
     */
    private int columnCount = 2;
    private int rowCount = 4;
    /**
     * Keyed by the checkbox tag, which is the bean's index in feedList.feadBeans, so a key is
     * stored at most once; iteration follows HashMap order, not grid order.
     */
    private HashMap<Integer, FeadListBean.FeadBean> selectedItems = new HashMap<>();

    private TextView confirmView;
    private View contentView;
    private DislikeCallback callback;
    private View dividerView;

    private int unselectedBg;
    private int selectedBg;
    private int unselectedTextColor;
    public int titleColor;
    private int selectedTextColor;
    private int confirmTextColor;
    private int dividerColor;
    private int itemMinWidth;
    private int itemMinHeight;
    private int itemTextSize;
    private int confirmTextSize;

    /**
     * Identify the item being disliked and are passed unchanged to submitVideoEvent on confirm.
     */
    private String newsId;
    private String sourceId;


    public DislikeDialog(Context context, FeadListBean feedList, String newsId, String sourceId) {
        super(context);
        this.context = context;
        this.feedList = feedList;
        this.newsId = newsId;
        this.sourceId = sourceId;
        // This has to come before setContentView in initViews, because Android rejects window
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // readDimens runs first because initViews applies confirmTextSize. applyThemeColors must
        // follow initViews because it paints contentView, and buildItems comes last because it
        // reads the colors and backgrounds set there.
        readDimens();
        initViews();
        applyThemeColors();
        buildItems();
    }

    /**
     * Fills the grid row by row with pos = i * columnCount + j, so row 2, column 1 is pos 5. Each
     * position below the bean count gets one checkbox. The title falls back to the no-reason text
     * when the list is null or empty.
     */
    private void buildItems() {
        int titleRes = R.string.left_news_close_no_reason;
        if (feedList != null && feedList.feadBeans != null) {
            List<FeadListBean.FeadBean> feadBeans = feedList.feadBeans;
            int count = feadBeans.size();
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < columnCount; j++) {
                    int pos = i * columnCount + j;
                    if (pos < count) {
                        final FeadListBean.FeadBean bean = feadBeans.get(pos);
                        String msg = bean.msg;
                        CheckBox cb = new CheckBox(getContext());
                        cb.setMinWidth(itemMinWidth);
                        cb.setMinHeight(itemMinHeight);

                        cb.setGravity(Gravity.CENTER);
                        cb.setMaxEms(10);
                        cb.setEllipsize(TextUtils.TruncateAt.END);

                        // A message longer than nine characters is cut to its first six plus
                        // "...", so a ten-character reason becomes nine characters long; a
                        // nine-character one is kept whole.
                        if (!msg.isEmpty()) {
                            if (msg.length() > 9) {
                                msg = msg.substring(0, 6) + "...";
                            }
                        }

                        cb.setText(msg);
                        cb.setTextColor(unselectedTextColor);
                        cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
                        // The tag carries the grid position, which the change listener reads back
                        // as its selectedItems key.
                        cb.setTag(pos);

                        // On API 19 and lower the box drawable becomes a transparent ColorDrawable
                        // with 9px vertical padding; newer versions clear it with null and drop
                        // the vertical padding, leaving only the text and the background.
                        if (Build.VERSION.SDK_INT <= 19) {
                            cb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                            cb.setPadding(10, 9, 10, 9);
                        } else {
                            cb.setButtonDrawable(null);
                            cb.setPadding(10, 0, 10, 0);
                        }

                        cb.setBackgroundResource(unselectedBg);
                        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Colors and backgrounds are read from the fields at toggle time,
                                // so values refreshed by onThemeChanged apply to later toggles.
                                if (isChecked) {
                                    buttonView.setTextColor(selectedTextColor);
                                    buttonView.setBackgroundResource(selectedBg);
                                    try {
                                        int tag = (int) buttonView.getTag();
                                        selectedItems.put(tag, bean);
                                        // Any selection switches the confirm button to the confirm
                                        // text.
                                        confirmView.setText(R.string.left_news_close_dialog_confirm);

                                    } catch (Exception e) {

                                    }

                                } else {
                                    buttonView.setTextColor(unselectedTextColor);
                                    buttonView.setBackgroundResource(unselectedBg);
                                    try {
                                        int tagPos = (int) buttonView.getTag();//当前点击的tag
                                        if (selectedItems != null && selectedItems.size() > 0) {
                                            selectedItems.remove(tagPos);
                                        }

                                        // Once the last box is unchecked, the button returns to
                                        // the not-interested text that buildItems first set.
                                        if (selectedItems.size() == 0) {
                                            confirmView.setText(R.string.left_news_close_dialog_nointresiting);
                                        }

                                    } catch (Exception e) {

                                    }
                                }
                            }
                        });
                        // Weight 1 on both specs spreads the cells evenly across the grid.
                        GridLayout.Spec rowSpec = GridLayout.spec(i, 1f);
                        GridLayout.Spec columnSpec = GridLayout.spec(j, 1f);
                        GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
                        params.setGravity(Gravity.CENTER);
                        gridLayout.addView(cb, params);
                    }
                }
            }

            if (count > 0) {
                titleRes = R.string.left_news_close_dialog_title;
            }
        }

        titleView.setText(titleRes);
        titleView.setTextColor(titleColor);
        // Starts with the not-interested text because nothing is selected yet.
        confirmView.setText(R.string.left_news_close_dialog_nointresiting);
        confirmView.setTextColor(confirmTextColor);
        dividerView.setBackgroundColor(dividerColor);
    }

    /**
     * Sizes are converted to pixels once here, and the text sizes are later applied with
     * COMPLEX_UNIT_PX so they are not scaled again.
     */
    private void readDimens() {
        itemTextSize = ViewUtils.dpToPx(getContext(), 13);
        confirmTextSize = ViewUtils.dpToPx(getContext(), 16);
        itemMinWidth = ViewUtils.dpToPx(getContext(), 118);
        itemMinHeight = ViewUtils.dpToPx(getContext(), 36);
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.left_news_dislike_layout, null);
        setContentView(contentView);
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.drawable.close_dialog_bg);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window width is the screen width minus 32dp on each side: on a 1080px screen where
        // 32dp is 96px, this gives 888px.
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels - ViewUtils.dpToPx(getContext(), 32) * 2;
        lp.width = maxWidth;


        dialogWindow.setAttributes(lp);

        titleView = (TextView) contentView.findViewById(R.id.view_dislike_title);

        gridLayout = (GridLayout) contentView.findViewById(R.id.view_dislike_grid);

        confirmView = (TextView) contentView.findViewById(R.id.view_dislike_confirm);
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, confirmTextSize);
        confirmView.setOnClickListener(new ConfirmClickListener());

        // The confirm background follows isDarkTheme and is set only here, while applyThemeColors
        // checks isNightTheme.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            confirmView.setBackgroundResource(R.drawable.selector_close_dialog_confirm_bg_night);
        } else {
            confirmView.setBackgroundResource(R.drawable.selector_close_dialog_confirm_bg);
        }

        dividerView = contentView.findViewById(R.id.view_dislike_line);
    }

    /**
     * Stores the theme's text colors and background resources in fields and paints the content
     * background. It does not touch the title, confirm or divider views, which buildItems colors.
     */
    private void applyThemeColors() {
        boolean dark = LeThemeManager.getInstance().isNightTheme();

        if (dark) {
            contentView.setBackgroundColor(LeTheme.getColor("Left_News_Close_Dialog_Night_Bg"));
            unselectedTextColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_UnSelected_Night");
            selectedTextColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Selected_Night");
            confirmTextColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Confirm_Night");
            titleColor = LeTheme.getColor("Left_News_Close_Dialog_Title_Night");
            dividerColor = LeTheme.getColor("Left_News_Close_Dialog_Line_Night");
            unselectedBg = R.drawable.selector_close_dialog_night;
            selectedBg = R.drawable.selector_close_dialog_clicked_night;
        } else {
            contentView.setBackgroundColor(Color.parseColor("#fafafa"));
            unselectedTextColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_UnSelected");
            selectedTextColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Selected");
            confirmTextColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Confirm");
            titleColor = LeTheme.getColor("Left_News_Close_Dialog_Title");
            dividerColor = LeTheme.getColor("Left_News_Close_Dialog_Line");
            unselectedBg = R.drawable.selector_close_dialog;
            selectedBg = R.drawable.selector_close_dialog_clicked;
        }
    }


    /**
     * Shared by all confirm clicks so that any click within 1000 ms of the last accepted one is
     * dropped.
     */
    long lastClickTime = 0;

    private class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_dislike_confirm) {
                long millis = System.currentTimeMillis();

                //快速点击

                if (millis - lastClickTime < 1000) {
                    return;
                }

                lastClickTime = millis;

                String code = "";
                String msg = "";

                // Each selected bean's code and msg are prepended with a trailing comma, so the
                // result is in reverse iteration order: codes "1" then "2" give "2,1,".
                if (selectedItems != null && selectedItems.size() > 0) {
                    Set<Map.Entry<Integer, FeadListBean.FeadBean>> entries = selectedItems.entrySet();
                    Iterator<Map.Entry<Integer, FeadListBean.FeadBean>> iterator = entries.iterator();

                    while (iterator.hasNext()) {
                        Map.Entry<Integer, FeadListBean.FeadBean> item = iterator.next();
                        FeadListBean.FeadBean value = item.getValue();
                        code = value.code + "," + code;
                        msg = value.msg + "," + msg;
                    }
                }
                // Only code loses its trailing comma, giving "2,1", while msg reaches the callback
                // with its comma still at the end. With nothing selected both stay empty, and the
                // empty code is still submitted.
                if (!TextUtils.isEmpty(code) && code.endsWith(",")) {
                    code = code.substring(0, code.length() - 1);
                    Logger.log("videobiz", "code :" + code);
                }

                VideoFeedRepository.INIT.submitVideoEvent(newsId, code, sourceId);
                // callback is called without a null check, so setCallback has to run before the
                // user can press confirm.
                callback.onSubmitted(msg);
                dismiss();
            }
        }
    }

    public void setCallback(DislikeCallback callback) {
        this.callback = callback;
    }

    public interface DislikeCallback {
        void onSubmitted(String msg);
    }

    /**
     * Only recomputes the stored colors and the content background; the other views keep their
     * current colors until a checkbox is toggled.
     */
    @Override
    public void onThemeChanged() {
        applyThemeColors();
    }
}
