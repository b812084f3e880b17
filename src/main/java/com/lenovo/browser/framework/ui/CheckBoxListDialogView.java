/*
 * Dialog view that moves the inherited message view into a ContentContainer and stacks a list of
 * checkboxes under it. Callers add boxes with addCheckBox. onMeasure caps the message area at
 * 206dp and then reserves 25dp per box. onLayout places the container 2dp above contentTop and the
 * boxes one under another below it. The checkBoxes list is the state that both passes share, and
 * both walk it in insertion order.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;

import com.lenovo.browser.core.ui.ContentContainer;
import com.lenovo.browser.core.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxListDialogView extends DialogView {


    private ContentContainer contentContainer;
    private List<DownloadCheckBox> checkBoxes = new ArrayList<DownloadCheckBox>();

    private int horizontalPadding;
    private int bottomPadding;
    
    public CheckBoxListDialogView(Context context) {
        super(context);
        // The message view must leave the dialog root before it can be re-parented, because
        // Android throws when a view that already has a parent is added to another.
        removeView(messageView);

        contentContainer = new ContentContainer(getContext());
        contentContainer.addView(messageView);
        addView(contentContainer);

        horizontalPadding = ViewUtils.dpToPx(getContext(), 20);
        bottomPadding = ViewUtils.dpToPx(getContext(), 7);
        messageView.setPadding(horizontalPadding, 0, horizontalPadding, bottomPadding);
    }
    
    /**
     * Each box is added both as a child and to checkBoxes, and its place in the list decides its
     * vertical slot in onLayout.
     */
    public void addCheckBox(String text, boolean checked,DownloadCheckBox.CheckListener listener) {
        DownloadCheckBox checkBox = new DownloadCheckBox(getContext());
        checkBox.setText(text);
        checkBox.setChecked(checked);
        checkBox.setCheckBoxListener(listener);

        addView(checkBox);
        checkBoxes.add(checkBox);
    }

    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// The container starts 2dp above the contentTop that the superclass pass computed.
		int contentTop = this.contentTop
				- ViewUtils.dpToPx(getContext(), 2);
		ViewUtils.layoutAt(contentContainer, 0, contentTop);

        int height = ViewUtils.dpToPx(getContext(), 25);
        // Boxes start under the container and advance in 25dp steps, matching the height reserved
        // in onMeasure. With contentTop 60px, a 200px container and density 2, the first box lands
        // at 56+200 = 256px and the second at 306px.
        int y = contentTop + contentContainer.getMeasuredHeight();

        int left = ViewUtils.dpToPx(getContext(), 21);
        for (DownloadCheckBox checkBox : checkBoxes) {
            ViewUtils.layoutAt(checkBox, left, y);
            y += height;
        }

	}

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = getMeasuredWidth();
		messageView.measure(MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));

		// The message is first measured with unbounded height, then the container gets at most
		// 206dp, so long text never makes the dialog taller than that.
		int maxHeight = Math.min(ViewUtils.dpToPx(getContext(), 206),
				messageView.getMeasuredHeight());
		ViewUtils.measureView(contentContainer, getMeasuredWidth(), maxHeight);

		int checkBoxMargin = ViewUtils.dpToPx(getContext(), 22);
		// The 22dp margin is added once whatever the box count, so it is added even when the list
		// is empty.
		int totalHeight = contentTop + maxHeight + this.buttonAreaHeight
				+ checkBoxMargin;

		int oneheight = ViewUtils.dpToPx(getContext(), 25);
		for (DownloadCheckBox checkBox : checkBoxes) {
			ViewUtils.measureView(checkBox, this.contentWidth, oneheight);
		}

		totalHeight += oneheight * checkBoxes.size();

		setMeasuredDimension(getMeasuredWidth(), totalHeight);

	}

    @Override
    public void setMessage(String message){
        messageView.setText(message);
    }

    /**
     * Only boxes added so far are recolored; boxes added afterwards keep their default text color.
     */
    public void setTextColor(int color){
        if (checkBoxes!=null){
            int size = checkBoxes.size();
            for (int i =0;i<size;i++){
                checkBoxes.get(i).setTextColor(color);
            }
        }
    }
}
