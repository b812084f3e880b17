/*
 * Runs the floating menu shown while text is selected in a LeWebView. Two SelectionContextMenu
 * instances are built lazily and cached: one for read-only selections (select all, copy, optional
 * search, share) and one for editable fields (select all, copy, cut, paste).
 * showSelectionContextMenu picks one, swaps items to suit the selection, positions it and hands it
 * to the listener to attach. handleItemClick then sends taps back to the web view or the listener.
 * mCurrentMenu and mCurrentWebView hold the active menu and its web view until
 * hideSelectionContextMenu or onRelease clears them.
 */
package com.lenovo.browser.explornic;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.webkit.LeWebView;

/*
 * select text context menu
 */

@SuppressLint("NewApi")
public class LeSelectionContextMenuController extends LeBasicManager {
    private static final String TAG = "LeSelectionContextMenuController/mercury";

    private static final int ANIMATION_DELAY = 100;
    /**
     * Length in milliseconds of the scaleX entrance animation.
     */
    private static final int ANIMATION_DURATION = 200;

    /**
     * handleItemClick switches on the clicked view's id, so these values serve as the item ids
     * passed to addMenuItems and updateItem and must stay distinct.
     */
    private static final int ACTION_SELECTALL = 1;
    private static final int ACTION_COPY = 2;
    private static final int ACTION_SEARCH = 3;
    private static final int ACTION_SHARE = 4;
    private static final int ACTION_EDITABLE_CUT = 5;
    private static final int ACTION_EDITABLE_PASTE = 6;
    private static final int ACTION_SELECTEXPAND = 7;
    private static final int ACTION_ACCESS = 8;

    private static LeSelectionContextMenuController sInstance;

    private Handler mHandler = new Handler();

    private SelectionContextMenu mSelectionContextMenu = null;
    private SelectionContextMenu mEdiableContextMenu = null;
    /**
     * Points at one of the two cached menus, or is null before the first show and after onRelease.
     */
    private SelectionContextMenu mCurrentMenu = null;
    private boolean mIsEdiable = false;
    private LeWebView mCurrentWebView = null;

    /**
     * Set only when a read-only menu is shown; the editable menu leaves it unchanged, and
     * hideSelectionContextMenu resets it.
     */
    private boolean mIsEnterSelection = false;

    protected LeSelectionContextMenuController() {
    }

    /**
     * Returns the cached instance while reuse() approves it; otherwise it builds a new one under
     * the class lock, re-checking inside the lock so that two threads do not both replace it.
     */
    public static LeSelectionContextMenuController getInstance() {
        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        }

        if (sInstance == null || !sInstance.reuse()) {
            synchronized (LeSelectionContextMenuController.class) {
                if (sInstance == null || !sInstance.reuse()) {
                    sInstance = new LeSelectionContextMenuController();
                }
            }
        }

        return sInstance;
    }

    /**
     * When switching between the two cached menus, the listener is asked to hide the old one first
     * so only one is shown. Showing the same menu again triggers no hide, and a null listener
     * means the old menu is never hidden.
     */
    private void setCurrentMenu(SelectionContextMenu menu, SelectionMenuListener listener) {
        if (mCurrentMenu != null && mCurrentMenu != menu) {
            Log.d(TAG, "setCurrentMenu: call listener.onHideMenu mCurrentMenu=" + mCurrentMenu);
            if (listener != null) {
                listener.onHideMenu(mCurrentMenu);
            }
        }
        mCurrentMenu = menu;
    }

    /**
     * Search, share and access read the selection text before exitSelectionMode and pass it to the
     * listener. Select all, cut and paste stay in selection mode.
     */
    public void handleItemClick(View v, SelectionMenuListener listener) {
        String text;
        switch (v.getId()) {
            case ACTION_SELECTALL:
                if (mCurrentWebView != null) {
                    mCurrentWebView.performSelectionAction(android.R.id.selectAll);
                }
                break;
            case ACTION_SEARCH:
                if (mCurrentWebView != null) {
                    text = mCurrentWebView.getSelectionText();
                    mCurrentWebView.exitSelectionMode();
                    if (listener != null) {
                        listener.search(text);
                    }
                }
                break;
            case ACTION_COPY:
                if (mCurrentWebView != null) {
                    mCurrentWebView.performSelectionAction(android.R.id.copy);
                    // Besides the web view's own copy action, the selection text is copied to the
                    // clipboard, and the toast uses mCurrentMenu's context.
                    ApkUtils.copyToClipboard(mCurrentWebView.getSelectionText());
                    Toast.makeText(mCurrentMenu.getContext(), R.string.copy_toast, Toast.LENGTH_SHORT).show();
                    mCurrentWebView.exitSelectionMode();
                }
                break;
            case ACTION_SHARE:
                if (mCurrentWebView != null) {
                    text = mCurrentWebView.getSelectionText();
                    mCurrentWebView.exitSelectionMode();
                    if (listener != null) {
                        listener.share(text);
                    }
                }

                break;
            case ACTION_EDITABLE_CUT:
                if (mCurrentWebView != null) {
                    mCurrentWebView.performSelectionAction(android.R.id.cut);
                }
                break;
            case ACTION_EDITABLE_PASTE:
                if (mCurrentWebView != null) {
                    mCurrentWebView.performSelectionAction(android.R.id.paste);
                }
                break;
            case ACTION_SELECTEXPAND:
                if (mCurrentWebView != null) {
                    mCurrentWebView.selectExpandOnCurrentHandle();
                }
                if (mCurrentMenu != null) {
                    // After expanding, the item reverts to select all, so the next tap on it
                    // selects the whole page.
                    mCurrentMenu.updateItem(ACTION_SELECTEXPAND, ACTION_SELECTALL, R.string.action_selectall);
                }

                break;
            case ACTION_ACCESS:
                if (mCurrentWebView != null) {
                    text = mCurrentWebView.getSelectionText();
                    mCurrentWebView.exitSelectionMode();
                    if (listener != null) {
                        listener.access(text);
                    }
                }
                break;
        }
    }

    /**
     * The listener is asked to hide the menu only when it is currently shown, but the web view
     * reference and the selection flag are cleared in every case.
     */
    public void hideSelectionContextMenu(SelectionMenuListener listener) {
        if (mCurrentMenu != null && mCurrentMenu.isShown() && listener != null) {
            listener.onHideMenu(mCurrentMenu);
        }
        mCurrentWebView = null;
        mIsEnterSelection = false;
    }

    public boolean isEnterSelection() {
        return mIsEnterSelection;
    }

    @Override
    protected boolean onRelease() {
        // Dropping the cached menus makes the next show rebuild them with the context and listener
        // passed at that time.
        mSelectionContextMenu = null;
        mEdiableContextMenu = null;

        mCurrentMenu = null;
        mCurrentWebView = null;

        return false;
    }

    /**
     * onShowMenu receives the menu after it has been detached and before its layout params are
     * set, so the implementer decides where to attach it.
     */
    public interface SelectionMenuListener {
        LeSelectionContextMenuController getController();

        void search(String text);

        void share(String text);

        void access(String text);

        boolean onShowMenu(SelectionContextMenu menu);

        void onHideMenu(SelectionContextMenu menu);

        boolean isSearchEnabled();
    }

    /**
     * Returns silently if the context, anchor, either point or the touch rect is null. Menu items
     * are built only once per cached menu, so both the listener captured by the click handlers and
     * the isSearchEnabled answer come from the first call.
     */
    @SuppressLint("NewApi")
    public void showSelectionContextMenu(Context context, LeWebView anchorView,
                                         Point popupPos, Point arrowPos, Rect screenTouchRect, boolean isEditable,
                                         boolean isSelectExpand, final SelectionMenuListener listener) {
        if (context == null || anchorView == null || popupPos == null || arrowPos == null || screenTouchRect == null) {
            Logger.debug("arguments null point error!");
            return;
        }

        if (!isEditable) {
            if (mSelectionContextMenu == null) {
                mSelectionContextMenu = new SelectionContextMenu(context);
                // the search item is shown unless the listener disables it
                int[] menuIds;
                int[] menuTitles;
                // A null listener counts as search enabled.
                if (listener == null || listener.isSearchEnabled()) {
                    menuIds = new int[]{
                            ACTION_SELECTALL, ACTION_COPY, ACTION_SEARCH, ACTION_SHARE
                    };

                    menuTitles = new int[]{
                            R.string.action_selectall, R.string.action_copy, R.string.action_search, R.string.action_share
                    };
                } else {
                    menuIds = new int[]{
                            ACTION_SELECTALL, ACTION_COPY, ACTION_SHARE
                    };

                    menuTitles = new int[]{
                            R.string.action_selectall, R.string.action_copy, R.string.action_share
                    };
                }
                mSelectionContextMenu.addMenuItems(menuIds, menuTitles, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleItemClick(view, listener);
                    }
                });
            }
            setCurrentMenu(mSelectionContextMenu, listener);
            mIsEnterSelection = true;
        } else {
            if (mEdiableContextMenu == null) {
                mEdiableContextMenu = new SelectionContextMenu(context);
                mEdiableContextMenu.addMenuItems(
                        new int[]{
                                ACTION_SELECTALL, ACTION_COPY, ACTION_EDITABLE_CUT, ACTION_EDITABLE_PASTE
                        },
                        new int[]{
                                R.string.action_selectall, R.string.action_copy, R.string.action_cut, R.string.action_paste
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handleItemClick(view, listener);
                            }
                        });
            }
            setCurrentMenu(mEdiableContextMenu, listener);
        }
        if (mCurrentMenu != null) {
            // Select all becomes select expand only in the read-only menu; handleItemClick swaps
            // it back after use.
            if (isSelectExpand && !isEditable) {
                mCurrentMenu.updateItem(ACTION_SELECTALL, ACTION_SELECTEXPAND, R.string.action_selectexpand);
            }
            // show the access item instead of search for a matching selection
            String selectionText = anchorView.getSelectionText();
            if (isEditable || TextUtils.isEmpty(selectionText) || !ChannelUtils.isUrl(selectionText)) {
                mCurrentMenu.updateItem(ACTION_ACCESS, ACTION_SEARCH, R.string.action_search);
            } else {
                mCurrentMenu.updateItem(ACTION_SEARCH, ACTION_ACCESS, R.string.action_access);
            }

            mIsEdiable = isEditable;
            mCurrentWebView = anchorView;
            // layoutMenu works out the menu position from the anchor points, the touch rect and
            // the web view's measured size, and that position becomes the top-left margins below.
            mCurrentMenu.setAnchor(popupPos, arrowPos, screenTouchRect);
            mCurrentMenu.setAnchorSize(mCurrentWebView.getMeasuredWidth(), mCurrentWebView.getMeasuredHeight());

            // The cached menu view may still be attached from an earlier show, so it is detached
            // before the listener attaches it again.
            ViewUtils.detachFromParent(mCurrentMenu);
            if (listener != null) {
                listener.onShowMenu(mCurrentMenu);
            }

            mCurrentMenu.layoutMenu();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(mCurrentMenu.getLayoutPosX(), mCurrentMenu.getLayoutPosY(), 0, 0);
            // With NO_GRAVITY and wrap-content size, the margins alone place the menu in a
            // FrameLayout parent.
            params.gravity = Gravity.NO_GRAVITY;
            mCurrentMenu.setLayoutParams(params);

            // The menu's scaleX animates from 0.3 to 1.0 over 200 ms with an overshoot, briefly
            // passing full width before settling; older releases show it without animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(mCurrentMenu, "scaleX", 0.3f, 1.0f);
                animatorX.setDuration(ANIMATION_DURATION);
                animatorX.setInterpolator(new OvershootInterpolator());
                animatorX.start();
            }
        }
    }
}
