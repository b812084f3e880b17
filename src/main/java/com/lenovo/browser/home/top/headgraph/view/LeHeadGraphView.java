/*
 * Draws the home page head graph: a weather panel with the temperature shown as digit images, a
 * small icon and three text lines painted on the canvas, plus a background picture and a
 * right-hand operation picture that Picasso loads asynchronously. Weather and picture models
 * arrive through showWeather and showPicture, which move to the UI thread and then run
 * updateWeather or loadPictures. Both end in applyTheme, which recomputes text color, visibility,
 * color filters, background and status bar color from the current theme. onMeasure and onLayout
 * place each child by fixed dp offsets measured up from the bottom edge, and dispatchDraw paints
 * the texts at coordinates cached by measureTexts. setTransformRatio drives the view's alpha and
 * decides which color getBackgroundColorForStatusBar reports.
 */
package com.lenovo.browser.home.top.headgraph.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import androidx.annotation.UiThread;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.ViewHelper;
import com.lenovo.browser.home.contract.top.LeHeadGraphViewContract;
import com.lenovo.browser.home.top.headgraph.contract.LeOperationContract$HeadGraphView;
import com.lenovo.browser.home.top.headgraph.contract.LeOperationContract$Presenter;
import com.lenovo.browser.home.top.headgraph.contract.LeStatisticsContract$Presenter;
import com.lenovo.browser.home.top.headgraph.model.LePictureModel;
import com.lenovo.browser.home.top.headgraph.model.LeWeatherModel;
import com.lenovo.browser.home.top.headgraph.presenter.LeOperationPresenter;
import com.lenovo.browser.home.top.headgraph.presenter.LeStatisticsPresenter;
import com.lenovo.browser.home.view.LeHomeView;
import unnamed.HeadGraphControl;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

/**
 * Desc:      首图View</p>
 * Package:   com.lenovo.browser.home.top.headgraph.view</p>
 */
public class LeHeadGraphView extends ViewGroup implements
        LeThemable,
        LeHeadGraphViewContract.HeadGraphView,
        HeadGraphControl.StatusBarColorProvider,
        LeOperationContract$HeadGraphView {
    /**
     * Touch target over the weather digits; updateWeather adds it again last so it stays above the
     * rebuilt digit views.
     */
    private View clickArea;
    //weather view
    ImageView backgroundImage;
    /**
     * One view for each drawn temperature character, rebuilt on every updateWeather; its size
     * drives digit layout and the text x positions.
     */
    private ArrayList<ImageView> digitImages;
    private ImageView weatherIcon;

    //operation view
    ImageView operationImage;

    /**
     * Fallback for the operation slot, decoded from the weather icon resource; updateOperationView
     * puts it back after night theme swapped in the mask.
     */
    Bitmap operationBitmap;
    /**
     * Shown in the operation slot in night theme whenever no remote operation picture is loaded.
     */
    private Bitmap nightBitmap;

    //weather bean
    LeWeatherModel weatherModel;
    private LePictureModel pictureModel;
    //color values
    private int backgroundColor;
    private Paint textPaint;
    /**
     * dispatchDraw paints each of the three texts only when it is non-null; updateWeather sets
     * them together.
     */
    private String temperatureText;
    private String weatherText;
    private String airQualityText;
    //基准底线
    private int baseHeight;

    private int paddingStart;
    //点击区域宽高
    private int clickAreaWidth;
    private int clickAreaHeight;
    //点击区域偏移
    private int paddingEnd;
    private int clickAreaBottomOffset;

    //头像尺寸及基准线
    private int imageWidth;
    private int headMarginTop;

    //温度 天气 空气
    private int digitsStartX;
    /**
     * Text anchors cached by measureTexts; each Y is a distance up from the bottom edge, which
     * dispatchDraw subtracts from the measured height.
     */
    private int firstTextX;
    private int firstTextY;
    private int secondTextX;
    private int secondTextY;
    private int thirdTextX;
    private int thirdTextY;
    private int infoLeft;
    private int avatarBottomOffset;
    //天气头像尺寸
    private int iconBottomOffset;
    private int iconHeight;
    private int iconWidth;
    //数字尺寸及间隔
    private int digitHeight;
    private int digitWidth;
    private int digitSpacing;

    /**
     * Indexed by digit value 0 to 9, so a character code minus '0' picks the drawable.
     */
    private int[] digitResIds;
    String operationText;

    String cityName;
    LeStatisticsContract$Presenter statisticsPresenter;
    LeOperationContract$Presenter operationPresenter;
    /**
     * True only after a remote operation picture arrived; it chooses between that picture and the
     * fallback or night mask in updateOperationView and updateWeather.
     */
    boolean operationLoaded = false;//是否加载运营图片

    /**
     * The order matters: initDimensions creates textPaint and the bitmaps that applyTheme uses,
     * and initViews creates the children that initListeners attaches to.
     */
    public LeHeadGraphView(Context context) {
        super(context);
        initDimensions();
        initViews();
        initListeners();
        initPresenters();
        applyTheme();
    }

    /**
     * Appends a grade label chosen by range: 0 to 50, 51 to 100, 101 to 150, 151 to 200, 201 to
     * 300 and above 300 each get their own label, so 120 yields "120" followed by the third label.
     * Negative values match no branch and return an empty string.
     */
    private String formatAirQuality(int airQuality) {
        String ret = "";
        if (airQuality >= 0 && airQuality <= 50) {
            ret = String.valueOf(airQuality) + "优";
        } else if (airQuality > 50 && airQuality <= 100) {
            ret = String.valueOf(airQuality) + "良";
        } else if (airQuality > 100 && airQuality <= 150) {
            ret = String.valueOf(airQuality) + "轻度污染";
        } else if (airQuality > 150 && airQuality <= 200) {
            ret = String.valueOf(airQuality) + "中度污染";
        } else if (airQuality > 200 && airQuality <= 300) {
            ret = String.valueOf(airQuality) + "重度污染";
        } else if (airQuality > 300) {
            ret = String.valueOf(airQuality) + "严重污染";
        }
        return ret;
    }

    private void initDimensions() {
        digitResIds = new int[]{R.drawable.wea_num_0,
                R.drawable.wea_num_1,
                R.drawable.wea_num_2,
                R.drawable.wea_num_3,
                R.drawable.wea_num_4,
                R.drawable.wea_num_5,
                R.drawable.wea_num_6,
                R.drawable.wea_num_7,
                R.drawable.wea_num_8,
                R.drawable.wea_num_9,};
        // Decoded once here and reused each time night theme has no loaded operation picture.
        nightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_op_image_mask);

        //text
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ViewUtils.dpToPx(getContext(), 12));

        // Sizes are converted from dp once here; onLayout and measureTexts build offsets up from
        // the bottom edge out of these values.
        baseHeight = ViewUtils.dpToPx(getContext(), 76);
        paddingStart = ViewUtils.dpToPx(getContext(), 16);
        clickAreaWidth = ViewUtils.dpToPx(getContext(), 200);
        clickAreaHeight = ViewUtils.dpToPx(getContext(), 80);
        paddingEnd = ViewUtils.dpToPx(getContext(), 8);
        clickAreaBottomOffset = ViewUtils.dpToPx(getContext(), 58);
        imageWidth = ViewUtils.dpToPx(getContext(), 140);
        headMarginTop = ViewUtils.dpToPx(getContext(), 80);
        infoLeft = paddingStart;
        avatarBottomOffset = ViewUtils.dpToPx(getContext(), 58);
        digitWidth = ViewUtils.dpToPx(getContext(), 20);
        digitHeight = ViewUtils.dpToPx(getContext(), 30);
        digitSpacing = ViewUtils.dpToPx(getContext(), 1);
        iconWidth = ViewUtils.dpToPx(getContext(), 8);
        iconHeight = ViewUtils.dpToPx(getContext(), 8);
        // The icon sits 22dp above the digits' base line, 98dp from the bottom in total.
        iconBottomOffset = baseHeight + ViewUtils.dpToPx(getContext(), 22);
    }

    /**
     * A picture needs a model with both URLs present, and its index is read as a release time in
     * seconds: multiplied by 1000 it is compared with the clock in milliseconds, so the picture is
     * rejected until that moment has passed. Empty URLs still pass here; loadPictures checks them
     * separately.
     */
    private boolean isPictureValid(LePictureModel pictureModel) {
        boolean ret = true;
        if (pictureModel == null ||
                pictureModel.getImageUrl() == null ||
                pictureModel.getTargetUrl() == null) {
            ret = false;
        } else {
            if (pictureModel.getIndex() * 1000L > System.currentTimeMillis()) {
                Log.d("headgraph", "LeHeadGraphView 运营图片 releaseTime 未达到");
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Children are added in z-order: background lowest, then weather icon, operation picture, and
     * the click area on top.
     */
    private void initViews() {
        digitImages = new ArrayList<>();
        clickArea = new View(getContext());
        //background
        backgroundImage = new ImageView(getContext());
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //icon
        weatherIcon = new ImageView(getContext());
        weatherIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        //operation
        operationImage = new ImageView(getContext());
        operationImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        addView(backgroundImage);
        addView(weatherIcon);
        addView(operationImage);
        addView(clickArea);
    }

    /**
     * Wires both touch areas to the operation and statistics presenters and builds the Picasso
     * targets; each presenter is checked for null before use.
     */
    private void initListeners() {
        //the first touch area
        clickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click area passes the city link on only when both it and the operation
                // presenter exist; the statistics call still runs with a null city.
                if (cityName != null && operationPresenter != null) {
                    operationPresenter.onItemShow(cityName);
                }

                if (statisticsPresenter != null) {
                    statisticsPresenter.reportClick(cityName);
                }
            }
        });

        //the second touch area
        operationImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (operationPresenter != null) {
                    // Operation text from the current picture takes priority over the city link as
                    // the click payload.
                    if (operationText != null) {
                        operationPresenter.onItemClick(operationText);
                    } else if (cityName != null) {
                        operationPresenter.onItemClick(cityName);
                    }
                }

                if (statisticsPresenter != null) {
                    if (operationText != null) {
                        statisticsPresenter.reportShow(operationText);
                    } else if (cityName != null) {
                        statisticsPresenter.reportClick(cityName);
                    }
                }
            }
        });

        // Success sets the picture and refreshes the status bar color, because
        // getBackgroundColorForStatusBar averages this bitmap when the view is fully shown; both
        // outcomes re-evaluate background visibility for the theme.
        Target backgroundImageTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.d("headgraph", "LeHeadGraphView Load BackgroundPicture succeed");
                backgroundImage.setImageBitmap(bitmap);
                StatusBarHelper.applyStatusBarColor(getBackgroundColorForStatusBar());
                updateWeatherIcon();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.d("headgraph", "LeHeadGraphView Load BackgroundPicture failed");
                updateWeatherIcon();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        Target operationImageTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.d("headgraph", "LeHeadGraphView Load OperationPicture succeed");
                operationLoaded = true;
                operationBitmap = bitmap;
                operationImage.setImageBitmap(operationBitmap);
                updateOperationView();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.d("headgraph", "LeHeadGraphView Load OperationPicture failed");
                // On failure the operation slot falls back to the current weather icon, if a
                // weather model with an icon exists (-1 means none).
                if (weatherModel != null) {
                    int iconResId = weatherModel.getIconRes();
                    if (iconResId != -1) {
                        operationBitmap = BitmapFactory.decodeResource(getResources(), iconResId);
                        operationImage.setImageBitmap(operationBitmap);
                    }
                }
                updateOperationView();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        // Targets are kept as view tags, which holds a reference to them for the life of the view,
        // and loadPictures reads them back from there.
        backgroundImage.setTag(backgroundImageTarget);
        operationImage.setTag(operationImageTarget);
    }

    /**
     * The operation presenter is attached to this view, then started and stopped in turn; the
     * statistics presenter is created without attachment.
     */
    private void initPresenters() {
        operationPresenter = new LeOperationPresenter();
        operationPresenter.attachView(this);
        operationPresenter.start();

        operationPresenter.stop();
        statisticsPresenter = new LeStatisticsPresenter();
    }

    /**
     * Text color is set first because updateColorFilters tints digits and icon with textPaint's
     * color in night theme. It can run repeatedly and is the common refresh after weather, picture
     * or theme changes.
     */
    private void applyTheme() {
        //text color
        textPaint.setColor(LeTheme.getColor("HeadGraphView_TextColor"));
        //icon image
        updateOperationView();
        //背景色
        updateBackgroundColor();

        //数字颜色
        updateColorFilters();

        updateWeatherIcon();

        StatusBarHelper.applyStatusBarColor(getBackgroundColorForStatusBar());
    }

    /**
     * Custom theme hides the operation slot until a remote picture loads; other themes always show
     * it. In night theme a loaded picture gets the night filter, otherwise the mask replaces the
     * fallback; in other themes the filter is cleared and, when nothing loaded, operationBitmap is
     * restored.
     */
    final void updateOperationView() {
        if (LeThemeManager.getInstance().isCustomTheme()) {
            if (operationLoaded) {
                operationImage.setVisibility(VISIBLE);
            } else {
                operationImage.setVisibility(INVISIBLE);
            }
        } else {
            operationImage.setVisibility(VISIBLE);
        }

        if (LeThemeManager.getInstance().isNightTheme()) {
            if (operationLoaded) {
                operationImage.setColorFilter(ColorFilters.getNightColorFilter());
            } else {
                operationImage.clearColorFilter();
                operationImage.setImageBitmap(nightBitmap);
            }

        } else {
            if (operationLoaded) {
                operationImage.clearColorFilter();
            } else {
                operationImage.clearColorFilter();
                operationImage.setImageBitmap(operationBitmap);
            }
        }
    }

    /**
     * Priority is night theme, then custom theme (transparent so the theme backdrop shows
     * through), then the weather model's own color, then the default sunny color.
     */
    private void updateBackgroundColor() {
        if (LeThemeManager.getInstance().isNightTheme()) {
            backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_NightMode");
        } else if (LeThemeManager.getInstance().isCustomTheme()) {
            backgroundColor = Color.TRANSPARENT;
        } else if (weatherModel != null) {
            backgroundColor = weatherModel.getBackgroundColor();
        } else {
            backgroundColor = LeTheme.getColor("HeadGraphView_BackgroundColor_Sun");
        }

        setBackgroundColor(backgroundColor);
    }

    /**
     * Only the background picture's visibility changes here: hidden in custom and night themes,
     * shown otherwise.
     */
    final void updateWeatherIcon() {
        if (LeThemeManager.getInstance().isCustomTheme() ||
                LeThemeManager.getInstance().isNightTheme())
        {
            backgroundImage.setVisibility(INVISIBLE);
        }
        else{
            backgroundImage.setVisibility(VISIBLE);
        }
    }

    /**
     * Only digit views present at call time are tinted, so updateWeather must rebuild digitImages
     * before it calls applyTheme.
     */
    private void updateColorFilters() {
        if (LeThemeManager.getInstance().isNightTheme()) {

            for (ImageView digitImage : digitImages) {
                digitImage.setColorFilter(new PorterDuffColorFilter(textPaint.getColor(),
                        PorterDuff.Mode.SRC_ATOP));
            }
            weatherIcon.setColorFilter(new PorterDuffColorFilter(textPaint.getColor(),
                    PorterDuff.Mode.SRC_ATOP));
        } else {
            for (ImageView digitImage : digitImages) {
                digitImage.clearColorFilter();
            }
            weatherIcon.clearColorFilter();
        }
    }

    /**
     * Rebuilds the temperature views from scratch, removing the old ones before the list is
     * replaced. Each character of the temperature string maps to one view: '-' gets the minus
     * glyph, digits get their drawable, anything else is skipped; for example -12 gives three
     * views, minus, 1 and 2.
     */
    @UiThread
    final void updateWeather() {
        if (digitImages != null) {
            for (ImageView imageView : digitImages) {
                removeView(imageView);
            }
        }
        digitImages = new ArrayList<>();

        if (weatherModel != null) {
            final String temperatureString = String.valueOf(weatherModel.getTemperature());
            for (int i = 0; i < temperatureString.length(); i++) {
                int temperatureDigit = temperatureString.charAt(i);
                if (temperatureDigit == '-') {
                    ImageView image = new ImageView(getContext());
                    image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    image.setImageResource(R.drawable.wea_num_negative);
                    digitImages.add(image);
                }else if ('0' <= temperatureDigit && temperatureDigit <= '9') {
                    ImageView image = new ImageView(getContext());
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    image.setImageResource(digitResIds[temperatureDigit - '0']);
                    digitImages.add(image);
                }
            }

            for (ImageView digitImage : digitImages) {
                addView(digitImage);
            }

            int iconResId = weatherModel.getIconRes();

            // The weather icon fills the operation slot only while no remote picture is loaded,
            // and the decoded bitmap is kept as the fallback for updateOperationView.
            if (iconResId != -1 && !operationLoaded) {
                operationBitmap = BitmapFactory.decodeResource(getResources(), iconResId);
                operationImage.setImageResource(iconResId);
            }
            this.weatherIcon.setImageResource(R.drawable.wea_data_weather_icon);

            temperatureText = weatherModel.getDate();
            weatherText = weatherModel.getCity();
            airQualityText = formatAirQuality(weatherModel.getAqi());

            // Removing and adding again moves the click area above the new digit views, so it
            // still receives touches first.
            removeView(clickArea);
            addView(clickArea);

            // measureTexts needs the three texts and the new digit count, so it follows the
            // assignments above; applyTheme then tints the new digit views.
            measureTexts();
            applyTheme();
        }
    }

    /**
     * Runs on the UI thread. The operation slot loads the model's target URL and the background
     * loads its image URL; each slot is cleared when the model is missing, not yet released, or
     * its URL is empty.
     */
    @UiThread
    final void loadPictures() {
        //运营图片
        if (pictureModel != null && isPictureValid(pictureModel) && !pictureModel.getTargetUrl().isEmpty()) {
            Log.d("headgraph", "LeHeadGraphView Load OperationPicture " + pictureModel.getTargetUrl());
            operationText = pictureModel.getText();
            // Loading is asynchronous; the target's callbacks later set operationLoaded and
            // refresh the slot.
            Target operationImageTarget = (Target) operationImage.getTag();
            Picasso.with(getContext())
                    .load(pictureModel.getTargetUrl())
                    .into(operationImageTarget);
        } else {
            // Without a usable picture the slot returns to the weather icon fallback, or stays
            // empty if no weather model with an icon exists.
            operationImage.setImageBitmap(null);
            operationBitmap = null;
            operationLoaded = false;
            if (weatherModel != null) {
                int iconResId = weatherModel.getIconRes();
                if (iconResId != -1) {
                    operationBitmap = BitmapFactory.decodeResource(getResources(), iconResId);
                    operationImage.setImageResource(iconResId);
                }
            }
        }


        //背景图片
        if (pictureModel != null && isPictureValid(pictureModel) && !pictureModel.getImageUrl().isEmpty()) {
            Log.d("headgraph", "LeHeadGraphView Load BackgroundPicture " + pictureModel.getImageUrl());
            Target backgroundImageTarget = (Target) backgroundImage.getTag();
            Picasso.with(getContext())
                    .load(pictureModel.getImageUrl())
                    .into(backgroundImageTarget);
        } else {
            backgroundImage.setImageBitmap(null);
        }

        // Runs at once, before any async load finishes, so visibility and colors match the cleared
        // or fallback state.
        applyTheme();
    }


    /**
     * digitsStartX lies 5dp past the last digit: with two digits, 16dp padding, 20dp width and 1dp
     * spacing it is 16 + 40 + 1 + 5 = 62dp. The first text starts 10dp past the icon; the second
     * shares its x and the third starts 4dp after the second's width.
     */
    private void measureTexts() {
        int numCount = digitImages.size();
        Rect bounds = new Rect();

        digitsStartX = (paddingStart + numCount * digitWidth) + (numCount - 1) * digitSpacing + ViewUtils.dpToPx(getContext(), 5);
        textPaint.getTextBounds(temperatureText, 0, temperatureText.length(), bounds);
        firstTextX = digitsStartX + iconWidth + ViewUtils.dpToPx(getContext(), 10);
        // bounds.top is negative (above the baseline), so the first text's top lines up with the
        // top of the digits.
        firstTextY = baseHeight + digitHeight + bounds.top;
        textPaint.getTextBounds(weatherText, 0, weatherText.length(), bounds);
        secondTextX = firstTextX;
        // Adding bounds.bottom lifts the baseline so descenders end on the digits' base line.
        secondTextY = baseHeight + bounds.bottom;
        int weatherTextWidth = bounds.width();
        textPaint.getTextBounds(airQualityText, 0, airQualityText.length(), bounds);
        thirdTextX = secondTextX + weatherTextWidth + ViewUtils.dpToPx(getContext(), 4);
        thirdTextY = baseHeight + bounds.bottom;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showPicture(LePictureModel pictureModel) {
        this.pictureModel = pictureModel;
        if (Looper.getMainLooper() == Looper.myLooper()) {
            loadPictures();
        } else {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    loadPictures();
                }
            });
        }
    }

    @Override
    public void showWeather(LeWeatherModel weatherModel) {
        this.weatherModel = weatherModel;

        // Reads the model on the caller's thread, so weatherModel must be non-null here; the URL
        // becomes the city link used by both click handlers.
        cityName = this.weatherModel.getUrl();


        if (Looper.getMainLooper() == Looper.myLooper()) {
            updateWeather();
        } else {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    updateWeather();
                }
            });
        }
    }

    /**
     * Texts are painted after the children so they appear above them; each stored Y is subtracted
     * from the height because the anchors are measured from the bottom.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int measuredHeight = getMeasuredHeight();

        if (temperatureText != null) {
            canvas.drawText(temperatureText,
                    firstTextX,
                    measuredHeight - firstTextY,
                    textPaint);
        }

        if (weatherText != null) {
            canvas.drawText(weatherText,
                    secondTextX,
                    measuredHeight - secondTextY,
                    textPaint);
        }

        if (airQualityText != null) {
            canvas.drawText(airQualityText,
                    thirdTextX,
                    measuredHeight - thirdTextY,
                    textPaint);
        }
    }

    /**
     * Ratio 1 (fully shown) reports the background picture's average color, or backgroundColor
     * when no drawable is set; ratio 0 reports the custom theme's backdrop average or the
     * navigation panel color. Any other ratio, including the initial -1, and a drawable without a
     * bitmap give transparent.
     */
    @Override
    public int getBackgroundColorForStatusBar() {
        if (transformRatio == 1) {
            Drawable backgroundImageDrawable = backgroundImage.getDrawable();
            if (backgroundImageDrawable == null) {
                return backgroundColor;
            } else {
                // The drawable comes from setImageBitmap in the background target, so it is a
                // BitmapDrawable here.
                BitmapDrawable drawable = (BitmapDrawable) backgroundImageDrawable;
                if (drawable.getBitmap() != null) {
                    return LeBitmapUtil.getAvgColor(drawable.getBitmap());
                }
            }
        } else if (transformRatio == 0) {
            if (LeThemeManager.getInstance().isCustomTheme()) {
                return LeThemeManager.getInstance().getCurrentBgAvgColor();
            } else {
                return LeTheme.getColor("NavigationPanelView_BackgroundColor");
            }
        }
        return Color.TRANSPARENT;
    }

    /**
     * Each child is placed by offsets from the bottom edge, so a change in height shifts content
     * up or down as a block.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = getMeasuredWidth();
        int height = getMeasuredHeight();

        //click area
        {
            int startLeft = paddingEnd;
            int startTop = height - clickAreaHeight - clickAreaBottomOffset;
            ViewUtils.layoutAt(clickArea, startLeft, startTop);
        }
        //background
        {
            int bottom = getMeasuredHeight();
            // The background can be taller than the view (see onMeasure); aligning its bottom
            // makes the extra height extend above the top through a negative top.
            int top = bottom - backgroundImage.getMeasuredHeight();
            ViewUtils.layoutAt(backgroundImage, 0, top);
        }

        //digits
        for (int i = 0; i < digitImages.size(); i++) {
            // Digit i starts at 16dp plus i times 21dp; the row's bottom sits baseHeight above the
            // view's bottom.
            int left = paddingStart + i * (digitWidth + digitSpacing);

            int top = height - digitHeight - baseHeight;
            ViewUtils.layoutAt(digitImages.get(i), left, top);
        }

        //weather icon image
        {
            int left = digitsStartX;

            int top = height - iconHeight - iconBottomOffset;
            ViewUtils.layoutAt(weatherIcon, left, top);
        }

        //operation image
        {
            // Right-aligned, keeping infoLeft (16dp) free at the right edge.
            int left = right - imageWidth - infoLeft;
            int top = height - headMarginTop - avatarBottomOffset;
            ViewUtils.layoutAt(operationImage, left, top);
        }
    }

    /**
     * Children get fixed sizes; only the background follows the incoming spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        //click area 大小
        ViewUtils.measureView(clickArea, clickAreaWidth, clickAreaHeight);

        //背景宽度，高度需包含导航栏
        ViewUtils.measureView(backgroundImage, width, Math.max(height,LeHomeView.navBottom));

        for (ImageView image : digitImages) {
            ViewUtils.measureView(image, digitWidth, digitHeight);
        }

        ViewUtils.measureView(weatherIcon, iconWidth, iconHeight);

        // The operation picture's box is 140dp by 80dp, reusing headMarginTop as its height.
        ViewUtils.measureView(operationImage, imageWidth, headMarginTop);
    }

    @Override
    public void onThemeChanged() {

        applyTheme();

    }

    /**
     * Has no effect until the view has layout params.
     */
    @Override
    public void setHeight(int height) {
        LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = height;
            setLayoutParams(layoutParams);
        }

    }

    /**
     * Starts at -1, which matches neither endpoint, so the status bar color is transparent until
     * the first setTransformRatio call. Field initializers run before the constructor body, so
     * this value is already set when applyTheme runs.
     */
    private float transformRatio = -1;

    @Override
    public void setTransformRatio(float ratio) {
        // Repeated calls with the same ratio do nothing; the ratio doubles as the view's alpha,
        // and the status bar is recolored only at 0 and 1, where getBackgroundColorForStatusBar
        // has a specific color to report.
        if (transformRatio != ratio) {
            transformRatio = ratio;
            ViewHelper.setAlpha(this, ratio);
            if (ratio == 0 || ratio == 1) {
                StatusBarHelper.applyStatusBarColor(getBackgroundColorForStatusBar());
            }
        }

    }

}
