/*
 * Builds a bottom browser toolbar: this view holds one ButtonContainer, which lays out a fixed set
 * of ThemedToolbarButton children in five equal-width slots and hands every button click to a
 * NavigationBar along with the button's id. Several buttons share a slot, and only the one left
 * visible takes it; the others are created GONE and are switched through the getters. The
 * constructor has to run initResources, initButtons and onThemeChanged in that order, because
 * labels must exist before the buttons and the buttons before their icons. onThemeChanged
 * refreshes the backgrounds and picks the day or night icon set, but only while the buttons are
 * attached. detachButtons and attachButtons take the buttons out of the container and put them
 * back. MultiWindowButton draws a window count over its icon, and MenuButton draws a small badge
 * while showTag is set.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.CustomTitleBackground;
import com.lenovo.browser.core.ui.StateIconDrawable;
import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.ThemedToolbarButton;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The view tree is this view, then toolbarContainer, then the buttons. This view also takes over
 * touches that land in thin strips along its left and right edges.
 */
@SuppressLint( { "ViewConstructor", "NewApi" })
public class ToolbarView extends BaseContainerView implements View.OnClickListener, View.OnLongClickListener {

    // A toolbar button that draws a number centred over its icon. Each state change (number,
    // number colour, selection) is reported to an optional ToolbarButtonListener.
    public static class MultiWindowButton extends ThemedToolbarButton {

        /**
         * initButtons copies this into the content description, so screen readers announce it.
         */
        public String description;
        
        /**
         * Created in initPaint. onDraw reassigns its colour on every pass, so a colour set on it
         * elsewhere is overwritten at the next draw.
         */
        protected Paint countPaint; // paint for display winsdow count
        
        /**
         * Starts from the theme's toolbar icon colour. It is changed and reported only through
         * setNumColor and read through getNumColor.
         */
        protected int numColor = LeThemeOldApi.getToolbarIcon();
        
        /**
         * The last value passed to setNum.
         */
        private int num;
        
        /**
         * Optional. Each notify and setter checks it for null, so a button without a listener
         * still works.
         */
        private ToolbarButtonListener listener;
        
        /**
         * Static, so every MultiWindowButton instance draws the same text: the decimal form of the
         * count last passed to setNum on any instance.
         */
        private static String numText = "";

        /**
         * initPaint runs right after the superclass constructor so countPaint exists before the
         * first onDraw, which uses it without a null check.
         */
        public MultiWindowButton(Context context) {
            super(context);
            
            initPaint();
        }
      
        /**
         * The setSelected(false) call here runs before any listener can be attached, so no
         * onSelectedChanged callback comes out of construction.
         */
        public void initPaint() {
            countPaint = new Paint();
            countPaint.setAntiAlias(true);
            countPaint.setTextSize(ThemeDimens.getToolbarNumTextSize());
            
            setSelected(false);
        }
        
        /**
         * Forwards a long press to the listener. It does nothing when no listener is set.
         */
        public void notifyLongPressed() {
            if (listener != null) {
                listener.onLongPressed();
            }
        }

        /**
         * Forwards a click to the listener. It does nothing when no listener is set.
         */
        public void notifyClicked() {
            if (listener != null) {
                listener.onClicked();
            }
        }
        
        public int getNum() {
            return num;
        }

        public int getNumColor() {
            return numColor;
        }
 
        /**
         * Draws the button first, then the count on top. x centres numText horizontally and y is a
         * text baseline for the measured height, both worked out from countPaint's current text
         * size. The colour is then picked from pressed, selected and theme state.
         */
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            getResources().getDisplayMetrics();
            
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            
            int x = LeTextUtil.getCenteredTextX(width, countPaint, numText);
            int y = LeTextUtil.getTextBaseline(height, countPaint);
            
            // inToolbar comes from the superclass and is set by ButtonContainer.attachButtons. In
            // the toolbar the colours come from colour resources; otherwise they come from the
            // theme API.
            if (inToolbar) {
                // Pressed is checked before selected, so a button that is pressed and selected at
                // once gets the pressed colour.
                if (isPressed()) {
                  // In the dark theme the pressed state reuses the normal night colour, so
                  // pressing shows no change in colour there.
                  if (!LeThemeManager.getInstance().isDarkTheme())  {
                    countPaint.setColor(getResources().getColor(R.color.toolbar_windows_text_pressed_color));
                  } else {
                    countPaint.setColor(getResources().getColor(R.color.toolbar_windows_text_night_color));
                    }
                } else if (isSelected()) {
                    if (LeThemeManager.getInstance().isDarkTheme()) {
                        countPaint.setColor(getResources().getColor(R.color.toolbar_windows_text_night_selected_color));
                    } else {
                        countPaint.setColor(getResources().getColor(R.color.toolbar_windows_text_selected_color));
                    }
                } else {
                    if (!LeThemeManager.getInstance().isDarkTheme()) {
                        countPaint.setColor(getResources().getColor(R.color.toolbar_windows_text_color));
                    } else {
                        countPaint.setColor(getResources().getColor(R.color.toolbar_windows_text_night_color));
                    }
                }
            } else {
                if (isPressed()) {
                    countPaint.setColor(LeThemeOldApi.getTitlebarIconPress());
                } else if (isSelected()) {
                    countPaint.setColor(LeTheme.getColor("toolbar_icon_selected"));
                } else {
                    countPaint.setColor(LeThemeOldApi.getTitlebarIcon());
                }
            }
            
            // The text is only drawn while the button itself is VISIBLE. A GONE button is not
            // drawn at all.
            if (getVisibility() == View.VISIBLE) {
                canvas.drawText(numText, x, y, countPaint);
            }
        }
        
        public void setListener(ToolbarButtonListener listener) {
            this.listener = listener;
        }

        /**
         * Only stores the value and notifies the listener; it does not redraw. For example,
         * setNum(12) makes numText "12", and the caller must then invalidate, as setMultiWindowNum
         * does.
         */
        public void setNum(int num) {
            this.num = num;
            
            numText = Integer.toString(num);
            if (listener != null) {
                listener.onNumChanged(num);
            }
        }
        
        /**
         * Stores the colour and reports it to the listener. onDraw still picks its colour from
         * state, so this does not directly change the drawn digits.
         */
        public void setNumColor(int color) {
            this.numColor = color;
            if (listener != null) {
                listener.onNumColorChanged(color);
            }
            // countPaint is created in initPaint, so this refresh only happens once the paint exists.
            // setSelected(false) also clears selection and notifies the listener.
            if (countPaint != null) {
                setSelected(false);
            }
        }
 
        /**
         * Every selection change is passed to the listener, including the ones made inside
         * initPaint and setNumColor.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (listener != null) {
                listener.onSelectedChanged(selected);
            }
        }
        
        @Override
        public void setVisibility(int visibility) {
            super.setVisibility(visibility);
            
        }
    }
    
    // Callbacks through which MultiWindowButton reports its count, count colour, selection, long
    // presses and clicks.
    public static interface ToolbarButtonListener {
        void onNumChanged(int num);
        
        void onNumColorChanged(int color);
        
        void onSelectedChanged(boolean selected);

        void onLongPressed();

        void onClicked();
    }
    
    // An inner class that reads the outer toolbarButtons and toolbarPadding directly. It lays out
    // and draws the buttons and the private-browsing marker.
    public class ButtonContainer extends BaseContainerView {

        /**
         * Starts true because initButtons adds every button to this container while building it.
         * It guards layout, measuring and icon refresh.
         */
        public boolean attached = true;

        /**
         * Drawn only while private browsing is on. onThemeChanged reloads it.
         */
        Drawable noFootIcon;
        
        public ButtonContainer(Context context) {
            super(context);

            // ViewGroups skip onDraw by default, so this call is needed for the private-browsing
            // icon to be painted.
            setWillNotDraw(false);
            noFootIcon = LeTheme.getDrawable("no_foot_icon");
        }
        
        /**
         * Resets the background and normal, pressed and disabled tints of every button. It is
         * called only from attachButtons.
         */
        private void applyButtonColors() {
            for (ThemedToolbarButton b : toolbarButtons) {                
                ViewUtils.setDrawableBackground(b, LeTheme.getDrawable("toolbar_icon_bg"));
                b.setNormalColor(LeThemeOldApi.getToolbarIcon());
                b.setPressedColor(LeThemeOldApi.getToolbarIconPress());
                b.setDisabledColor(LeThemeOldApi.getDisableColor());
            }
        }

        /**
         * Removes every child and marks the container detached. A second call does nothing,
         * because the flag is already false.
         */
        public void detachButtons() {
            if (attached) {
                removeAllViews();
                attached = false;
            }
        }
        
        /**
         * Re-adds the buttons in list order, which is also their drawing order. It marks each one
         * as being in the toolbar and reapplies the colours. It does not reload the icons.
         */
        public void attachButtons() {
            if (!attached) {
                for (ThemedToolbarButton b : toolbarButtons) {
                    addView(b);
                    b.setInToolbar(true);
                }
                attached = true;
                applyButtonColors();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The icon's right edge sits 43dp in from the right side. For example, with width
            // 1080, density 3 (43dp = 129) and a 30px-wide icon, x = 1080 - 129 - 30 = 921, so the
            // bounds run from 921 to 951, starting at the top.
            int x = getMeasuredWidth()-ViewUtils.dpToPx(getContext(), 43)-noFootIcon.getIntrinsicWidth();
            boolean isPrivate = LeExploreManager.getPrivateBrowsingEnableSafely();
            noFootIcon.setBounds(x, 0, x+noFootIcon.getIntrinsicWidth(), noFootIcon.getIntrinsicHeight());
            // The bounds are set on every pass, but the icon is only painted while private
            // browsing is enabled.
            if(isPrivate)
                noFootIcon.draw(canvas);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // toolbarPadding is 0dp from initResources, so the buttons sit at the container's top
            // edge.
            int padding = toolbarPadding;
            int startX = 0;
            if (attached) {
                // The first pass packs buttons with a negative pos from the left, one after
                // another. The buttons created in initButtons all have pos 0 to 4, so they are
                // placed by the second pass.
                for (ToolbarButton button : toolbarButtons) {
                    int xPos = button.getPos();
                    if (xPos < 0) {
                        ViewUtils.layoutAt(button, startX, padding);
                        startX += button.getMeasuredWidth();
                    }
                }

                // The second pass puts a button at slot index times its own width. For example,
                // with width 1080 and item width 216, pos 3 gives x = 648 plus (216 - 216) / 2 =
                // 0. The centring term only matters when widths differ from the first button's
                // width.
                for (ToolbarButton button : toolbarButtons) {
                    int xPos = button.getPos();
                    if (xPos >= 0) {
                        ViewUtils.layoutAt(button, xPos * button.getMeasuredWidth()
                                + (button.getMeasuredWidth() - toolbarButtons.get(0).getMeasuredWidth()) / 2,
                                padding);
                    }
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, height);
            if (attached) {
                // The five slots match pos values 0 to 4. Integer division drops the remainder:
                // width 1082 gives 216 per slot, leaving 2px unused on the right.
                int count = 5;
                int itemWidth = width / count;
                for (ToolbarButton button : toolbarButtons) {
                    // Every button, visible or not, is measured to one slot width and the full
                    // height minus padding.
                    ViewUtils.measureView(button, itemWidth, height - toolbarPadding);
                }
            }
        }
        
        @Override
        public void onThemeChanged() {
            // Only reloads the drawable. The new icon appears on the next draw.
            noFootIcon = LeTheme.getDrawable("no_foot_icon");
        }
    }

    // An inner class whose onDraw reads the outer showTag to decide whether to paint the update
    // badge.
    public class MenuButton extends ThemedToolbarButton {

        private int tagWidth,  tagHeight ;
        private Drawable tagDrawable;
        
        public MenuButton(Context context) {
            super(context);
            setWillNotDraw(false);
            // The badge drawable is loaded once and sized to a 9dp square.
            tagDrawable = this.getResources().getDrawable(R.drawable.menu_update_tag);
            tagWidth = ViewUtils.dpToPx(this.getContext(), 9);
            tagHeight = ViewUtils.dpToPx(this.getContext(), 9);
        }
        
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (showTag) {
                
                // The badge is placed at the icon's top-right corner. For example, with a 48px
                // icon in a 216x150 button at density 3: offsetX = 84, offsetY = 51, x = 48 + 84 -
                // 27 - 3 = 102, y = 51 + 6 = 57, so the bounds are 102..129 by 57..84.
                int iconWidth = this.getIntrinsicWidth();
                int iconHeight = this.getIntrinsicHeight();
                int offsetX = (this.getMeasuredWidth()-iconWidth)/2;
                int offsetY = (this.getMeasuredHeight()-iconHeight)/2;
                int x = iconWidth +offsetX - tagWidth-ViewUtils.dpToPx(this.getContext(), 1);
                int y = offsetY + ViewUtils.dpToPx(this.getContext(), 2);
                tagDrawable.setBounds(x,y,
                        tagWidth + x, tagHeight + y);
                tagDrawable.draw(canvas);
            }
        }
        
    }

    // Receives every button click through onClick. The constructor sets it, and onClick calls it
    // without a null check.
    private NavigationBar listener;
    
    private ThemedToolbarButton backButton;

    private ThemedToolbarButton forwardButton;

    private MenuButton menuButton;

    private ThemedToolbarButton homeButton;
    
    private ThemedToolbarButton newsListButton;
    
    private ThemedToolbarButton videoHomeButton;

    private ThemedToolbarButton gameButton;

    private MultiWindowButton multiButton;

    private ThemedToolbarButton personButton;

    private ThemedToolbarButton stopButton;

    private ThemedToolbarButton closeButton;
    
    private ThemedToolbarButton exploreToHomeButton;
    
    // The gap subtracted from the button height and used as the buttons' top offset.
    private int toolbarPadding;

    // Insertion order from initButtons sets the drawing order, the re-attach order and which
    // button getButtonById finds first.
    private List<ThemedToolbarButton> toolbarButtons;

    private ButtonContainer toolbarContainer;
    
    private CustomTitleBackground customBackground;
    
    private Drawable toolBarBackground;
    
    // The width of the edge strips, in pixels, in which onInterceptTouchEvent takes over a touch.
    private int edgeWidth;
    // Both rects are rebuilt from the current size on every ACTION_DOWN, so they follow size
    // changes.
    private Rect leftTouchRect;
    private Rect rightTouchRect;
    
    // Labels are read from resources once, in initResources. resetLabels restores the game and
    // menu labels from these fields.
    private String homeText;
    private String newsListText;
    private String videoHomeText;
    private String menuText;
    private String multiText;
    private String personText;
    private String gameText;
    private String backText;
    private String forwardText;
    private String stopText;
    private String exploreToHomeText;
    // Read by MenuButton.onDraw. It is changed through setIsShowTag, which also redraws the menu
    // button.
    private boolean showTag = false;

    // The call order matters: initResources supplies the labels initButtons needs, and
    // onThemeChanged needs the buttons and an attached container before it can set icons.
    public ToolbarView(Context context,NavigationBar listener) {
        super(context);
        this.listener = listener;         
        toolbarButtons = new ArrayList<ThemedToolbarButton>();

        setWillNotDraw(false);

        initResources();
        initButtons();
        onThemeChanged();          
    }

    // An id of -1 leaves that state unset. For example, the close button gets only a normal
    // drawable, so its pressed and disabled looks depend on how StateIconDrawable handles missing
    // states.
    private StateIconDrawable createStateIcons(int normal_id, int selected_id, int pressed_id, int disabled_id) {
        StateIconDrawable d = new StateIconDrawable();
        if (normal_id  != -1 ) d.setNormalDrawable(loadDrawable(normal_id));
        if (selected_id!= -1 ) d.setSelectedDrawable(loadDrawable(selected_id));
        if (pressed_id != -1 ) d.setPressedDrawable(loadDrawable(pressed_id));
        if (disabled_id!= -1 ) d.setDisabledDrawable(loadDrawable(disabled_id));
        return d;
    }
    
    // Decodes a new bitmap on every call, so each theme switch decodes every icon again.
    private Drawable loadDrawable(int id) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), id);
        BitmapDrawable bd = new BitmapDrawable(getResources(),bmp);
        return bd;
    }
    
    // Converts 6dp to pixels for the touch edges, so at density 3 edgeWidth is 18px.
    private void initResources() {
        edgeWidth = ViewUtils.dpToPx(this.getContext(), 6);  
        
        toolbarPadding = ViewUtils.dpToPx(this.getContext(), 0);
        
        homeText = getContext().getResources().getString(R.string.toolbar_button_home_text);
        newsListText = getContext().getResources().getString(R.string.toolbar_button_newslist_text);
        videoHomeText = getContext().getResources().getString(R.string.toolbar_button_videohome_text);
        menuText = getContext().getResources().getString(R.string.toolbar_button_menu_text);
        multiText = getContext().getResources().getString(R.string.toolbar_button_multi_text);
        personText = getContext().getResources().getString(R.string.toolbar_button_person_text);
        gameText = getContext().getResources().getString(R.string.toolbar_button_game_text); 
        backText = getContext().getResources().getString(R.string.toolbar_button_back_text);
        forwardText = getContext().getResources().getString(R.string.toolbar_button_forward_text);
        stopText = getContext().getResources().getString(R.string.toolbar_button_stop_text);
        exploreToHomeText = getContext().getResources().getString(R.string.toolbar_button_exploretohome_text);
    }

    // Slot use: pos 0 holds news list, home, back and close; pos 1 holds video home, forward and
    // stop; pos 2 holds menu; pos 3 holds game and the window count; pos 4 holds person and
    // explore-to-home. Only news list, video home, menu, game and person start visible.
    private void initButtons() {
        toolbarContainer = new ButtonContainer(getContext());
        addView(toolbarContainer);        
 
        newsListButton = new ThemedToolbarButton(getContext());
        newsListButton.setOnClickListener(this);
        // Ids are what onClick passes to the NavigationBar, what getButtonById matches on and what
        // onLongClick checks, so each must stay distinct.
        newsListButton.setId(8);
        newsListButton.setTag("toolbar_newslist");
        newsListButton.setPos(0);
        newsListButton.setText(newsListText);
        toolbarButtons.add(newsListButton);
        toolbarContainer.addView(newsListButton);
        
        homeButton = new ThemedToolbarButton(getContext());
        homeButton.setOnClickListener(this);
        homeButton.setId(2);
        homeButton.setTag("toolbar_home");
        homeButton.setPos(0);
        homeButton.setText(homeText);
        homeButton.setVisibility(View.GONE);
        toolbarButtons.add(homeButton);
        toolbarContainer.addView(homeButton);

        backButton = new ThemedToolbarButton(getContext());
        backButton.setOnClickListener(this);
        backButton.setTag("toolbar_back");
        backButton.setId(0);
        backButton.setPos(0);
        backButton.setText(backText);
        // Back and forward start disabled, so when first shown they use their disabled icons.
        backButton.setEnabled(false);
        backButton.setVisibility(View.GONE);
        toolbarButtons.add(backButton);
        toolbarContainer.addView(backButton);
        
        closeButton = new ThemedToolbarButton(getContext());
        closeButton.setOnClickListener(this);
        closeButton.setTag("toolbar_close");
        closeButton.setId(5);
        closeButton.setPos(0);
        closeButton.setVisibility(View.GONE);
        toolbarButtons.add(closeButton);
        toolbarContainer.addView(closeButton);   
   
        videoHomeButton = new ThemedToolbarButton(getContext());
        videoHomeButton.setTag("toolbar_videohome");
        videoHomeButton.setOnClickListener(this);
        videoHomeButton.setId(9);
        videoHomeButton.setPos(1);
        videoHomeButton.setText(videoHomeText);
        toolbarButtons.add(videoHomeButton);
        toolbarContainer.addView(videoHomeButton);
        
        forwardButton = new ThemedToolbarButton(getContext());
        forwardButton.setTag("toolbar_forward");
        forwardButton.setOnClickListener(this);
        forwardButton.setId(1);
        forwardButton.setPos(1);
        forwardButton.setText(forwardText);
        forwardButton.setEnabled(false);
        forwardButton.setVisibility(View.GONE);
        toolbarButtons.add(forwardButton);
        toolbarContainer.addView(forwardButton);
        
        stopButton = new ThemedToolbarButton(getContext());
        stopButton.setTag("toolbar_stop");
        stopButton.setOnClickListener(this);
        stopButton.setId(6);
        stopButton.setPos(1);
        stopButton.setText(stopText);
        stopButton.setIcon(R.drawable.toolbar_stop);
        stopButton.setVisibility(View.GONE);
        toolbarButtons.add(stopButton);
        toolbarContainer.addView(stopButton);

        // Menu and person also register for long clicks, but onLongClick only consumes the one on
        // id 3.
        menuButton = new MenuButton(getContext());
        menuButton.setOnClickListener(this);
        menuButton.setOnLongClickListener(this);
        menuButton.setTag("toolbar_menu");
        menuButton.setId(3);
        menuButton.setPos(2);
        menuButton.setText(menuText);
        toolbarButtons.add(menuButton);
        toolbarContainer.addView(menuButton);

        gameButton = new ThemedToolbarButton(getContext());
        gameButton.setOnClickListener(this);
        gameButton.setId(12);
        gameButton.setTag("toolbar_game");
        gameButton.setPos(3);
        gameButton.setText(gameText);
        toolbarButtons.add(gameButton);
        toolbarContainer.addView(gameButton);

        multiButton = new MultiWindowButton(getContext());
        multiButton.setOnClickListener(this);
        multiButton.setId(4);
        multiButton.setTag("toolbar_multiwin");
        multiButton.setPos(3);
        // Called before any listener is set, so it only sets the shared text to "1" without a
        // callback.
        multiButton.setNum(1);
        toolbarButtons.add(multiButton);
        toolbarContainer.addView(multiButton);
        // Added first and then hidden, so the button takes up no space until it is made visible.
        multiButton.setVisibility(View.GONE);
        multiButton.description = "multi btn";
        multiButton.setContentDescription( multiButton.description);
        
        personButton = new ThemedToolbarButton(getContext());
        personButton.setOnClickListener(this);
        personButton.setOnLongClickListener(this);
        personButton.setTag("toolbar_person");
        personButton.setId(10);
        personButton.setText(personText);
        personButton.setPos(4);
        toolbarButtons.add(personButton);
        toolbarContainer.addView(personButton);
        
        exploreToHomeButton = new ThemedToolbarButton(getContext());
        exploreToHomeButton.setOnClickListener(this);
        exploreToHomeButton.setOnLongClickListener(this);
        exploreToHomeButton.setTag("toolbar_exploretohome");
        exploreToHomeButton.setId(11);
        exploreToHomeButton.setPos(4);
        exploreToHomeButton.setText(exploreToHomeText);
        exploreToHomeButton.setVisibility(View.GONE);
        toolbarButtons.add(exploreToHomeButton);
        toolbarContainer.addView(exploreToHomeButton);        
    }

    // Day icons include pressed images for most buttons. Buttons whose pressed id is -1 get no
    // separate pressed image.
    private void applyDayIcons() {
        StateIconDrawable back_d = createStateIcons(R.drawable.toolbar_back,
                -1,
                R.drawable.toolbar_back_pressed,
                R.drawable.toolbar_back_disabled);
        backButton.setStateIconDrawable(back_d);
        
        StateIconDrawable forward_d = createStateIcons(R.drawable.toolbar_forward, 
                -1,
                R.drawable.toolbar_forward_pressed,
                R.drawable.toolbar_forward_disabled);
        forwardButton.setStateIconDrawable(forward_d);
              
        StateIconDrawable menu_d = createStateIcons(R.drawable.toolbar_menu,
                -1,
                R.drawable.toolbar_menu_pressed,
                -1);
        menuButton.setStateIconDrawable(menu_d);

        StateIconDrawable home_d = createStateIcons(R.drawable.toolbar_home,
                R.drawable.toolbar_home_selected,
                R.drawable.toolbar_home_pressed,
                -1);
        homeButton.setStateIconDrawable(home_d);

        StateIconDrawable game_d = createStateIcons(R.drawable.toolbar_game,
                R.drawable.toolbar_game_selected,
                R.drawable.toolbar_game_pressed,
                -1);
        gameButton.setStateIconDrawable(game_d);
  
        StateIconDrawable stop_d = createStateIcons(R.drawable.toolbar_stop,
                -1,
                R.drawable.toolbar_stop_press,
                -1);
        stopButton.setStateIconDrawable(stop_d);

        StateIconDrawable close_d = createStateIcons(R.drawable.toolbar_close,
                -1,
                -1,
                -1);
        closeButton.setStateIconDrawable(close_d);
        
        StateIconDrawable newsList_d = createStateIcons(R.drawable.toolbar_newslist,
                -1,
                R.drawable.toolbar_newslist_pressed,
                -1);
        newsListButton.setStateIconDrawable(newsList_d);
       
        StateIconDrawable videoHome_d =  createStateIcons(R.drawable.toolbar_videohome,
                R.drawable.toolbar_videohome_selected,
                -1,
                -1);
        videoHomeButton.setStateIconDrawable(videoHome_d);

        StateIconDrawable person_d = createStateIcons(R.drawable.toolbar_person,
                R.drawable.toolbar_person_selected,
                -1,
                -1);
        personButton.setStateIconDrawable(person_d);
        
        StateIconDrawable toHome_d =  createStateIcons(R.drawable.toolbar_home,
                -1,
                R.drawable.toolbar_home_pressed,
                -1);
        exploreToHomeButton.setStateIconDrawable(toHome_d);
        
        StateIconDrawable multi_d = createStateIcons(R.drawable.toolbar_windows,
                R.drawable.toolbar_windows_selected,
                R.drawable.toolbar_windows_pressed,
                -1);        
        multiButton.setStateIconDrawable(multi_d);

    }
    
    // Night sets mostly supply only a normal image, plus selected or disabled where one exists.
    // Home and video home reuse the day selected images, and explore-to-home reuses the day
    // pressed image.
    private void applyNightIcons() {
        StateIconDrawable back_d = createStateIcons(R.drawable.toolbar_back_night,
                -1,
                -1,
                R.drawable.toolbar_back_night_disabled);
        backButton.setStateIconDrawable(back_d);
        
        StateIconDrawable forward_d = createStateIcons(R.drawable.toolbar_forward_night,
                -1,
                -1,
                R.drawable.toolbar_forward_night_disabled);
        forwardButton.setStateIconDrawable(forward_d);
              
        StateIconDrawable menu_d = createStateIcons(R.drawable.toolbar_menu_night,
                -1,
                -1,
                -1);
        menuButton.setStateIconDrawable(menu_d);

        StateIconDrawable home_d = createStateIcons(R.drawable.toolbar_home_night,
                R.drawable.toolbar_home_selected,
                -1,
                -1);
        homeButton.setStateIconDrawable(home_d);

        StateIconDrawable game_d = createStateIcons(R.drawable.toolbar_game_night,
                R.drawable.toolbar_game_night_selected,
                -1,
                -1);
        gameButton.setStateIconDrawable(game_d);
  
        StateIconDrawable stop_d = createStateIcons(R.drawable.toolbar_stop_night,
                -1,
                -1,
                -1);
        stopButton.setStateIconDrawable(stop_d);

        StateIconDrawable close_d = createStateIcons(R.drawable.toolbar_close_night,
                -1,
                -1,
                -1);
        closeButton.setStateIconDrawable(close_d);
        
        StateIconDrawable newsList_d = createStateIcons(R.drawable.toolbar_newslist_night,
                -1,
                -1,
                -1);
        newsListButton.setStateIconDrawable(newsList_d);
        
        StateIconDrawable videoHome_d =  createStateIcons(R.drawable.toolbar_videohome_night,
                R.drawable.toolbar_videohome_selected,
                -1,
                -1);
        videoHomeButton.setStateIconDrawable(videoHome_d);

        StateIconDrawable person_d = createStateIcons(R.drawable.toolbar_person_night,
                R.drawable.toolbar_person_selected,
                -1,
                -1);
        personButton.setStateIconDrawable(person_d);
        
        StateIconDrawable toHome_d =  createStateIcons(R.drawable.toolbar_home_night,
                -1,
                R.drawable.toolbar_home_pressed,
                -1);
        exploreToHomeButton.setStateIconDrawable(toHome_d);

        StateIconDrawable multi_d = createStateIcons(R.drawable.toolbar_windows_night,
                R.drawable.toolbar_windows_night_selected,
                -1,
                -1);
        multiButton.setStateIconDrawable(multi_d);
    }

    // Does a linear scan in list order and returns the first button with a matching id, or null if
    // there is no match or no list.
    public ToolbarButton getButtonById(int id) {
        if (null == toolbarButtons) {
            return null;
        }
        for (ToolbarButton b : toolbarButtons) {
            if (b.getId() == id) {
                return b;
            }
        }
        return null;
    }

    // Removes toolbarContainer from this view. Within this class it is added only once, in
    // initButtons.
    public void clearToolbar() {
        removeAllViews();
    }

    // Only the game and menu labels are cleared. requestLayout follows because a change of text
    // can change the button's measured size.
    public void clearLabels() {
        if (gameButton != null) {
            gameButton.setText("");
            gameButton.requestLayout();
        }

        if (menuButton != null) {
            menuButton.setText("");
            menuButton.requestLayout();
        }
    }
    
    // setNum does not redraw, so the invalidate makes the new count appear.
    public void setMultiWindowNum(int num) {
        multiButton.setNum(num);
        multiButton.invalidate();
    }

    // Restores the labels cached by initResources on the same two buttons that clearLabels
    // empties.
    public void resetLabels() {
        if (gameButton != null) {
            gameButton.setText(gameText);
            gameButton.requestLayout();
        }

        if (menuButton != null) {
            menuButton.setText(menuText);
            menuButton.requestLayout();
        }
    }

    // Does the same work as setMultiWindowNum: stores the count, then redraws.
    public void updateMultiWindowNum(int num) {
        multiButton.setNum(num);
        multiButton.invalidate();
    }

    // Delegates to the container, whose attached flag makes repeated calls do nothing.
    public void detachButtons() {
        toolbarContainer.detachButtons();
    }

    public void attachButtons() {
        toolbarContainer.attachButtons();
    }

    public ToolbarButton getBackButton() {
        return backButton;
    }

    public ToolbarButton getCloseButton() 
    {
        return closeButton;
    }
    public ToolbarButton getExploreToHomeButton() 
    {
        return exploreToHomeButton;
    }

    public ToolbarButton getForwardButton() {
        return forwardButton;
    }

    public ToolbarButton getGameButton() {
        return gameButton;
    }

    public ToolbarButton getHomeButton() {
        return homeButton;
    }

    public ToolbarButton getMultiButton() {
        return multiButton;
    }

    public ToolbarButton getNewsListButton() {
        return newsListButton;
    }

    public ToolbarButton getPersonButton() {
        return personButton;
    }

    public ToolbarButton getStopButton() {
        return stopButton;
    }

    // Returns the field itself rather than a copy, so changes made by the caller affect layout and
    // lookup.
    public List<ThemedToolbarButton> getToolbarButtons() {
        return toolbarButtons;
    }

    public ToolbarButton getVideoHomeButton() {
        return videoHomeButton;
    }

    // The cast holds because only ThemedToolbarButton instances register this listener.
    public void onClick(View v) {
        // Because getId() is passed along, the receiver tells buttons apart by the ids set in
        // initButtons.
        listener.onButtonClick((ToolbarButton) v, v.getId());
    }

    // The custom bitmap is bottom-aligned: with a 150px toolbar and a 200px bitmap it is drawn at
    // y = -50, so its top 50px fall outside. The theme background is then drawn over the whole
    // view.
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if(customBackground != null) {
            Bitmap bmp = customBackground.getBitmap();
            canvas.drawBitmap(bmp, 0, getMeasuredHeight() - bmp.getHeight(), null);
        }
        
        if(toolBarBackground!=null){
            // Copying the view's drawable state lets a state-list background follow pressed or
            // enabled state.
            toolBarBackground.setState(getDrawableState());
            toolBarBackground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            toolBarBackground.draw(canvas);
        }
    }

    // A down touch within edgeWidth of either side is taken by this view, so the button under it
    // never sees the gesture. For example, with width 1080 and an 18px edge, x in [0, 18) or
    // [1062, 1080) is intercepted.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            leftTouchRect = new Rect(0, 0, edgeWidth, this.getMeasuredHeight());
            rightTouchRect = new Rect(getMeasuredWidth() - edgeWidth, 0, getMeasuredWidth(), getMeasuredHeight());
            if (leftTouchRect.contains(x, y)
                    || rightTouchRect.contains(x, y)) {
                return true;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The container fills this view from the top-left corner, using the size set in onMeasure.
        ViewUtils.layoutAt(toolbarContainer, 0, 0);
    }

    public boolean onLongClick(View v) {
        // Id 3 is the menu button: its long press is taken (no work is bound to it), so no click
        // follows. Other long-clicks are not consumed, so the normal click can still follow.
        if (v.getId() == 3) {
            return true;
        }
        return false;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height always comes from ThemeDimens, whatever the parent's height spec says. The
        // width follows the spec's size.
        int height = ThemeDimens.getToolbarHeight();
        setMeasuredDimension(width, height);
        ViewUtils.measureView(toolbarContainer, width, height);
    }

    // Backgrounds are refreshed every time, but icons only while attached. attachButtons does not
    // reload icons, so a theme change made while detached keeps the old icons after re-attaching.
    // No redraw is requested here.
    public void onThemeChanged() {
    	customBackground = LeTheme.getCustomToolBarBackground();
    	toolBarBackground = LeTheme.getToolBarBackground();
    	if (toolbarContainer.attached) {
	        if (LeThemeManager.getInstance().isDarkTheme()) {
	            applyNightIcons();
	        } else {
	            applyDayIcons();
	        }
        }
    }

    private boolean showRefreshTag = false;
    
    public void setIsShowRefreshTag(boolean isShowRefreshTag) {
		showRefreshTag = isShowRefreshTag;
	}
    
    // postInvalidate schedules the menu button's redraw so the badge appears or disappears. Unlike
    // invalidate, it can be called off the UI thread.
    public void setIsShowTag(boolean b){
        this.showTag = b;
        if(menuButton != null)
            menuButton.postInvalidate();
    }
}
