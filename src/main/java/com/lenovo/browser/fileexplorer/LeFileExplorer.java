/*
 * Builds the file browser screen and routes user actions between the list view, pop-up menus,
 * dialogs and an outside listener. A FrameLayout stacks the LeFileExplorerView under a PopupLayer
 * that holds the per-item menu. showPopMenu records the chosen entry in currentDir and
 * currentName. The menu callback and the open, rename and info dialogs all read those two fields,
 * so showPopMenu has to run before any of them. Folder creation, renaming and navigation go to the
 * view, while selection, cancel and path saving go to the FileExplorerListener when one is set.
 */
package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.browser.core.data.LeFileHelper;
import com.lenovo.browser.core.ui.PopupMenuItems;
import com.lenovo.browser.core.ui.PopupLayer;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.framework.ui.LeEditDialogContent;
import com.lenovo.browser.framework.ui.LeFramePopMenu;
import com.lenovo.browser.framework.ui.PopMenuItem;
import com.lenovo.browser.framework.ui.LeLongMessageDialogContent;
import com.lenovo.browser.framework.ui.LeSimpleDialog;
import com.lenovo.browser.framework.ui.LeSimpleDialog$OnClickListener;
import com.lenovo.browser.theme.ThemeDimens;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LeFileExplorer implements PopupMenuItems.MenuClickCallback {
    /**
     * Package-visible; the view receives this explorer through setFileExplorer in the constructor.
     */
    LeFileExplorerView view;
    Context context;

    private FileExplorerListener listener;
    private FrameLayout container;
    private PopupLayer popupContainer;
    private boolean selectMode;
    private boolean enabled;
    /**
     * Name and parent directory of the entry last passed to showPopMenu; every menu action and
     * dialog reads them.
     */
    String currentName;
    String currentDir;

    public LeFileExplorer(Context context) {
        this.context = context;
        container = new FrameLayout(context);

        view = new LeFileExplorerView(context);
        view.setFileExplorer(this);
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The pop-up layer's margins are built from the theme padding and the view's toolbar
        // height.
        int width = ThemeDimens.getPadding();
        int toolbarHeight = view.getToolbarHeight(context);
        PopupLayer.Margins param = new PopupLayer.Margins(0, 0, width, toolbarHeight);
        popupContainer = new PopupLayer(context, param);
        container.addView(popupContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The layer is added hidden and the explorer starts disabled; the layer only appears
        // through showPopMenu.
        popupContainer.hidePopup();
        enabled = false;
    }

    private void showCreateFolderDialog() {
        final PopupDialog dialog = new PopupDialog(context);
        final LeEditDialogContent content = new LeEditDialogContent(context);
        content.setHasSecondEditText(false);
        content.setTitle(2131165286);
        content.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = content.getEditText1().getText().toString();
                // An empty or invalid name shows a toast and leaves the dialog open so the text
                // can be corrected; only a valid name creates the folder and dismisses the dialog.
                if (name.length() == 0) {
                    ChannelUtils.showToast(context, 2131165500);
                } else if (LeFileHelper.isInvalidFileName(name)) {
                    ChannelUtils.showToast(context, 2131165499);
                } else {
                    view.createFolder(name);
                    dialog.dismiss();
                }
            }
        });
        content.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(content);
        dialog.show();
    }

    private void showFileInfoDialog() {
        String fileOpen = context.getString(2131165328);
        String path = fileOpen + " : " + currentName + "<br>";
        // Html.fromHtml turns the markup into plain text, so the trailing <br> becomes a line
        // break and entities are decoded.
        String pathHtml = Html.fromHtml(path).toString();
        LeSimpleDialog fileOpenDialog = new LeSimpleDialog(context, pathHtml);
        fileOpenDialog.setClickListener(new LeSimpleDialog$OnClickListener() {
            @Override
            public void onPositiveClick() {
                // Confirming navigates into the selected entry, whose path is built as currentDir
                // + "/" + currentName.
                navigateTo(currentDir + "/" + currentName);
            }
        });
        fileOpenDialog.show();
    }

    private void showRenameDialog() {
        final PopupDialog dialog = new PopupDialog(context);
        final LeEditDialogContent content = new LeEditDialogContent(context);
        content.setHasSecondEditText(false);
        content.setTitle(2131165344);
        // Pre-filled with the current name. The same empty and invalid checks as folder creation
        // run before moveFile renames the entry within currentDir.
        content.getEditText1().setText(currentName);
        content.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = content.getEditText1().getText().toString();
                if (name.length() == 0) {
                    ChannelUtils.showToast(context, 2131165500);
                } else if (LeFileHelper.isInvalidFileName(name)) {
                    ChannelUtils.showToast(context, 2131165499);
                } else {
                    view.moveFile(currentDir, currentName, name);
                    dialog.dismiss();
                }
            }
        });
        content.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(content);
        dialog.show();
    }

    public void setExplorerType(int type) {
        // Only 1 maps to explorer type 1; every other value, including negatives, falls back to
        // type 0.
        if (type == 1) {
            view.setCurExplorerType((byte) 1);
        } else {
            view.setCurExplorerType((byte) 0);
        }
    }

    @Override
    public void onMenuItemSelected(int groupId, int id) {
        // Ids match the itemsId array in showPopMenu: 0 opens, 1 renames, 2 shows details for the
        // selected entry.
        switch (id) {
            case 0:
                showFileInfoDialog();
                break;
            case 1:
                showRenameDialog();
                break;
            case 2:
                view.showFileInfo(currentDir + "/" + currentName);
                break;
            default:
                break;
        }
    }

    public void setListener(FileExplorerListener listener) {
        this.listener = listener;
    }

    public void setRootPath(String path) {
        view.navigateTo(path);
    }

    /**
     * In select mode the file is opened with an ACTION_VIEW intent typed by its MIME lookup.
     * Otherwise the name and path go to the listener, and nothing happens if none is set.
     */
    public void openOrSelect(String name, String path) {
        if (isSelectMode()) {
            LeMimeTypes types = new LeMimeTypes();
            LeFileExplorerUtils.openFile(context, new File(path + File.separator + name),
                    types.getMimeType(path + File.separator + name));
        } else {
            if (listener != null) {
                listener.onFileSelected(name, path);
            }
        }
    }

    public void setSelectMode(boolean enabled) {
        this.selectMode = enabled;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void cancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void navigateTo(String name) {
        view.navigateTo(name);
    }

    public void showPopMenu(String name, String path) {
        currentDir = path;
        currentName = name;
        // Titles and ids are paired by index, so both arrays must keep the same length and order.
        int[] titleRes = new int[]{2131165399, 2131165344, 2131165489};
        int[] itemsId = new int[]{0, 1, 2};
        LeFramePopMenu menu = new LeFramePopMenu(context);
        menu.setPopMenuClickListener(this);
        for (int i = 0; i < itemsId.length; i++) {
            PopMenuItem item = new PopMenuItem(context);
            item.setTitle(titleRes[i]);
            item.setId(itemsId[i]);
            menu.addItem(item);
        }
        popupContainer.show(menu, null);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public View getContainer() {
        return container;
    }

    public void savePath(String name) {
        if (listener != null) {
            listener.onFilePathSave(name);
        }
    }

    public void setToolbarHidden(boolean hidden) {
        if (hidden) {
            view.getToolbar().setVisibility(View.GONE);
        } else {
            view.getToolbar().setVisibility(View.VISIBLE);
        }
    }

    public void createFolder(String name) {
        // Opens the name dialog; the folder name comes from what the user types there.
        showCreateFolderDialog();
    }

    public boolean isPopupShowing() {
        // Calls hidePopup, so asking also dismisses an open menu; the result is whatever hidePopup
        // returns. The wrapper view relies on this when the configuration changes.
        return popupContainer.hidePopup();
    }

    /**
     * Shows a read-only details dialog for the current entry, with totalSize passed in as text and
     * shown unchanged. The date comes from formatDate, which gives only the date part in the
     * device's format.
     */
    protected void showFileInfo(String totalSize) {
        long ms = LeFileExplorerUtils.getLastModified(currentDir + "/" + currentName);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.format(new Date(ms));
        String time = LeFileExplorerUtils.formatDate(view.getContext(), ms);
        String fileName = context.getString(2131165415);
        String filePath = context.getString(2131165416);
        String fileSize = context.getString(2131165417);
        String changeDate = context.getString(2131165414);
        // Each line is a localized label followed by its value: name, parent directory, size, then
        // modification date.
        String message = (fileName + currentName + "\n"
                + filePath + currentDir + "\n"
                + fileSize + totalSize + "\n"
                + changeDate + time).toString();
        final PopupDialog dialog = new PopupDialog(context);
        LeLongMessageDialogContent content = new LeLongMessageDialogContent(context);
        content.setTitle(context.getString(2131165489));
        content.setMessage(message);
        content.getMessageView().setGravity(Gravity.LEFT);
        // Only an OK button is shown, and it just dismisses the dialog.
        content.setHasCancelButton(false);
        content.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(content);
        dialog.showWithAnim();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Callbacks to the owner of the explorer; every call site checks for a null listener first.
     */
    public interface FileExplorerListener {
        void onFilePathSave(String name);

        void onCancel();

        void onFileSelected(String name, String path);
    }
}
