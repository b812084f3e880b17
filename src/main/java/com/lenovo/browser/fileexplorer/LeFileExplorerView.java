/*
 * Full-screen file browser that stacks a title bar, a path bar, a back-to-parent row, the file
 * list and a toolbar, and keeps the shown folder in currentPath. Navigation methods update
 * currentPath and the path bar, then call scanDirectory. scanDirectory starts a LeDirectoryScanner
 * with the shared handler, and LeFileExplorerView$MessageHandler fills listViewModel from the scan
 * and sorts it. Storage writability is probed once at construction into writableByPath and is
 * checked when a storage root is entered. setFileExplorer must be called before clicks, saves,
 * file info or goToParent, because these call into fileExplorer.
 */
package com.lenovo.browser.fileexplorer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.LeListViewModel;
import com.lenovo.browser.core.ui.LeToolbar;
import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.framework.ui.ColumnToolbar;
import com.lenovo.browser.framework.ui.LeLongMessageDialogContent;
import com.lenovo.browser.framework.ui.LeToolbarTextButton;
import com.lenovo.browser.framework.ui.LeWaitingDialog;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LeFileExplorerView extends LeView implements View.OnClickListener {
   /**
    * Mode value. With 1, scans list folders only and the title bar may show the save button. Any
    * other value hides the save button.
    */
   private byte explorerType;
   /**
    * Folder being shown, as a file-system path. The empty string means the storage-volume list is
    * shown instead of a folder.
    */
   String currentPath;
   private LeFileListView fileListView;
   private ColumnToolbar toolbar;
   LeFileExplorerView$LeFileExplorerPathView pathView;
   private Drawable topDivider;
   private Drawable bottomDivider;
   private TextView toParentText;
   private LeFileExplorerView$LeFileExplorerTitleBar titleBar;
   private LeFileExplorerView$LeFileBackToParentView backToParentView;
   List sdCardPaths;
   /**
    * Maps a storage root path to the Boolean result from checkSdCardWritable. Roots not in the map
    * count as writable.
    */
   private HashMap writableByPath = new HashMap();
   /**
    * While true, taps on the back-to-parent row are ignored.
    */
   private boolean blocked;
   /**
    * Set while this view has a waiting dialog open. dismissWaitingDialog resets it to null so that
    * a later dialog can open.
    */
   LeWaitingDialog waitingDialog;
   private Handler handler = new LeFileExplorerView$MessageHandler(this);
   LeFileExplorer fileExplorer;
   LeListViewModel listViewModel;
   /**
    * Label resources for storage volumes, indexed by position in sdCardPaths. Volumes past the
    * third are named by their path.
    */
   int[] sdCardLabelIds = new int[]{2131165491, 2131165492, 2131165493};

   public LeFileExplorerView(Context context) {
      super(context);
      // initViews must run first. showPath needs pathView and titleBar through scanDirectory, and
      // applyTheme needs toolbar.
      this.initViews();
      this.checkSdCardWritable();
      // Starts in the default storage folder. The folder is scanned only if storage is mounted.
      this.showPath(ApkUtils.getDefaultSdCardPath(context));
      this.applyTheme();
   }

   void showWaitingDialog(int resTitle) {
      // Opens one cancelable waiting dialog. A call made while one is already open does nothing.
      if(this.waitingDialog == null) {
         this.waitingDialog = LeWaitingDialog.showWaiting(this.getContext(), this.getContext().getString(resTitle));
         this.waitingDialog.setCancelable(true);
         this.waitingDialog.show();
      }

   }

   private void initViews() {
      this.titleBar = new LeFileExplorerView$LeFileExplorerTitleBar(this.getContext(), this.getResources().getString(2131165503), this);
      // The back arrow leaves full screen through LeFileExplorerView$BackAction, while the
      // back-to-parent row below routes through onClick.
      this.titleBar.setBackAction(new LeFileExplorerView$BackAction(this));
      this.titleBar.setOnSaveButtonClickListener(new LeFileExplorerView$SaveAction(this));
      this.addView(this.titleBar);
      this.pathView = new LeFileExplorerView$LeFileExplorerPathView(this, this.getContext());
      this.pathView.setTag("fileexplorer_path");
      this.addView(this.pathView);
      this.backToParentView = new LeFileExplorerView$LeFileBackToParentView(this, this.getContext());
      // goToParent turns clicking off while the volume list is shown, and openItem turns it back
      // on.
      this.backToParentView.setClickable(true);
      this.backToParentView.setOnClickListener(this);
      this.addView(this.backToParentView);
      // The list must exist before initToolbar runs and before the constructor's first scan,
      // because the handler fills listViewModel.
      this.initFileListView();
      this.initToolbar();
      this.topDivider = LeTheme.getDrawable("divide_line");
      this.bottomDivider = LeTheme.getDrawable("divide_line");
   }

   private void initFileListView() {
      this.listViewModel = new LeListViewModel();
      this.fileListView = new LeFileListView(this.getContext(), this.listViewModel);
      this.fileListView.setFileExplorerView(this);
      this.addView(this.fileListView);
   }

   private void initToolbar() {
      this.toolbar = new ColumnToolbar(this.getContext());
      // The toolbar has five columns. Cancel has id 1 and sits in column 4, and onClick maps id 1
      // to fileExplorer.cancel().
      this.toolbar.setColNum(5);
      this.createToolbarTextButton();
      LeToolbarTextButton btnCancel = this.createToolbarTextButton();
      btnCancel.setId(1);
      btnCancel.setText(2131165320);
      btnCancel.setPos(4);
      this.toolbar.addButton(btnCancel);
   }

   // Probes each storage root by creating and removing a marker file
   private void checkSdCardWritable() {
      // The probe runs only when more than one root is reported. With a single root the map stays
      // empty, so every path counts as writable.
      this.sdCardPaths = ApkUtils.getSdCardPaths(this.getContext());
      if(this.sdCardPaths.size() > 1) {
         Iterator iterator = this.sdCardPaths.iterator();

         while(iterator.hasNext()) {
            String path = (String)iterator.next();
            File temp = new File(path + "/gtBrowser.txt");
            // Creates a marker file and deletes it again, storing whether the creation worked.
            if(!temp.exists()) {
               try {
                  boolean created = temp.createNewFile();
                  if(created) {
                     temp.delete();
                  }

                  this.writableByPath.put(path, Boolean.valueOf(created));
               } catch (IOException ex) {
                  // An IOException while creating the marker marks the root as unwritable.
                  this.writableByPath.put(path, Boolean.valueOf(false));
                  ex.printStackTrace();
               }
            } else {
               // A leftover marker is deleted instead, and the result of that delete stands for
               // writability.
               boolean canWrite = temp.delete();
               this.writableByPath.put(path, Boolean.valueOf(canWrite));
            }
         }
      }

   }

   private int getSDCardSize() {
      return this.sdCardPaths.size();
   }

   /**
    * Works out the top storage folder: any default path containing "/storage" maps to "/storage".
    * Otherwise the last segment is dropped, so "/mnt/sdcard" gives "/mnt". goToParent uses this to
    * stop at the top when the explorer is not enabled.
    */
   private static String getSdCardRoot() {
      String rootPath = ApkUtils.getDefaultSdCardPath((Context)null);
      if(rootPath.contains("/storage")) {
         rootPath = "/storage";
      } else {
         int offset = rootPath.lastIndexOf(File.separator);
         if(offset != -1) {
            rootPath = rootPath.substring(0, offset);
         }
      }

      return rootPath;
   }

   private LeToolbarTextButton createToolbarTextButton() {
      LeToolbarTextButton btn = new LeToolbarTextButton(this.getContext());
      btn.setOnClickListener(this);
      return btn;
   }

   private void applyTheme() {
      LeTheme.setFeatureWallpaper(this);
      this.toolbar.setBackgroundColor(LeThemeOldApi.getToolbarBg());
      this.topDivider = LeTheme.getDrawable("divide_line");
      this.bottomDivider = LeTheme.getDrawable("divide_line");
   }

   private void refreshPath() {
      // The path bar hides "/mnt", so "/mnt/sdcard/Download" shows as "/sdcard/Download", while
      // the scan still uses the real path.
      String displayPath = this.currentPath;
      if(this.currentPath != null) {
         displayPath = this.currentPath.replaceAll("/mnt", "");
      }

      this.pathView.setPathText(displayPath);
      this.scanDirectory(this.currentPath);
   }

   private void navigateToPath() {
      // Only a path that is exactly a storage root gets the writability check. An unwritable root
      // opens the tip dialog without rescanning, so currentPath names the root while the bar still
      // shows the old folder.
      if(this.isSdCardPath(this.currentPath)) {
         if(this.isSdCardWritable(this.currentPath)) {
            this.refreshPath();
         } else {
            this.showWriteTipDialog();
         }
      } else {
         this.refreshPath();
      }

   }

   final void dismissWaitingDialog() {
      // Clearing the field lets the next showWaitingDialog call or 701 message open a new dialog.
      if(this.waitingDialog != null) {
         this.waitingDialog.dismiss();
         this.waitingDialog = null;
      }

   }

   int getToolbarHeight(Context context) {
      return LeToolbar.getToolbarHeight(context);
   }

   public void goToParent() {
      // Nothing happens while storage is unmounted, or when the current folder is missing or has
      // no parent.
      if(ApkUtils.isSdCardMounted(this.getContext())) {
         File currentDir = new File(this.currentPath);
         // At the top storage folder, going up is allowed only while fileExplorer.isEnabled() is
         // true. Below it, going up is always allowed.
         if((this.fileExplorer.isEnabled() || !getSdCardRoot().equals(currentDir.getPath())) && currentDir.exists() && currentDir.getParentFile() != null) {
            this.currentPath = currentDir.getParent();
            // Leaving a volume root lands on "/storage/emulated" or "/storage". For example,
            // "/storage/emulated/0" goes up to "/storage/emulated", which switches to the volume
            // list instead of scanning that folder.
            if(!this.currentPath.equals("/storage/emulated") && !this.currentPath.equals("/storage")) {
               String displayPath = this.currentPath;
               if(this.currentPath != null) {
                  displayPath = this.currentPath.replaceAll("/mnt", "");
               }

               this.pathView.setPathText(displayPath);
               this.scanDirectory(this.currentPath);
            } else {
               // Above the storage roots: show the list of storage volumes
               this.backToParentView.setClickable(false);
               // The empty path marks the volume list, which openItem and getMatchingSdCardRoot
               // depend on. Message 703 refills the list on the handler.
               this.currentPath = "";
               this.pathView.setPathText(this.currentPath);
               this.titleBar.setSaveButtonVisible(false);
               this.handler.obtainMessage(703).sendToTarget();
            }
         }
      }

   }

   public void onItemClick(LeFileListItemModel item) {
      // Only plain folder or file entries open the item menu. Volume entries, which carry a path,
      // are ignored.
      if(item.getPath() == null) {
         this.fileExplorer.showPopMenu(item.getName(), this.currentPath);
      }

   }

   public boolean isSdCardWritable(String path) {
      // Returns true for a null path or for a path not in the map. Only probed roots can report
      // false.
      return path != null && this.writableByPath.get(path) != null?((Boolean)this.writableByPath.get(path)).booleanValue():true;
   }

   public boolean moveFile(String srcPath, String oldName, String newName) {
      boolean ret = false;
      // On success the folder is rescanned to show the new name. On failure a toast is shown and
      // false is returned.
      if(LeFileExplorerUtils.renameFile(srcPath, oldName, newName)) {
         this.scanDirectory(this.currentPath);
         ret = true;
      } else {
         ChannelUtils.showToast(this.getContext(), 2131165501);
      }

      return ret;
   }

   public void showWriteTipDialog() {
      final PopupDialog dialog = new PopupDialog(this.getContext());
      LeLongMessageDialogContent content = new LeLongMessageDialogContent(this.getContext());
      content.setTitle(2131165433);
      // A gravity value of 3 is Gravity.LEFT. The line spacing adds 1 px and multiplies the line
      // height by 1.2.
      content.getMessageView().setGravity(3);
      content.getMessageView().setLineSpacing(1.0F, 1.2F);
      content.getMessageView().setText(2131165432);
      // OK moves into this app's files folder on the volume, and Cancel reverts currentPath. Both
      // listeners close the dialog.
      content.getOkButton().setOnClickListener(new LeFileExplorerView$OkClickListener(this, dialog));
      content.getCancelButton().setOnClickListener(new LeFileExplorerView$CancelClickListener(this, dialog));
      dialog.setContentView(content);
      dialog.show();
   }

   public void openItem(LeFileListItemModel item) {
      // Leaving the volume list, or opening any entry, makes the back-to-parent row clickable
      // again.
      this.backToParentView.setClickable(true);
      String name = null;
      // In the volume list the entry's path is the target. In a folder the entry's name is
      // resolved against currentPath.
      if(this.currentPath.equals("")) {
         name = item.getPath();
      } else {
         name = item.getName();
      }

      if(name != null && name.length() != 0) {
         File child = LeFileExplorerUtils.resolveFile(this.currentPath, name);
         if(child.exists() && child.isDirectory()) {
            this.currentPath = child.getPath();
            // The writability check through navigateToPath runs only with more than one volume on
            // API 19 or later, because the tip's OK path needs getExternalFilesDirs.
            if(this.getSDCardSize() > 1 && Build.VERSION.SDK_INT >= 19) {
               this.navigateToPath();
            } else {
               this.refreshPath();
            }
         }

         // File entries are passed to fileExplorer with the current folder. Folder entries are
         // handled only by the block above.
         if(!item.isDirectory()) {
            this.fileExplorer.openOrSelect(item.getName(), this.currentPath);
         }

      }
   }

   public boolean isSdCardPath(String path) {
      // Loads the root list lazily in case it was not set at construction.
      if(this.sdCardPaths == null) {
         this.sdCardPaths = ApkUtils.getSdCardPaths(this.getContext());
      }

      boolean isSdCardPath = false;
      Iterator iterator = this.sdCardPaths.iterator();

      while(iterator.hasNext()) {
         String sdCardPath = (String)iterator.next();
         // Only an exact string match counts. "/storage/sdcard1/Music" is not a root.
         if(sdCardPath.equals(path)) {
            isSdCardPath = true;
            break;
         }
      }

      return isSdCardPath;
   }

   /**
    * Returns the first root where either path is a prefix of the other, or null if none matches.
    * For example, with roots "/storage/emulated/0" and "/storage/sdcard1", the path
    * "/storage/sdcard1/Music" gives "/storage/sdcard1". An empty path matches the first root.
    */
   public String getMatchingSdCardRoot(String path) {
      if(this.sdCardPaths == null) {
         this.sdCardPaths = ApkUtils.getSdCardPaths(this.getContext());
      }

      Iterator iterator = this.sdCardPaths.iterator();

      String sdCardPath;
      do {
         if(!iterator.hasNext()) {
            return null;
         }

         sdCardPath = (String)iterator.next();
      } while(!path.startsWith(sdCardPath) && !sdCardPath.startsWith(path));

      return sdCardPath;
   }

   public void sortAndShowList() {
      // Sorting puts folders first and then orders by name, through
      // LeFileExplorerView$ItemComparator.
      Comparator c = new LeFileExplorerView$ItemComparator(this);
      this.listViewModel.sort(c);
   }

   /**
    * getExternalFilesDirs needs API 19, so callers gate on that version or reach this method
    * through the write-tip dialog.
    */
   @SuppressLint({"NewApi"})
   public String getSdCardRootForPath(String path) {
      File[] files = this.getContext().getExternalFilesDirs((String)null);

      for(int i = 0; i < files.length; ++i) {
         if(files[i] == null) {
            continue;
         }
         String filePath = files[i].getPath();
         // Removes "/Android/..." from the folder, for example
         // "/storage/sdcard1/Android/data/pkg/files" gives "/storage/sdcard1"; null volume entries
         // and folders without "Android" are skipped.
         int end = filePath.indexOf("Android") - 1;
         if(end < 0) {
            continue;
         }
         String rootPath = filePath.substring(0, end);
         if(path.startsWith(rootPath)) {
            // Returns the full app files folder, not the trimmed root, so the OK handler moves the
            // user into that folder.
            return filePath;
         }
      }

      return null;
   }

   @Override
   protected void dispatchDraw(Canvas canvas) {
      // Dividers are drawn after the children so that they lie over the rows. They are inset 16 dp
      // to line up with the rows' left padding.
      super.dispatchDraw(canvas);
      int topDiv = ViewUtils.dpToPx(this.getContext(), 16);
      int topDivTop = this.titleBar.getMeasuredHeight() + this.pathView.getMeasuredHeight();
      // The top divider starts at the boundary between the path bar and the back-to-parent row.
      // The bottom divider ends at the row's bottom edge.
      this.topDivider.setBounds(topDiv, topDivTop, this.getMeasuredWidth(), topDivTop + this.topDivider.getIntrinsicHeight());
      this.topDivider.draw(canvas);
      int bottomDivTop = topDivTop + this.backToParentView.getMeasuredHeight();
      this.bottomDivider.setBounds(topDiv, bottomDivTop - this.bottomDivider.getIntrinsicHeight(), this.getMeasuredWidth(), bottomDivTop);
      this.bottomDivider.draw(canvas);
   }

   public void navigateTo(String path) {
      // For external callers. Empty or missing paths and non-folders are ignored, and no
      // writability check is made here.
      if(path != null && path.length() != 0) {
         File child = new File(path);
         if(child.exists() && child.isDirectory()) {
            this.currentPath = child.getPath();
            this.pathView.setPathText(path.replaceAll("/mnt", ""));
            this.scanDirectory(this.currentPath);
         }
      }

   }

   public void showPath(String path) {
      String displayPath = "";
      this.currentPath = path;
      // A null path shows an empty path bar.
      if(this.currentPath != null) {
         displayPath = this.currentPath.replaceAll("/mnt", "");
      }

      this.pathView.setPathText(displayPath);
      // The path bar is updated even while storage is unmounted, but no scan is started.
      if(ApkUtils.isSdCardMounted(this.getContext())) {
         this.scanDirectory(path);
      }

   }

   public void deleteFile(String filePath) {
      if(!TextUtils.isEmpty(filePath)) {
         File file = new File(filePath);
         if(file.exists()) {
            // Folders are removed through LeFileExplorerUtils.deleteDirectory and files with
            // File.delete. Either way the current folder is rescanned afterwards.
            if(file.isDirectory()) {
               LeFileExplorerUtils.deleteDirectory(filePath);
               this.scanDirectory(this.currentPath);
            } else {
               file.delete();
               this.scanDirectory(this.currentPath);
            }
         }
      }

   }

   public byte getCurExplorerType() {
      return this.explorerType;
   }

   public String getPath() {
      return this.currentPath;
   }

   public LeFileExplorerView$LeFileExplorerTitleBar getTitlebar() {
      return this.titleBar;
   }

   public TextView getToParentText() {
      return this.toParentText;
   }

   protected View getToolbar() {
      return this.toolbar;
   }

   public LeFileExplorerView$LeFileBackToParentView getmToParentFolder() {
      return this.backToParentView;
   }

   public void scanDirectory(String path) {
      // In folder-choosing mode the save button appears only when the scanned folder is writable.
      if(this.explorerType == 1) {
         if(new File(path).canWrite()) {
            this.titleBar.setSaveButtonVisible(true);
         } else {
            this.titleBar.setSaveButtonVisible(false);
         }
      }

      boolean dirOnly = false;
      if(this.getCurExplorerType() == 1) {
         dirOnly = true;
      }

      // The scanner gets the shared handler. The handler accepts a listing only while its path
      // still equals currentPath.
      LeDirectoryScanner scanner = new LeDirectoryScanner(path, this.getContext(), this.handler, dirOnly);
      scanner.start();
   }

   public void createFolder(String path) {
      // The new folder name is resolved against the shown folder. A failed creation shows a toast
      // instead of rescanning.
      File newFolder = LeFileExplorerUtils.resolveFile(this.currentPath, path);
      if(LeFileExplorerUtils.ensureDirectory(newFolder)) {
         this.scanDirectory(this.currentPath);
      } else {
         ChannelUtils.showToast(this.getContext(), 2131165501);
      }

   }

   protected void showFileInfo(String path) {
      // The waiting dialog stays open until the 702 message delivers the size and dismisses it.
      this.showWaitingDialog(2131165495);
      LeFileInfoThread thread = new LeFileInfoThread(path, this.getContext(), this.handler);
      thread.start();
   }

   @Override
   public void onClick(View v) {
      // A tap on the back-to-parent row goes up one folder unless blocked is set.
      if(v.equals(this.backToParentView)) {
         if(!this.blocked) {
            this.goToParent();
         }
      } else if(v instanceof ToolbarButton) {
         // Toolbar id 2 saves the current folder and shows a toast, and id 1 cancels. Id 3 on any
         // view that is not a toolbar button creates a folder.
         if(v.getId() == 2) {
            this.fileExplorer.savePath(this.currentPath);
            LeControlCenter.getInstance().toast(2131165767);
         } else if(v.getId() == 1) {
            this.fileExplorer.cancel();
         }
      } else if(v.getId() == 3) {
         this.fileExplorer.createFolder(this.currentPath);
      }

   }

   @Override
   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      // Stacks the children top to bottom in a fixed order: title bar, path bar, back-to-parent
      // row, list, toolbar. Each child starts at the previous child's measured bottom.
      ViewUtils.layoutAt(this.titleBar, 0, 0);
      int pathTop = 0 + this.titleBar.getMeasuredHeight();
      ViewUtils.layoutAt(this.pathView, 0, pathTop);
      int backToTop = pathTop + this.pathView.getMeasuredHeight();
      ViewUtils.layoutAt(this.backToParentView, 0, backToTop);
      int listTop = backToTop + this.backToParentView.getMeasuredHeight();
      ViewUtils.layoutAt(this.fileListView, 0, listTop);
      int toolbarTop = listTop + this.fileListView.getMeasuredHeight();
      ViewUtils.layoutAt(this.toolbar, 0, toolbarTop);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int w = MeasureSpec.getSize(widthMeasureSpec);
      int h = MeasureSpec.getSize(heightMeasureSpec);
      this.setMeasuredDimension(w, h);
      // A height of 0 is passed for the fixed-height rows and the toolbar, which set their own
      // heights.
      ViewUtils.measureView(this.titleBar, w, 0);
      ViewUtils.measureView(this.pathView, w, 0);
      ViewUtils.measureView(this.backToParentView, w, 0);
      ViewUtils.measureView(this.toolbar, w, 0);
      // The list gets the height that is left after the title bar, the path bar and the
      // back-to-parent row. The toolbar is placed directly below the list.
      int listHeight = h - (this.titleBar.getMeasuredHeight() + this.pathView.getMeasuredHeight() + this.backToParentView.getMeasuredHeight());
      ViewUtils.measureView(this.fileListView, w, listHeight);
   }

   @Override
   public void onThemeChanged() {
      super.onThemeChanged();
      this.applyTheme();
   }

   public void setCurExplorerType(byte curExplorerType) {
      this.explorerType = curExplorerType;
      // Any mode other than 1 hides the save button for good, until the mode changes. Mode 1
      // leaves the button's visibility to scanDirectory.
      if(this.explorerType != 1) {
         this.titleBar.setSaveButtonVisible(false);
         this.titleBar.setTitle(this.getResources().getString(2131165504));
      } else {
         this.titleBar.setTitle(this.getResources().getString(2131165503));
      }

      // Rescans because the mode decides whether files are listed and whether the save button
      // shows.
      this.scanDirectory(this.currentPath);
   }

   public void setFileExplorer(LeFileExplorer fileExplorer) {
      this.fileExplorer = fileExplorer;
   }

   public void setPath(String path) {
      this.currentPath = path;
   }

   public void setTitle(String title) {
      this.titleBar.setTitle(title);
   }
}
