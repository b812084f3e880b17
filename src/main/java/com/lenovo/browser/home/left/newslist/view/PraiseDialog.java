/*
 * Shows a dialog of five check boxes: the first names the given source, and the other four show
 * distinct strings picked at random from a resource array. The constructor runs a fixed order in
 * which each step reads fields set by the step before: pixel sizes, then layout and window width,
 * then theme colours and selectors, then texts and initial colours, then listeners. Checking a box
 * swaps its text colour and background between the selected and unselected pairs. Confirm shows a
 * toast when nothing is checked; otherwise it hands the checked texts, joined by "###", to the
 * PraiseListener. Confirm does not dismiss the dialog itself.
 */
package com.lenovo.browser.home.left.newslist.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PraiseDialog extends Dialog implements ThemeListener {

    private Context context;

    /**
     * Holds four random picks from the resource array, or the whole array when it has fewer than
     * four entries.
     */
    String[] praiseOptions;
    private String source;

    /**
     * Colours and selector drawable ids are set by applyTheme for night or day. fillViews and the
     * check listeners read them.
     */
    private int unselectedColor;
    private int selectedColor;
    private int confirmColor;
    public int titleColor;
    private int lineColor;
    private int unclickableColor;
    /**
     * Pixel sizes computed by loadDimens and applied in initViews.
     */
    private int titleTextSize;
    private int smallTextSize;
    private int normalSelector;
    private int clickedSelector;
    /**
     * Rebuilt on every confirm by collectSelectedText.
     */
    private String selectedText="";

    private View dialogView;
    private TextView titleView;
    private TextView confirmView;
    private View closeLineView;
    private CheckBox conditionCheckBox1;
    private CheckBox conditionCheckBox2;
    private CheckBox conditionCheckBox3;
    private CheckBox conditionCheckBox4;
    private CheckBox conditionCheckBox5;
    private PraiseListener praiseListener;

    /**
     * The order matters. loadDimens comes before initViews, which applies the sizes. initViews
     * comes before applyTheme, which sets dialogView's background. applyTheme comes before
     * fillViews, which reads the colours and selectors.
     */
    public PraiseDialog(Context context, String source) {
        super(context);
        this.context = context;
        this.source = source;
        // Android requires window features to be requested before setContentView, which initViews
        // calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadDimens();
        initViews();
        applyTheme();
        fillViews();
        bindListeners();
    }


    /**
     * Each box listener reads the colour and selector fields when the event fires. A later
     * applyTheme therefore takes effect on the next toggle.
     */
    private void bindListeners() {
        conditionCheckBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    conditionCheckBox1.setTextColor(selectedColor);
                    buttonView.setBackgroundResource(clickedSelector);
                } else {
                    conditionCheckBox1.setTextColor(unselectedColor);
                    buttonView.setBackgroundResource(normalSelector);
                }
            }
        });

        conditionCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    conditionCheckBox2.setTextColor(selectedColor);
                    buttonView.setBackgroundResource(clickedSelector);
                } else {
                    conditionCheckBox2.setTextColor(unselectedColor);
                    buttonView.setBackgroundResource(normalSelector);
                }
            }
        });

        conditionCheckBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    conditionCheckBox3.setTextColor(selectedColor);
                    buttonView.setBackgroundResource(clickedSelector);
                } else {
                    conditionCheckBox3.setTextColor(unselectedColor);
                    buttonView.setBackgroundResource(normalSelector);
                }
            }
        });

        conditionCheckBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    conditionCheckBox4.setTextColor(selectedColor);
                    buttonView.setBackgroundResource(clickedSelector);
                } else {
                    conditionCheckBox4.setTextColor(unselectedColor);
                    buttonView.setBackgroundResource(normalSelector);
                }
            }
        });

        conditionCheckBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    conditionCheckBox5.setTextColor(selectedColor);
                    buttonView.setBackgroundResource(clickedSelector);
                } else {
                    conditionCheckBox5.setTextColor(unselectedColor);
                    buttonView.setBackgroundResource(normalSelector);
                }
            }
        });



        confirmView.setTextColor(confirmColor);


        confirmView.setOnClickListener(new ConfirmClickListener());
    }

    /**
     * Only the confirm view's id is handled; other ids fall out of the switch.
     */
    private class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_praise_dialog_confirm:
                    // With no box checked, a toast is shown and the listener is not called.
                    if (!conditionCheckBox1.isChecked()
                            && !conditionCheckBox2.isChecked()
                            && !conditionCheckBox3.isChecked()
                            && !conditionCheckBox4.isChecked()
                            && !conditionCheckBox5.isChecked()) {
                        LeControlCenter.getInstance().toast(R.string.left_news_close_nothing_selected_toast);
                        break;
                    } else {
                        String selectedReasons = collectSelectedText();
                        // setPraiseListener must have been called before the user confirms,
                        // because the listener is used here without a null check.
                        praiseListener.onPraiseSelected(selectedReasons);
                    }

                    break;
            }
        }
    }


    /**
     * Draws random indices and repeats a slot (i--) whenever an index was already drawn, so the
     * result holds neededCount distinct entries. For example, from 6 strings the draws 2,2,5,0,3
     * yield entries 2,5,0,3. An array shorter than neededCount is returned unchanged.
     */
    private String[] pickRandomItems(String[] whole, int neededCount) {
        if (whole.length < neededCount) {
            return whole;
        }
        String[] bingo = new String[neededCount];
        Random random = new Random();
        List<Integer> randomList = new ArrayList<Integer>();
        for (int i = 1; i <= neededCount; i++) {
            int tempRandom = random.nextInt(whole.length);
            if (!randomList.contains(tempRandom)) {
                bingo[i - 1] = whole[tempRandom];
                randomList.add(tempRandom);

            } else {
                i--;
            }
        }
        return bingo;
    }


    private void loadPraiseOptions() {
        // The array comes from resources, so its size decides whether four options are available.
        String[] strings = context.getResources().getStringArray(R.array.dialog_praise_array);
        praiseOptions = pickRandomItems(strings, 4);
    }

    private void fillViews() {

        loadPraiseOptions();

        // Box 1 always shows the "来源:" prefix followed by the source passed to the constructor.
        conditionCheckBox1.setText("来源:" + source);

        // Texts are set only when exactly four options exist. With fewer in the resource array,
        // boxes 2 to 5 keep whatever text the layout gives them.
        if (praiseOptions != null && praiseOptions.length == 4) {

            conditionCheckBox2.setText(praiseOptions[0]);
            conditionCheckBox3.setText(praiseOptions[1]);
            conditionCheckBox4.setText(praiseOptions[2]);
            conditionCheckBox5.setText(praiseOptions[3]);
        }
        // All boxes start in the unselected look, matching their unchecked state.
        conditionCheckBox1.setBackgroundResource(normalSelector);
        conditionCheckBox2.setBackgroundResource(normalSelector);
        conditionCheckBox3.setBackgroundResource(normalSelector);
        conditionCheckBox4.setBackgroundResource(normalSelector);
        conditionCheckBox5.setBackgroundResource(normalSelector);


        conditionCheckBox1.setTextColor(unselectedColor);
        conditionCheckBox2.setTextColor(unselectedColor);
        conditionCheckBox3.setTextColor(unselectedColor);
        conditionCheckBox4.setTextColor(unselectedColor);
        conditionCheckBox5.setTextColor(unselectedColor);

        titleView.setText(R.string.left_news_close_praise_title);
        titleView.setTextColor(titleColor);
        confirmView.setText(R.string.left_news_close_dialog_confirm);

        closeLineView.setBackgroundColor(lineColor);
    }


    /**
     * Picks night or day values from LeThemeManager. The day background is plain white from a hex
     * string, not a theme key. Only the dialog background and the fields change here; views
     * already coloured by fillViews keep their colours until a box is toggled.
     */
    private void applyTheme() {
        if (LeThemeManager.getInstance().isNightTheme()) {
            dialogView.setBackgroundColor(LeTheme.getColor("Left_News_Close_Dialog_Night_Bg"));
            unselectedColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_UnSelected_Night");
            selectedColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Selected_Night");
            confirmColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Confirm_Night");
            titleColor = LeTheme.getColor("Left_News_Close_Dialog_Title_Night");
            lineColor = LeTheme.getColor("Left_News_Close_Dialog_Line_Night");
            unclickableColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Confirm_Unclickable");

            normalSelector = R.drawable.selector_close_dialog_night;
            clickedSelector = R.drawable.selector_close_dialog_clicked_night;

        } else {

            dialogView.setBackgroundColor(Color.parseColor("#ffffff"));
            unselectedColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_UnSelected");
            selectedColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Selected");
            confirmColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Confirm");
            titleColor = LeTheme.getColor("Left_News_Close_Dialog_Title");
            lineColor = LeTheme.getColor("Left_News_Close_Dialog_Line");
            unclickableColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Confirm_Night_UnClickable");

            normalSelector = R.drawable.selector_close_dialog;
            clickedSelector = R.drawable.selector_close_dialog_clicked;

        }
    }


    /**
     * 14dp for the check boxes and 16dp for the title and confirm text, converted to pixels for
     * use with COMPLEX_UNIT_PX.
     */
    private void loadDimens() {
        smallTextSize = ViewUtils.dpToPx(getContext(), 14);
        titleTextSize = ViewUtils.dpToPx(getContext(), 16);
    }

    private void initViews() {
        // Inflated without a parent and then set as the dialog's content.
        dialogView = LayoutInflater.from(context).inflate(R.layout.left_news_praise_layout, null);

        setContentView(dialogView);

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.close_dialog_bg);

        WindowManager.LayoutParams params = window.getAttributes();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Width is the screen width minus 32dp on each side. For example, a 1080px screen at
        // density 3 gives 1080 - 96 * 2 = 888px.
        int with = screenWidth - ViewUtils.dpToPx(getContext(), 32) * 2;
        params.width = with;
        window.setAttributes(params);


        titleView = (TextView) dialogView.findViewById(R.id.tv_dialog_praise_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        conditionCheckBox1 = (CheckBox) dialogView.findViewById(R.id.cb_praise_condtion1);
        conditionCheckBox2 = (CheckBox) dialogView.findViewById(R.id.cb_praise_condtion2);
        conditionCheckBox3 = (CheckBox) dialogView.findViewById(R.id.cb_praise_condtion3);
        conditionCheckBox4 = (CheckBox) dialogView.findViewById(R.id.cb_praise_condtion4);
        conditionCheckBox5 = (CheckBox) dialogView.findViewById(R.id.cb_praise_condtion5);

        conditionCheckBox1.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        conditionCheckBox2.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        conditionCheckBox3.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        conditionCheckBox4.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        conditionCheckBox5.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);


        confirmView = (TextView) dialogView.findViewById(R.id.tv_praise_dialog_confirm);
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

        closeLineView = dialogView.findViewById(R.id.view_praise_close);
    }

    /**
     * Joins the checked boxes in order 1 to 5, each followed by "###" except box 5. With boxes 1
     * and 3 checked holding "A" and "C", it builds "A###C###" and then trims it to "A###C". With
     * only box 5 checked, the result is its text alone.
     */
    private String collectSelectedText() {
        selectedText = "";
        if (conditionCheckBox1.isChecked()) {
            // This assigns rather than appends. Text left from an earlier confirm is cleared
            // just above, so each confirm starts from an empty string.
            selectedText = conditionCheckBox1.getText().toString()+"###";
        }

        if (conditionCheckBox2.isChecked()) {
            selectedText += (conditionCheckBox2.getText().toString()+"###");
        }

        if (conditionCheckBox3.isChecked()) {
            selectedText += (conditionCheckBox3.getText().toString()+"###");
        }

        if (conditionCheckBox4.isChecked()) {
            selectedText += (conditionCheckBox4.getText().toString()+"###");
        }

        if (conditionCheckBox5.isChecked()) {
            selectedText += (conditionCheckBox5.getText().toString());
        }

        // Strips the separator left after the last checked box when box 5 is unchecked.
        if(!selectedText.isEmpty()&&selectedText.endsWith("###")){
            selectedText=selectedText.substring(0,selectedText.length()-3);
        }

        return selectedText;
    }

    public void setPraiseListener(PraiseListener listener) {
        this.praiseListener = listener;
    }


    /**
     * Receives the joined reason text built by collectSelectedText.
     */
    public interface PraiseListener {
        public void onPraiseSelected(String items);
    }

    /**
     * Reruns only applyTheme, updating the background, colour fields and selectors.
     */
    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
