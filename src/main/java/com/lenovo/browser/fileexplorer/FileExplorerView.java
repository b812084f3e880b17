/*
 * Shows a folder chooser or a file chooser. It stacks a title bar with a Save button, a bar with
 * the current path, a row that goes to the parent folder, the file list and a bottom toolbar. The
 * current directory is kept in the path field: navigation methods change it and call refreshList,
 * which starts a DirScanner with this view's handler. When the scan result reaches the handler, it
 * replaces the contents of the shared items list, but only if path still matches. When more than
 * one storage card exists, each card is tested for write access at construction; entering a card
 * root that failed the test opens a dialog offering the app's own external folder on that card.
 * setFileExplorer must be called before any action that reports to the panel, such as saving,
 * cancelling or picking an item.
 */
package com.lenovo.browser.fileexplorer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.ObservableList;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ToolbarGrid;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.framework.ui.WaitingDialog;
import com.lenovo.browser.framework.ui.DialogContentView;
import com.lenovo.browser.framework.ui.ColumnToolbar;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import unnamed.FileUtils;

public class FileExplorerView extends BaseContainer implements View.OnClickListener {

    /**
     * These are message codes posted to the handler. The value 703 in the handler builds the list
     * of storage roots instead of a folder's contents.
     */
    private static final int MESSAGE_FILE_SIZE = 702;
    private static final int MESSAGE_FILES_SCAN = 700;
    private static final int MESSAGE_PROGRESS_SHOW = 701;

    private FileExplorerPanel fileExplorer;
    private TitleBar titlebar;
    private SdcardPathView pathView;

    private ParentFolderView toParentFolder;
    private TextView toParentText;

    private ColumnToolbar toolbar;

    private Drawable topDivider;
    private Drawable bottomDivider;

    private String path;
    /**
     * The value 1 means folder chooser: the Save button follows the folder's write access, and
     * refreshList flags the scan. Any other value means file chooser.
     */
    private byte curExplorerType;

    private FileListAdapter fileList;
    /**
     * This list is shared with the adapter. The handler clears it and refills it, holding its
     * monitor while it does so.
     */
    private ObservableList<FileItem> items;

    private WaitingDialog progressDialog;
    private boolean busy;

    /**
     * Filled at construction, and loaded on first use by isSdCardRoot and findSdCardRoot if still
     * null. A card's position in this list picks its display name from sdCardNameIds.
     */
    private List<String> sdCardPaths;
    private int[] sdCardNameIds = new int[] {
            R.string.fileexplorer_Sdcard_name1,
            R.string.fileexplorer_Sdcard_name2,
            R.string.fileexplorer_Sdcard_name3};
    /**
     * Holds the result of the write test for each card root. It stays empty when there is at most
     * one card, so isWritable then reports every path as writable.
     */
    private HashMap<String, Boolean> sdCardWritable = new HashMap<String, Boolean>();

    /**
     * A Handler built with no Looper is bound to the thread that constructs the view, so list
     * updates run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_FILES_SCAN:
                    // The progress dialog is closed even when the result turns out to be stale and
                    // is dropped.
                    dismissProgress();
                    synchronized (items) {
                        FileListResult result = (FileListResult) msg.obj;

                        // Scans can overlap, so a result for a folder that has already been left
                        // is discarded. Example: the user moves from /a to /b before the scan of
                        // /a returns; path is now /b, so the /a message is ignored.
                        if (!path.equals(result.path)) {
                            return;
                        }

                        items.clear();

                        // Files get type 1 and directories get type 0. The order in which they are
                        // appended does not matter, because sortItems reorders the whole list.
                        for(File file : result.files) {
                            FileItem item = new FileItem();
                            item.setFileType((byte)1);
                            item.setName(file.getName());
                            items.append(item);
                        }

                        for(File file : result.directories) {
                            FileItem item = new FileItem();
                            item.setFileType((byte)0);
                            item.setName(file.getName());
                            items.append(item);
                        }
                        sortItems();
                    }
                    break;
                case MESSAGE_PROGRESS_SHOW:
                    if (progressDialog == null) {
                        showProgress(R.string.common_add);
                    }
                    break;
                case MESSAGE_FILE_SIZE:
                    dismissProgress();
                    // The size arrives as a decimal string in msg.obj and is parsed to a long
                    // before it is formatted.
                    long fileSize = Long.valueOf((String)msg.obj);
                    String size = FileUtils.formatFileSize(getContext(),fileSize);
                    fileExplorer.showFileDetail(size);
                    break;

                case 703:
                    // list the storage roots themselves
                    items.clear();
                    // When there are no card paths, the root list stays empty.
                    if (null == sdCardPaths || sdCardPaths.size() < 1) {
                        return;
                    }

                    // The index i is also used to pick a name from sdCardNameIds; paths beyond the
                    // three names are shown by their own path instead.
                    for (int i = 0; i < sdCardPaths.size(); i++) {
                        String sdCardPath = sdCardPaths.get(i);
                        // These two mount points are left out. The index still moves past them, so
                        // a skipped entry uses up its name slot. Example: for [card0,
                        // /storage/usbotg, card2], the cards get name1 and name3.
                        if(sdCardPath.equals("/storage/usbotg") || sdCardPath.equals("/storage/legacy")){
                            continue;
                        }

                        FileItem item = new FileItem();
                        // Root entries carry their full path. openItem uses that path as the name
                        // while path is empty.
                        item.setFileType((byte) 1);
                        item.setPath(sdCardPath);
                        item.setName(i < sdCardNameIds.length
                                ? getResources().getString(sdCardNameIds[i]) : sdCardPath);
                        items.append(item);
                    }

                    break;
            }
        }
    };
    /**
     * Only one dialog exists at a time. A call made while a dialog is open keeps that dialog and
     * its text; dismissProgress clears the field, so the next call creates a new dialog.
     */
    private void showProgress(int res) {
        if (progressDialog == null) {
            progressDialog = WaitingDialog.create(getContext(),getContext().getString(res));
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    /**
     * Order matters here: the views must exist before initPath writes to pathView, and applyTheme
     * uses the toolbar. At this point the type is still 0, so the first scan runs in file-chooser
     * mode.
     */
    public FileExplorerView(Context context) {
        super(context);
        initViews();
        checkWritableSdCards();
        initPath(ApkUtils.getDefaultDownloadPath(context));
        applyTheme();
    }

    private void initViews() {
        titlebar = new TitleBar(getContext(),
                getResources().getString(R.string.fileexplorer_title_directory_chooser),this);
        titlebar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        // Saving is refused, and the dialog is shown instead, when the card holding path failed
        // the write test, unless path already is the app's external folder on that card. A path on
        // no known card gives a null root, which isWritable treats as writable, so the save goes
        // ahead and the root is tracked.
        titlebar.setOnSaveButtonClickListener(new SaveClickListener() {
            @Override
            public void onSaveClick() {
                String sdRoot = findSdCardRoot(path);
                if(!isWritable(sdRoot) && !path.equals(getExternalRoot(sdRoot))){
                    showDownloadPathDialog();
                }else{
                    fileExplorer.notifyPathSaved(path);
                    trackDownloadPath(sdRoot);
                }
            }
        });
        addView(titlebar);

        pathView = new SdcardPathView(getContext());
        pathView.setTag("fileexplorer_path");
        addView(pathView);

        toParentFolder = new ParentFolderView(getContext());
        toParentFolder.setClickable(true);
        toParentFolder.setOnClickListener(this);
        addView(toParentFolder);

        initFileList();

        initToolbar();

        topDivider = LeTheme.getDrawable("divide_line");
        bottomDivider = LeTheme.getDrawable("divide_line");
    }

    private void initFileList() {
        items = new ObservableList<FileItem>();
        fileList = new FileListAdapter(getContext(), items);
        fileList.setFileExplorerView(this);
        addView(fileList);
    }

    private void initToolbar() {
        toolbar = new ColumnToolbar(getContext());
        // The toolbar has five columns; the back button sits in the last one, at position 4.
        toolbar.setColNum(5);

        createToolbarButton();

        ToolbarButton cancel = createToolbarButton();
        // onClick treats id 1 on a toolbar button as cancel.
        cancel.setId(1);
        cancel.setText(R.string.common_back);
        cancel.setPos(4);
        toolbar.addButton(cancel);
    }

    /**
     * With one card or none, nothing is tested, and every path counts as writable.
     */
    private void checkWritableSdCards(){
        sdCardPaths = ApkUtils.getSdCardPaths(getContext());
        if (sdCardPaths.size() <=1) {
            return;
        }

        // probe each card for write access with a temporary file
        for (String path : sdCardPaths) {
            // If the test file already exists, it is deleted instead of created, and the result of
            // that deletion is recorded as the card's writability.
            File file = new File(path + "/gtBrowser.txt");
            if(!file.exists()){
                try {
                    // A successful createNewFile is recorded as writable, and the test file is
                    // then removed. An IOException records the card as not writable.
                    boolean result = file.createNewFile();
                    if (result) {
                        file.delete();
                    }

                    sdCardWritable.put(path, result);
                } catch (IOException e) {
                    sdCardWritable.put(path, false);
                    e.printStackTrace();
                }
            } else {
                boolean result = file.delete();
                sdCardWritable.put(path, result);
            }
        }
    }

    private int getSDCardSize(){
        return sdCardPaths.size();
    }

    /**
     * A default download path containing /storage maps to /storage. Any other path maps to its
     * parent; for example, /sdcard/Download gives /sdcard. A path with no separator is returned
     * unchanged.
     */
    private static String getSdCardRoot() {
        String path = ApkUtils.getDefaultDownloadPath(null);
        if(path.contains("/storage")){
            path = "/storage";
        } else {
            int index = path.lastIndexOf(File.separator);
            if(index!=-1){
                path = path.substring(0,index);
            }
        }
        return path;
    }

    private ToolbarButton createToolbarButton() {
        ToolbarButton btn = new ToolbarButton(getContext());
        btn.setOnClickListener(this);
        return btn;
    }

    private void applyTheme() {
        if (LeThemeManager.getInstance().isNightTheme()) {
            setBackgroundResource(R.color.black);
        } else {
            LeTheme.setFeatureWallpaper(this);
        }
        toolbar.setBackgroundColor(LeThemeOldApi.getToolbarBg());
        topDivider = LeTheme.getDrawable("divide_line");
        bottomDivider = LeTheme.getDrawable("divide_line");
    }
    
    private void updatePathDisplay() {
        // Every /mnt is removed from the displayed text only; path keeps /mnt and is what gets
        // scanned.
        String displayText = path != null ? path.replaceAll("/mnt","") : path;
        pathView.setPathText(displayText);
        refreshList(path);
    }

    /**
     * The caller has already set path. If that path is a card root that failed the write test, the
     * dialog's buttons then move path or put it back, instead of the folder being listed here.
     */
    private void checkDownloadPath() {
        if(isSdCardRoot(path) && !isWritable(path)){
            showDownloadPathDialog();
        }else {
            updatePathDisplay();
        }
    }

    private void trackDownloadPath(String path) {
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "setting_download_path_param", path);
        LeStatisticsManager.trackEvent("setting_download_path", "path", null, 0, paramMap);
    }



    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }        
    }

    /**
     * Returns ToolbarGrid's default height; the context is only passed through.
     */
    int toDp(Context context) {
        return ToolbarGrid.getDefaultHeight(context);
    }

    /**
     * Does nothing when no card is available. Going up is allowed when the panel's toolbar is
     * hidden, or when path differs from the common root given by getSdCardRoot.
     */
    public void goToParent() {
        if(!ApkUtils.isSdCardAvailable(getContext())){
            return;
        }
        File F = new File(path);
        boolean gotoParent = fileExplorer.isToolbarHidden() || !getSdCardRoot().equals(F.getPath());
        if (gotoParent) {
            // exists() is false for the empty path of the roots view, so no further step up
            // happens from there.
            if (F.exists() && F.getParentFile() != null) {
                path = F.getParent();
                // Reaching these parents switches to the list of card roots. path becomes empty,
                // the parent row is disabled and Save is hidden.
                if(path.equals("/storage/emulated") || path.equals("/storage")){
                    toParentFolder.setClickable(false);
                    path = "";
                    pathView.setPathText(path);
                    titlebar.setSaveButtonVisible(false);
                    // The root list is built when the handler processes the message, not inside
                    // this call.
                    handler.obtainMessage(703).sendToTarget();
                }else{
                    String displayPath = path != null ? path.replaceAll("/mnt","") : path;
                    pathView.setPathText(displayPath);
                    refreshList(path);
                }
            }
        }
    }
    
    /**
     * Only entries without a stored path open the item menu; root entries are ignored here.
     */
    public void handleItemPick(FileItem item) {
        String selected = item.getPath();
        if (selected == null) {
            fileExplorer.showItemMenu(item.getName(),path);
        }
    }
    
    /**
     * A null path counts as writable, and so does a path the test never recorded. Only a recorded
     * false makes a path unwritable.
     */
    public boolean isWritable(String path) {
        if(path == null){
            return true;
        }
        return null == sdCardWritable.get(path)? true : sdCardWritable.get(path);
    }

    /**
     * Renames oldName to newName inside parent through FileUtils. On success the current folder is
     * scanned again; on failure a folder-exists toast is shown.
     */
    public boolean createFolder(String parent, String oldName, String newName) {
        boolean result = FileUtils.renameFile(parent, oldName, newName);
        if (result) {
            refreshList(path);
            return true;
        }
        ChannelUtils.showToast(getContext(), R.string.fileexplorer_folder_exist);
        return false;
    }

    /**
     * OK moves path to the app's external folder on the card holding it and lists that folder.
     * Cancel restores path from the path bar's text, which still shows the folder listed before,
     * and leaves the list unchanged.
     */
    public void showDownloadPathDialog() {
        final PopupDialog dialog = new PopupDialog(getContext());
        DialogContentView view = new DialogContentView(getContext());
        view.setTitle(R.string.download_path_dialog_title);
        view.getMessageView().setGravity(Gravity.LEFT);
        view.getMessageView().setLineSpacing(1, 1.2f);
        view.getMessageView().setText((R.string.download_path_dialog_content));
        view.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getExternalRoot returns null when no app directory matches, and then the path
                // goes back to the one still on screen, as Cancel does.
                String externalRoot = getExternalRoot(path);
                path = externalRoot != null ? externalRoot : pathView.getDisplayPath();
                pathView.setPathText(path);
                refreshList(path);
                dialog.dismiss();
            }
        });
        view.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller did not update the path bar, so its text still holds the last folder
                // that was listed.
                path = pathView.getDisplayPath();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * In the roots view path is empty, so the entry's stored path names the target; in any other
     * folder, the entry's name is joined to path. An existing directory becomes the new path.
     * Separately from that File check, an item whose isDirectory is false is reported to the panel
     * as chosen, together with the current path.
     */
    public void openItem(FileItem item) {
        // Turns the parent row back on, since the roots view disables it.
        toParentFolder.setClickable(true);
        String name = path.equals("") ? item.getPath() : item.getName();
        if (name != null && name.length() != 0) {
            File F = new File(FileUtils.joinPath(path, name));
            if (F.exists() && F.isDirectory()) {
                path = F.getPath();
                // The write check runs only with several cards and on KitKat or later. Its dialog
                // reaches getExternalRoot, which calls getExternalFilesDirs, a method added in
                // that version.
                if(getSDCardSize() > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    checkDownloadPath();
                }else {
                    updatePathDisplay();
                }
            }
            if(!item.isDirectory()) {
                fileExplorer.onItemChosen(item.getName(), path);
            }
        }
    }

    /**
     * Compares path against the card list by exact string equality, so /storage/sdcard0/ with a
     * trailing slash does not match /storage/sdcard0.
     */
    public boolean isSdCardRoot(String path) {
        if(null == sdCardPaths){
            sdCardPaths = ApkUtils.getSdCardPaths(getContext());
        }

        for(String sdCardPath : sdCardPaths){
            if(sdCardPath.equals(path))
                return true;
        }
        return false;
    }

    /**
     * Returns the first card whose path is a prefix of path, or that has path as a prefix. The
     * comparison is by characters, not by path segments, so a parent such as /storage matches the
     * first card listed. Returns null when nothing matches.
     */
    public String findSdCardRoot(String path) {
        if(null == sdCardPaths){
            sdCardPaths = ApkUtils.getSdCardPaths(getContext());
        }

        for(String sdCardPath : sdCardPaths){
            if(path.startsWith(sdCardPath) || sdCardPath.startsWith(path)) {
                return sdCardPath;
            }
        }
        return null;
    }
    /**
     * Puts directories before files, then orders by name with String.compareTo. That comparison is
     * case-sensitive, so names starting with an uppercase letter come before lowercase ones.
     */
    public void sortItems() {
        items.sort(new Comparator<FileItem>() {

            @Override
            public int compare(FileItem lhs, FileItem rhs) {
                if (lhs.isDirectory() && !rhs.isDirectory()) {
                    return -1;
                }
                
                if (!lhs.isDirectory() && rhs.isDirectory()) {
                    return 1;
                }
                
                return lhs.getName().compareTo(rhs.getName());
            }                
        });
    }

    /**
     * Each app external files directory has the form <card>/Android/...; the card part is cut just
     * before Android. For example, /storage/sdcard1/Android/data/x/files gives /storage/sdcard1.
     * The first directory whose card part is a character prefix of defaultPath is returned.
     */
    @SuppressLint("NewApi")
    public String getExternalRoot(String defaultPath) {
        File[] files = getContext().getExternalFilesDirs(null);
        for (int i = 0; i < files.length; i++) {
            // unavailable storage has no entry
            if (files[i] == null) {
                continue;
            }
            String externalPath = files[i].getPath();
            String sdPath = externalPath.substring(0, externalPath.indexOf("Android") - 1);
            if (defaultPath.startsWith(sdPath)) {
                return externalPath;
            }
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The dividers are drawn after the children, so they lie on top of them. One sits just
        // under the path bar, and one ends at the bottom of the parent row; both are inset 16dp
        // from the left.
        super.dispatchDraw(canvas);

        int spacing = ViewUtils.dpToPx(getContext(), 16);
        int top = titlebar.getMeasuredHeight() + pathView.getMeasuredHeight();
        topDivider.setBounds(spacing, top, getMeasuredWidth(), top + topDivider.getIntrinsicHeight());
        topDivider.draw(canvas);

        top += toParentFolder.getMeasuredHeight();
        bottomDivider.setBounds(spacing, top - bottomDivider.getIntrinsicHeight(), getMeasuredWidth(), top);
        bottomDivider.draw(canvas);
    }

    /**
     * Ignores empty paths and anything that is not an existing directory. The displayed text comes
     * from the argument, while path holds File's normalized form.
     */
    public void navigateTo(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        File F = new File(path);
        if (F.exists() && F.isDirectory()) {
            this.path = F.getPath();
            String displayText = path.replaceAll("/mnt","");
            pathView.setPathText(displayText);
            refreshList(this.path);
        }
    }

    /**
     * Unlike navigateTo, this stores the path without checking it, and it scans only when a card
     * is available. A null path is shown as empty text.
     */
    public void initPath(String path) {
        this.path = path;
        String displayText = path != null ? path.replaceAll("/mnt","") : "";
        pathView.setPathText(displayText);
        if(ApkUtils.isSdCardAvailable(getContext())){
            refreshList(path);
        }
    }
    
    /**
     * Directories are removed through LeFileExplorerUtils.deleteDirectory, and plain files through
     * File.delete. The folder is scanned again only if something existed at itemPath.
     */
    public void deleteItem(String itemPath) {
        if (!TextUtils.isEmpty(itemPath)) {
            File file = new File(itemPath);
            if (file.exists()) {
                if(file.isDirectory()){
                    LeFileExplorerUtils.deleteDirectory(itemPath);
                } else {
                    file.delete();
                }
                refreshList(path);
            }
        }
    }

    public byte getCurExplorerType() {
        return curExplorerType;
    }
    
    public String getPath() {
        return path;
    }

    public TitleBar getTitlebar() {
        return titlebar;
    }

    public TextView getToParentText() {
        return toParentText;
    }

    protected View getToolbar() {
        return toolbar;
    }

    public ParentFolderView getmToParentFolder() {
        return toParentFolder;
    }

    /**
     * In folder-chooser mode, the Save button follows File.canWrite of the folder being scanned,
     * and the scanner is told that this mode is on. Every call starts a new scan; the handler
     * drops results that are stale.
     */
    public void refreshList(String path) {
        if(getCurExplorerType() == 1){
            File file = new File(path);
            if(file.canWrite()){
                titlebar.setSaveButtonVisible(true);
            }else {
                titlebar.setSaveButtonVisible(false);
            }
        }
        boolean output = getCurExplorerType() == 1;
        new DirScanner(path,getContext(),handler,output).start();
    }

    /**
     * A false result from FileUtils.ensureDirectory is shown to the user as the folder-exists
     * toast.
     */
    public void createSubFolder(String folder) {
        if (FileUtils.ensureDirectory(FileUtils.joinPath(path, folder))) {
            refreshList(path);
        } else {
            ChannelUtils.showToast(getContext(), R.string.fileexplorer_folder_exist);
        }
    }

    /**
     * The progress dialog stays open until the MESSAGE_FILE_SIZE reply closes it, or until the
     * user cancels it, since it is cancelable.
     */
    protected void calculateFileSize(String filename) {
        showProgress(R.string.fileexplorer_cal_filesize);
        new FolderSizeCalculator(filename,getContext(),handler).start();
    }
    
    /**
     * The parent row is matched first, and its click is ignored while busy is set. Toolbar buttons
     * are routed by id: 2 saves the path and shows a toast, and 1 cancels. Any other view with id
     * 3 asks the panel to add a folder.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(toParentFolder)) {
            if (!busy) {
                goToParent();
            }
            return;
        }
        if (v instanceof ToolbarButton) {
            if (v.getId() == 2) {
                fileExplorer.notifyPathSaved(path);
                LeControlCenter.getInstance().toast(R.string.settings_download_path_has_set);
            } else if (v.getId() == 1) {
                fileExplorer.notifyCancel();
            }
            return;
        }
        if (v.getId() == 3) {
            fileExplorer.onAddFolderRequested(path);
        }
    }
    
    /**
     * The children are stacked vertically in a fixed order, each at its measured height, with the
     * toolbar placed after the file list.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        ViewUtils.layoutAt(titlebar, 0, top);
        top += titlebar.getMeasuredHeight();
        ViewUtils.layoutAt(pathView, 0, top);
        top += pathView.getMeasuredHeight();
        ViewUtils.layoutAt(toParentFolder, 0, top);
        top += toParentFolder.getMeasuredHeight();
        ViewUtils.layoutAt(fileList, 0, top);
        top += fileList.getMeasuredHeight();
        ViewUtils.layoutAt(toolbar, 0, top);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The view takes the full sizes from the specs. The file list then gets the height that is
        // left after the title bar, the path bar and the parent row.
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        setMeasuredDimension(width, height);

        ViewUtils.measureView(titlebar, width, 0);
        ViewUtils.measureView(pathView, width, 0 );
        ViewUtils.measureView(toParentFolder, width, 0);
        ViewUtils.measureView(toolbar, width, 0);

        height -= titlebar.getMeasuredHeight()
                + pathView.getMeasuredHeight()
                + toParentFolder.getMeasuredHeight();

        ViewUtils.measureView(fileList, width, height);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    /**
     * Type 1 sets the folder-chooser title and lets refreshList control the Save button. Any other
     * type sets the file-chooser title and hides Save. The current folder is scanned again in both
     * cases.
     */
    public void setCurExplorerType(byte type) {
        curExplorerType = type;
        if (curExplorerType != 1) {
            titlebar.setTitle(getResources().getString(R.string.fileexplorer_title_file_chooser));
            this.titlebar.setSaveButtonVisible(false);
        } else {
            titlebar.setTitle(getResources().getString(R.string.fileexplorer_title_directory_chooser));
        }
        refreshList(path);
    }
    
    public void setFileExplorer(FileExplorerPanel fileExplorer) {
        this.fileExplorer = fileExplorer;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        titlebar.setTitle(title);
    }
    
    /**
     * A row of fixed 52dp height that draws the up-folder icon, then the label 5dp after it,
     * starting 16dp from the left edge.
     */
    private class ParentFolderView extends BaseContainer {
        
        private Paint paint;
        private int padding;
        private int gap;
        private int barHeight;
        private String label;
        private Bitmap icon;
        
        public ParentFolderView(Context context) {
            super(context);
            initResources();
            applyBackground();
            setFocusable(true);
        }

        private void initResources() {
            barHeight = ViewUtils.dpToPx(getContext(), 52);
            padding = ViewUtils.dpToPx(getContext(), 16);
            gap = ViewUtils.dpToPx(getContext(), 5);
            paint = new Paint();
            label = ChannelUtils.getString(getContext(), R.string.fileexplorer_back_top_folder);
            icon = ChannelUtils.decodeResource(getContext(), R.drawable.fileexplorer_updir_icon);
        }

        private void applyBackground() {
            if (LeThemeManager.getInstance().isNightTheme()) {
                setBackgroundResource(R.color.black);
            } else {
                ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("common_item_bg"));
            }
            // In a dark theme the icon is tinted with the night color filter; in any other theme
            // the filter is removed.
            paint.setColorFilter( LeThemeManager.getInstance().isDarkTheme() ? ColorFilters.getNightColorFilter() : null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Paint p = LeThemeOldApi.getTextPaint();
            int height = getMeasuredHeight();
            int x = padding;
            // Centres the icon vertically. Example: a 52-pixel row and a 24-pixel icon give y =
            // (52 - 24) >> 1 = 14.
            int y = (height - icon.getHeight()) >> 1;
            canvas.drawBitmap(icon, x, y, paint);
            
            x += icon.getWidth() + gap;

            y = LeTextUtil.getTextBaseline(height, p);
            canvas.drawText(label, x, y, p);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            int width = MeasureSpec.getSize(widthSpec);
            setMeasuredDimension(width, barHeight);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            applyBackground();
        }
    }

    public interface SaveClickListener{
        void onSaveClick();
    }

    /**
     * A status bar with a Save text button on its right edge. Clicks go to the SaveClickListener
     * set later, and a click made before one is set is ignored.
     */
    public static class TitleBar extends StatusBarView{
        private int saveButtonHeight;
        private TextButton saveButton;
        private SaveClickListener saveListener;

        public TitleBar(Context context, String title, OnClickListener listener) {
            super(context, title);
            initSaveButton(listener);
            applyTheme();
        }

        private void applyTheme() {
            if(null != saveButton){
                saveButton.setTextColor(LeThemeOldApi.getTitleBarTextStateColor());
            }
        }

        private void initSaveButton(OnClickListener listener) {
            saveButtonHeight = ViewUtils.dpToPx(getContext(),46);
            saveButton = new TextButton(getContext(), R.string.common_save);
            saveButton.setTextSize(ViewUtils.dpToPx(getContext(), 14));
            saveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != saveListener){
                        saveListener.onSaveClick();
                    }
                }
            });
            addView(saveButton);
            title = getResources().getString(R.string.fileexplorer_title_directory_chooser);
        }

        public void setSaveButtonVisible(boolean visible) {
            saveButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            postInvalidate();
        }
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            int leftMargin = getMeasuredWidth() - saveButton.getMeasuredWidth();
            // Centres the button in the area below the top padding. Example: height 100, padding
            // 20 and button height 46 give (100 + 20 - 46) / 2 = 37, which equals 20 + (80 - 46) /
            // 2.
            int topMargin = (getMeasuredHeight() + getPaddingTop() - saveButton.getMeasuredHeight()) / 2;
            ViewUtils.layoutAt(saveButton, leftMargin, topMargin);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            super.onMeasure(widthSpec, heightSpec);
            saveButton.measure(0, saveButtonHeight);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            applyTheme();
        }

        public void setOnSaveButtonClickListener(SaveClickListener listener){
            saveListener = listener;
        }
    }

    /**
     * A bar of fixed 52dp height that shows the label, then ": ", then the path. The text is
     * ellipsized to the width minus 16dp padding on each side.
     */
    private class SdcardPathView extends BaseContainer {

        private int barHeight;
        private String label;
        private int padding;
        private String text;

        public SdcardPathView(Context context) {
            super(context);
            initSizes();
            applyBackground();
        }

        private void initSizes() {
            barHeight = ViewUtils.dpToPx(getContext(), 52);
            padding = ViewUtils.dpToPx(getContext(), 16);
            label = getContext().getString(R.string.fileexplorer_Sdcard_name);
            text = label;
        }
        
        private void applyBackground() {
            if (LeThemeManager.getInstance().isNightTheme()) {
                setBackgroundColor(getContext().getResources().getColor(R.color.black));
            } else {
                ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("common_item_bg"));
            }
        }

        /**
         * Returns everything after the first ": ". Because the label comes first, a path that
         * itself contains ": " is still returned whole.
         */
        public String getDisplayPath(){
            int start = text.indexOf(": ");
            return text.substring(start + 2, text.length());
        }
        
        public void setPathText(String string) {
            text = label + ": "+ string;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Paint p = LeThemeOldApi.getTextPaint();
            String shown = LeTextUtil.ellipsize(text, p,  getMeasuredWidth() - padding * 2);
            canvas.drawText(shown, padding, LeTextUtil.getTextBaseline(barHeight, p), p);
        }
        
        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            int width = MeasureSpec.getSize(widthSpec);
            setMeasuredDimension( width, barHeight);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            applyBackground();
        }
    }
}
