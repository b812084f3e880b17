/*
 * Places the intro page views side by side, one view width apart. It pans across them by scrolling
 * its own content by a fractional page offset received from the root view. `onLayout` centres each
 * child in its slot at width times index. `scrollToOffset` turns an offset into a scroll position
 * and updates `currentPage` only when that position is within 0.2 of a whole page. `pageWidth` is
 * only set by `onMeasure`, so scrolling must wait for the first measure pass.
 */
package com.lenovo.browser.intro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CenterCorssFadeView extends ViewGroup {
    private PageOneContentView pageOne;
    private PageThreeContentView pageThree;
    private View pageTwo;

    private int currentPage = 0;
    private float pageOffset = 0.0f;
    private List pages = null;
    private int pageWidth;
    private int pageCount;
    private int scrollX = 0;

    public CenterCorssFadeView(Context context, int pageCount) {
        super(context);
        this.pageCount = pageCount;
        initPages();
    }

    /**
     * Children go in as page one, page three, then a plain view, so the plain view takes the third
     * slot. The constructor's page count only sets the list's initial capacity.
     */
    private void initPages() {
        if (pages == null) {
            pages = new ArrayList(pageCount);
        }

        pageOne = new PageOneContentView(getContext());
        pages.add(pageOne);

        pageThree = new PageThreeContentView(getContext());
        pages.add(pageThree);

        pageTwo = new View(getContext());
        pages.add(pageTwo);

        addView(pageOne);
        addView(pageThree);
        addView(pageTwo);
        onPageChanged(currentPage);
    }

    public void scrollToOffset(float offset) {
        // Scroll to a global position
        int toX = (int) (-offset * pageWidth);

        if (scrollX != toX) {
            scrollTo(toX, 0);
            scrollX = toX;
            // Integer division truncates. At offset -1.0, toX 1080 gives page 1 and |1 - 1.0| = 0
            // passes the 0.2 test. At offset -0.5, toX 540 gives page 0 and |0 - 0.5| = 0.5 does
            // not.
            int currentPage = toX / pageWidth;
            if (Math.abs(currentPage + offset) <= 0.2f &&
                    this.currentPage != currentPage) {
                this.currentPage = currentPage;
                onPageChanged(this.currentPage);
            }
        }
    }

    public void onPageChanged(int pageNo) {
        switch (pageNo) {
            case 0:
                break;
            case 1:
                break;
        }
    }

    public void onScroll(float offset) {
        scrollToOffset(offset);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);

            // Zero when the child's measured width equals this view's width, which `onMeasure`
            // arranges.
            int newLeft = (width - v.getMeasuredWidth()) / 2;
            LayoutUtils.layoutAt(v, newLeft + width * i, 0);
        }
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        int height = MeasureSpec.getSize(hSpec);
        pageWidth = MeasureSpec.getSize(wSpec);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            LayoutUtils.measureExactly(v, pageWidth, height);
        }

        setMeasuredDimension(pageWidth, height);
    }

}
