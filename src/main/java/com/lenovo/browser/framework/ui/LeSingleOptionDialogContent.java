/*
 * Dialog body that holds one radio row per addOption, stacked below the header area inherited from
 * DialogView. Its height is rows times itemHeight plus the header and the button bar. Clicking an
 * unselected row marks only that row and reports its id, but only when a choice listener is set.
 * setSelect picks a row directly, and getSelected reads it back.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.ThemeDimens;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LeSingleOptionDialogContent extends DialogView
    implements android.view.View.OnClickListener
{

    public LeSingleOptionDialogContent(Context context)
    {
        super(context);
        items = new ArrayList();
        itemHeight = ThemeDimens.getItemHeight();
        itemPadding = ThemeDimens.getPadding();
    }

    private void initSizes()
    {
        itemHeight = ThemeDimens.getItemHeight();
        itemPadding = ThemeDimens.getPadding();
    }

    public void addOption(int id, String text)
    {
        LeSingleOptionDialogContent$LeRadioItem radioItem = new LeSingleOptionDialogContent$LeRadioItem(this, getContext());
        // The view id doubles as the option id, so ids should be distinct; with duplicates,
        // setSelect marks every match and keeps the last one.
        radioItem.setId(id);
        radioItem.setText(text);
        radioItem.setOnClickListener(this);
        addView(radioItem);
        items.add(radioItem);
    }

    public int getSelected()
    {
        // Returns 0 when nothing is selected, which looks the same as selecting an option whose id
        // is 0.
        if (selectedItem == null)
            return 0;
        else
            return selectedItem.getId();
    }

    public void onClick(View view)
    {
        view = (LeSingleOptionDialogContent$LeRadioItem)view;
        // Clicking the already-selected row, or any click while no listener is set, changes
        // nothing.
        if (!view.isSelected() && choiceListener != null)
        {
            setSelect(view.getId());
            choiceListener.onChoiceSelected(view.getId());
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        int rowHeight = itemHeight;
        int left = ThemeDimens.getPadding();
        // Rows start just below the header and step down by itemHeight; for example, header 80 and
        // itemHeight 50 place rows at 80, 130 and 180.
        int top = headerHeight + ViewUtils.dpToPx(getContext(), 0);
        for (Iterator iterator = items.iterator(); iterator.hasNext(); top += rowHeight)
        {
            LeSingleOptionDialogContent$LeRadioItem radioItem = (LeSingleOptionDialogContent$LeRadioItem)iterator.next();
            ViewUtils.layoutAt(radioItem, left, top);
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, 3 options at 50 px with header 80 and button bar 60 give 150 + 140 = 290.
        int extraHeight = headerHeight + buttonBarHeight;
        int totalHeight = items.size() * itemHeight + extraHeight;
        // Rows are itemPadding narrower on each side; onLayout uses the theme padding as the left
        // offset.
        int itemWidth = dialogWidth - itemPadding * 2;
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) 
        {
            LeSingleOptionDialogContent$LeRadioItem radioItem = (LeSingleOptionDialogContent$LeRadioItem)iterator.next();
            ViewUtils.measureView(radioItem, itemWidth, itemHeight);
        }
        setMeasuredDimension(dialogWidth, totalHeight);
    }

    public void onThemeChanged()
    {
        super.onThemeChanged();
        // Reloads row height and padding so the next measure uses the new theme.
        initSizes();
    }

    public void setSelect(int id)
    {
        // Every row is visited, so earlier selections are cleared; an id that matches no row
        // clears them all but leaves selectedItem on the old row.
        for (Iterator iterator = items.iterator(); iterator.hasNext();)
        {
            LeSingleOptionDialogContent$LeRadioItem radioItem = (LeSingleOptionDialogContent$LeRadioItem)iterator.next();
            if (radioItem.getId() == id)
            {
                radioItem.setSelected(true);
                selectedItem = radioItem;
            } else
            {
                radioItem.setSelected(false);
            }
        }

    }

    public void setSingleChoiceListener(LeSingleOptionDialogContent$LeSingleChoiceListener listener)
    {
        choiceListener = listener;
    }

    private LeSingleOptionDialogContent$LeSingleChoiceListener choiceListener;
    private int itemHeight;
    private List items;
    private LeSingleOptionDialogContent$LeRadioItem selectedItem;
    private int itemPadding;

}
