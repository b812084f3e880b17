/*
 * Shows a scan result as a full-screen page over a themed wallpaper. A title bar sits on top, a
 * scrollable text block with a copy button fills the middle, and a toolbar with a rescan button
 * sits at the bottom. The outer view measures the title bar and toolbar first, then gives the
 * inner content view whatever height remains below the title inset. The back action and the
 * toolbar button both return to scanning by asking the shared CaptureActivity instance to restart
 * its preview at once. Text given to setResultText is passed to the inner content view, which
 * copies it to the clipboard on demand.
 */
package com.lenovo.browser.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.LeScrollView;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.framework.ui.CommonButton;
import com.lenovo.browser.framework.ui.TitleBar;
import com.lenovo.browser.framework.ui.ColumnToolbar;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.framework.ui.LeToolbarTextButton;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeResultView extends LeFrameViewGroup
  implements View.OnClickListener
{
  private ColumnToolbar toolbar;
  private TitleBar titleBar;
  private LeResultView.LeResultContentView contentView;
  private Drawable wallpaper;
  /**
   * Title bar height in pixels; the content starts this far from the top, and its height is
   * reduced by the same amount.
   */
  private int topInset;
  private String title;
  private String resultText;

  public LeResultView(Context context)
  {
    super(context);
    // A ViewGroup skips onDraw by default; clearing this flag lets the wallpaper be painted.
    setWillNotDraw(false);
    // Must run before initViews, because initTitleBar reads the title loaded here.
    loadDimensions();
    initViews();
    onThemeChanged();
  }

  private void loadDimensions()
  {
    this.topInset = ThemeDimens.getTitlebarHeight();
    this.title = getResources().getString(2131165679);
  }

  private void initViews()
  {
    this.toolbar = new ColumnToolbar(getContext());
    initTitleBar();
    LeToolbarTextButton rescanButton = new LeToolbarTextButton(getContext());
    rescanButton.setOnClickListener(this);
    rescanButton.setId(0);
    rescanButton.setText(2131165320);
    rescanButton.setPos(4);
    this.toolbar.addButton(rescanButton);
    addView(this.toolbar);
    this.contentView = new LeResultContentView(getContext());
    addView(this.contentView);
  }

  private void initTitleBar()
  {
    this.titleBar = new TitleBar(getContext(), this.title, 0);
    this.titleBar.setBackAction(new SafeRunnable()
    {
      public void runSafely()
      {
        // Zero delay: leaving the result page restarts the camera preview immediately.
        CaptureActivity.instance.restartPreviewAfterDelay(0L);
      }
    });
    addView(this.titleBar);
  }

  public void onClick(View v)
  {
    // Every toolbar text button restarts scanning; the rescan button is the only one added here,
    // so its id is not checked.
    if ((v instanceof LeToolbarTextButton))
      CaptureActivity.instance.restartPreviewAfterDelay(0L);
  }

  protected void onDraw(Canvas canvas)
  {
    int i = ViewUtils.getStatusBarHeight(CaptureActivity.instance);
    if (this.wallpaper != null)
    {
      // The wallpaper's top is moved up by the status bar height, so its upper strip falls outside
      // the canvas; e.g. a 24 px status bar and a 1000 px tall view give bounds (0, -24, width,
      // 1000).
      this.wallpaper.setBounds(0, -i, getMeasuredWidth(), getMeasuredHeight());
      this.wallpaper.draw(canvas);
    }
  }

  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    int i = this.topInset;
    // Title bar at the top, content right under the title inset, and toolbar pinned to the bottom
    // edge by its measured height, so onMeasure must have run first.
    ViewUtils.layoutAt(this.titleBar, 0, 0);
    int j = this.topInset;
    ViewUtils.layoutAt(this.contentView, 0, j);
    ViewUtils.layoutAt(this.toolbar, 0, getMeasuredHeight() - this.toolbar.getMeasuredHeight());
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    // A height spec of 0 is UNSPECIFIED mode, so the title bar and toolbar take their own
    // preferred height.
    if (this.titleBar != null)
      this.titleBar.measure(widthMeasureSpec, 0);
    this.toolbar.measure(widthMeasureSpec, 0);
    // Content gets the height left between the title inset and the toolbar: a 1000 px view with a
    // 120 px toolbar and a 150 px inset leaves 730 px.
    int i = getMeasuredHeight() - this.toolbar.getMeasuredHeight() - this.topInset;
    int j = getMeasuredWidth();
    ViewUtils.measureView(this.contentView, j, i);
  }

  public void onThemeChanged()
  {
    // Only swaps the drawable and requests no redraw, so the new wallpaper appears on the next
    // draw pass.
    this.wallpaper = LeTheme.getFeatureWallpaper();
  }

  public void setResultText(String text)
  {
    this.resultText = text;
    this.contentView.setResultText(text);
  }

  /**
   * Centre panel: the result text in a scroll view placed 30 dp from the left and top, with the
   * copy button centred beneath it.
   */
  public class LeResultContentView extends LeFrameViewGroup
    implements View.OnClickListener
  {
    private int bottomSpacing;
    private int buttonGap;
    private int buttonWidth;
    private String copyLabel;
    private CommonButton copyButton;
    private int marginTop;
    private TextView resultText;
    private LeScrollView scrollView;
    private int spacing;
    private int textPadding;
    private int textSize;
    private int topPadding;
    private Drawable dividerDrawable;

    public LeResultContentView(Context context)
    {
      super(context);
      setWillNotDraw(false);
      loadDimensions();
      initViews();
      onThemeChanged();
    }

    /**
     * Caps the scroll view height. Short text keeps its natural measured height, while long text
     * is limited to the panel height minus the fixed gaps, the button gap, two text paddings and
     * one text size, and then scrolls. measureText must run first.
     */
    private int computeMaxTextHeight(int height)
    {
      return Math.min(height - this.topPadding - this.spacing - this.textPadding - this.buttonGap - this.bottomSpacing - this.textSize - this.textPadding, this.resultText.getMeasuredHeight());
    }

    private void loadDimensions()
    {
      this.marginTop = ViewUtils.dpToPx(getContext(), 32);
      this.spacing = ViewUtils.dpToPx(getContext(), 29);
      this.bottomSpacing = ViewUtils.dpToPx(getContext(), 19);
      this.buttonGap = ViewUtils.dpToPx(getContext(), 36);
      this.buttonWidth = ViewUtils.dpToPx(getContext(), 232);
      this.textPadding = ThemeDimens.getPadding();
      this.textSize = ThemeDimens.getTextSize();
      this.copyLabel = getResources().getString(2131165596);
    }

    private void measureText(int width, int height)
    {
      View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
      View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
      // An exact width with an unspecified height makes the TextView wrap to that width and report
      // the full height of all its lines.
      this.resultText.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    private void initViews()
    {
      this.resultText = new TextView(getContext());
      this.resultText.setBackgroundColor(Color.TRANSPARENT);
      // No top padding; left, right and bottom use the theme padding.
      this.resultText.setPadding(this.textPadding, 0, this.textPadding, this.textPadding);
      this.resultText.setTextColor(LeThemeOldApi.getTextColor());
      // The theme text size is applied as raw pixels, and the same value is subtracted as a height
      // in computeMaxTextHeight.
      this.resultText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
      this.scrollView = new LeScrollView(getContext());
      // The TextView sits inside the scroll view, so text taller than the cap can be scrolled.
      this.scrollView.addView(this.resultText);
      addView(this.scrollView);
      this.copyButton = new CommonButton(getContext(), 2131165327);
      this.copyButton.setOnClickListener(this);
      addView(this.copyButton);
    }

    public void onClick(View v)
    {
      if (v.equals(this.copyButton))
      {
        ((ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE)).setText(this.resultText.getText());
        ChannelUtils.showToast(getContext(), 2131165355);
      }
      else if ((v instanceof LeToolbarTextButton))
        CaptureActivity.instance.restartPreviewAfterDelay(0L);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
      int i = ViewUtils.dpToPx(getContext(), 30);
      int j = ViewUtils.dpToPx(getContext(), 30);
      ViewUtils.layoutAt(this.scrollView, i, j);
      // Centres the button horizontally (a 480 px panel and a 232 px button give x = 124) and
      // places it below the scroll view with two text paddings of space.
      int k = (getMeasuredWidth() - this.copyButton.getMeasuredWidth()) / 2;
      int m = j + (this.scrollView.getMeasuredHeight() + this.textPadding * 2);
      ViewUtils.layoutAt(this.copyButton, k, m);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int i = View.MeasureSpec.getSize(widthMeasureSpec);
      int j = View.MeasureSpec.getSize(heightMeasureSpec);
      this.copyButton.measure(this.buttonWidth, this.buttonGap);
      // Removes the 30 dp left offset used in onLayout from both sides, e.g. 720 px at density 2
      // leaves 600 px for the text.
      int k = i - 2 * ViewUtils.dpToPx(getContext(), 30);
      // The text must be measured before computeMaxTextHeight, which reads its measured height.
      measureText(k, j);
      int m = computeMaxTextHeight(j);
      ViewUtils.measureView(this.scrollView, k, m);
      setMeasuredDimension(i, j);
    }

    public void onThemeChanged()
    {
      this.dividerDrawable = LeTheme.getDrawable("divide_line");
    }

    public void setResultText(String text)
    {
      this.resultText.setText(text);
    }
  }
}
