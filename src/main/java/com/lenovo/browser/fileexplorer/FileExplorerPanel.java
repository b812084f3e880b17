/*
 * Controller for a file explorer screen. It owns a FrameLayout that holds a FileExplorerView with
 * a PopupLayer over it for item menus, and it turns actions from the view into dialogs.
 * showItemMenu records the target's directory and name in currentDir and currentName, and the
 * delete, rename and detail actions chosen from that menu all read those two fields. Results go to
 * a FileExplorerListener (cancel, path saved, file selected). In select mode, a chosen file is
 * instead opened directly, with a MIME type looked up from its path.
 */
package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.PopupMenuItems;
import com.lenovo.browser.core.ui.PopupLayer;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.framework.ui.DialogBuilder;
import com.lenovo.browser.framework.ui.DialogContentView;
import com.lenovo.browser.framework.ui.EditDialog;
import com.lenovo.browser.framework.ui.PopMenu;
import com.lenovo.browser.framework.ui.PopMenuItem;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.theme.ThemeDimens;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.FileUtils;

public class FileExplorerPanel implements PopupMenuItems.MenuClickCallback {

	private FileExplorerView explorerView;
	private PopupLayer popupHost;
	private FileExplorerListener listener;
	private String currentDir;
	private String currentName;
	private Context context;
	private FrameLayout container;
	/**
	 * When true, onItemChosen opens the file itself and does not report it to the listener.
	 */
	private boolean selectMode;

	/**
	 * Only set and read through setToolbarHidden and isToolbarHidden.
	 */
	private boolean toolbarHidden;

	public FileExplorerPanel(Context context) {
		super();
		this.context = context;
		container = new FrameLayout(context);
		explorerView = new FileExplorerView(context);
		explorerView.setFileExplorer(this);
		container.addView(explorerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		int dimen = ThemeDimens.getToolbarHeight();
		popupHost = new PopupLayer(context, new PopupLayer.Margins(0, 0, dimen, explorerView.toDp(context)));
		container.addView(popupHost, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Starts hidden, so the layer shows something only once showItemMenu puts a menu in it.
		popupHost.hidePopup();
		toolbarHidden = false;

	}

	private void showAddFolderDialog() {
		// The PopupDialog hosts the EditDialog; the OK handler closes it only when the name is
		// accepted.
		final PopupDialog dialog = new PopupDialog(context);
		final EditDialog editDialog = new EditDialog(context);
		editDialog.setHasSecondEditText(false);
		editDialog.setTitle(R.string.add_folder);
		editDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nameBuffer = editDialog.getEditText1().getText().toString();
				int tipResId = 0;
				// An empty name and a name with characters FileUtils rejects both keep the
				// dialog open and show a toast; only a valid name creates the folder and closes
				// it.
				if (nameBuffer.length() == 0) {
					tipResId = R.string.fileexplorer_filename_zerolength;
				} else {
					if (!FileUtils.hasIllegalFileChar(nameBuffer)) {
						explorerView.createSubFolder(nameBuffer);
						dialog.dismiss();
						return;
					} else {
						tipResId = R.string.fileexplorer_filename_illegal;
					}
				}

				ChannelUtils.showToast(context, tipResId);
			}
		});
		editDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(editDialog);
		dialog.show();
	}

	private void showDeleteDialog() {
		// Html.fromHtml turns the trailing "<br>" into a line break before the text is shown in
		// the confirmation dialog.
		String delete = Html.fromHtml(context.getString(R.string.common_delete) + " : " + currentName + "<br>").toString();
		DialogBuilder builder = new DialogBuilder(context, delete);
		builder.setDialogListener(new DialogBuilder.DialogListener() {

			@Override
			public void onConfirm() {
				// The path is built from the fields at confirm time, so it uses whatever
				// showItemMenu last stored.
				deletePath(currentDir + "/" + currentName);
			}
		});
		builder.showWithAnimation();
	}

	private void showRenameDialog() {
		final PopupDialog dialog = new PopupDialog(context);
		final EditDialog editDialog = new EditDialog(context);
		editDialog.setHasSecondEditText(false);
		editDialog.setTitle(R.string.common_rename);
		// Pre-fills the field with the item's current name.
		editDialog.getEditText1().setText(currentName);
		editDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String nameBuffer = editDialog.getEditText1().getText().toString();
				String filename = nameBuffer;
				int tipResId = 0;
				// Same validation as adding a folder: an empty or illegal name shows a toast and
				// leaves the dialog open.
				if (filename.length() == 0) {
					tipResId = R.string.fileexplorer_filename_zerolength;
				} else {
					if (!FileUtils.hasIllegalFileChar(filename)) {
						// Passes the directory, the old name and the entered name to the explorer
						// view's createFolder.
						explorerView.createFolder(currentDir, currentName, nameBuffer);
						dialog.dismiss();
						return;
					} else {
						tipResId = R.string.fileexplorer_filename_illegal;
					}
				}
				ChannelUtils.showToast(context, tipResId);
			}
		});
		editDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(editDialog);
		dialog.show();
	}

	/**
	 * 设置窗口类型
	 */
	public void setExplorerType(int type) {
		// Any type other than 1 maps to 0; for example, 5 becomes 0.
		if (type == 1) explorerView.setCurExplorerType((byte) 1);
		else explorerView.setCurExplorerType((byte) 0);
	}

	@Override
	public void onMenuItemSelected(int parentId, int id) {
		// The ids match the array in showItemMenu: 0 is delete, 1 is rename and 2 is file detail.
		// parentId is not used.
		switch (id) {
		case 0:
			showDeleteDialog();
			break;
		case 1:
			showRenameDialog();
			break;
		case 2:
			// Only starts the size calculation in the explorer view; the detail dialog is built by
			// showFileDetail from a size string.
			explorerView.calculateFileSize(currentDir + "/" + currentName);
			break;
		default:
			break;
		}
	}

	public void setListener(FileExplorerListener listener) {
		this.listener = listener;
	}

	public void navigateTo(String initPath) {
		explorerView.navigateTo(initPath);
	}

	public void onItemChosen(String fileName, String currentDir) {
		// In select mode the listener is not notified at all.
		if (isSelectMode()) {
			MimeTypeResolver mimeTypeResolver = new MimeTypeResolver();
			FileUtils.openFile(context, new File(currentDir + File.separator + fileName),
					mimeTypeResolver.getMimeType(currentDir + File.separator + fileName));
			return;
		}
		// Reads the listener into a local once, so the null check and the call see the same object
		// even if setListener runs in between.
		FileExplorerListener l = listener;
		if (l != null) {
			l.onFileSelected(fileName, currentDir);
		}
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	public void notifyCancel() {
		FileExplorerListener l = listener;
		if (l != null) {
			l.onCancel();
		}
	}

	public void deletePath(String path) {
		explorerView.deleteItem(path);
	}

	/**
	 * Stores the target first, because the menu callbacks run later and read currentDir and
	 * currentName.
	 */
	public void showItemMenu(String name, String dir) {
		currentDir = dir;
		currentName = name;
		// Parallel arrays: itemsRes[i] is the title for the menu item whose id is ids[i].
		int[] itemsRes = new int[] { R.string.download_delete, R.string.common_rename, R.string.file_detail };
		int[] ids = new int[] { 0, 1, 2 };
		PopMenu popMenu = new PopMenu(context);
		popMenu.setPopMenuClickListener(this);
		for (int index = 0; index < ids.length; index++) {
			PopMenuItem item = new PopMenuItem(context);
			item.setTitle(itemsRes[index]);
			item.setId(ids[index]);
			popMenu.addItem(item);
		}
		popupHost.show(popMenu, null);
	}

	public void setToolbarHidden(boolean hidden) {
		this.toolbarHidden = hidden;
	}

	public View getView() {
		return container;
	}

	public void notifyPathSaved(String newPath) {
		FileExplorerListener l = listener;
		if (l != null) {
			l.onFilePathSave(newPath);
		}
	}

	public void setToolbarVisible(boolean visible) {
		(visible ? explorerView.getToolbar() : explorerView.getToolbar()).setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	public void onAddFolderRequested(final String currentPath) {
		showAddFolderDialog();
	}

	public static interface FileExplorerListener {
		public void onCancel();

		public void onFilePathSave(String newPath);

		public void onFileSelected(String filename, String currentDir);
	}

	/**
	 * Returns the result of hidePopup; making the call also asks the popup layer to hide.
	 */
	public boolean isMenuShowing() {
		return popupHost.hidePopup() ? true : false;
	}

	/**
	 * Shows the name, directory, size and formatted modification time of the item last chosen
	 * through showItemMenu, one per line. The OK button only closes the dialog.
	 */
	protected void showFileDetail(String fileSizeAsString) {
		long millis = FileUtils.getLastModified(currentDir + "/" + currentName);
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));

		String formateDateString = FileUtils.formatDate(explorerView.getContext(), millis);
		StringBuffer sb = new StringBuffer();
		sb.append(context.getString(R.string.download_file_name)).append(currentName).append("\n");
		sb.append(context.getString(R.string.download_file_path)).append(currentDir).append("\n");
		sb.append(context.getString(R.string.download_file_size)).append(fileSizeAsString).append("\n");
		sb.append(context.getString(R.string.download_file_modify_time)).append(formateDateString);
		String fileInfo = sb.toString();
		final PopupDialog dialog = new PopupDialog(context);
		DialogContentView dialogView = new DialogContentView(context);
		dialogView.setTitle(context.getString(R.string.file_detail));
		dialogView.setMessage(fileInfo);
		dialogView.getMessageView().setGravity(Gravity.LEFT);
		dialogView.setHasCancelButton(false);
		dialogView.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(dialogView);
		dialog.showWithAnim();
	}

	public boolean isToolbarHidden() {
		return toolbarHidden;
	}
}
