/*
 * Shows the bookmarks of one folder. In normal mode it has a title bar and a sync-info bar; in
 * edit mode it has a selection bar and a bottom toolbar for move, add folder and delete. Selection
 * state lives in the selected flag of each BookmarkNode in listModel. The helpers rescan that list
 * to enable buttons, count selections and build the delete prompt. Moving snapshots the selection
 * into checkedItems, opens a folder chooser, and finishes in onFolderSelected. reload re-reads
 * listModel from LeBookmarkManager for currentItem's id, and onDraw paints an empty-state icon and
 * text when the list is empty.
 */
package com.lenovo.browser.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ObservableList;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.ButtonBar;
import com.lenovo.browser.framework.ui.EditTitleBar;
import com.lenovo.browser.framework.ui.SlideDialog;
import com.lenovo.browser.framework.ui.SlideDialogWithButtons;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lsf.lenovoid.LenovoIDApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.ControlCenterPanel;
import unnamed.PrefValue;

@SuppressLint("ViewConstructor")
public class BookmarkView extends BaseContainerView implements View.OnClickListener, 
		CompoundButton.OnCheckedChangeListener,
		BookmarkFolderChooserView.OnFolderSelectedListener{
	
	/**
	 * Records a "bookmark_manager"/"click" event with the label under "bookmark_click"; unmatched
	 * button ids send an empty label.
	 */
	private static void trackBookmarkClick(String param){
		ParamMap map = new ParamMap();
		map.put(1, "bookmark_click", param);
		LeStatisticsManager.trackEvent("bookmark_manager", "click", null, 0, map);
	}
	
	/**
	 * Set through setListener and may be null, so each use checks it first.
	 */
	private BookmarkItemListener listener;
	
	private TopBar titleBar;	
	private BookmarkListView listView; 
	private EditTitleBar selectionBar;
	private ButtonBar bottomToolbar;	
	private BookmarkSyncToolbar userInfoView;
	
	/**
	 * Nodes of the folder on screen. Their selected flags are the edit-mode selection, and reload
	 * and setListViewModel replace this list.
	 */
	private ObservableList<BookmarkNode> listModel;
	
	/**
	 * Snapshot filled by moveCheckedItems and read later by onFolderSelected once the chooser
	 * returns.
	 */
	private ArrayList<BookmarkNode> checkedItems;
	
	/**
	 * Placeholder node with id 0, so the first reload queries folder 0.
	 */
	private BookmarkNode rootItem;
	private BookmarkNode currentItem;
	
	public BookmarkView(Context context, ObservableList<BookmarkNode> bookmarkNodes) {
		super(context);
		
		this.listModel = bookmarkNodes;
			
		checkedItems = new ArrayList<BookmarkNode>();
		rootItem = new BookmarkNode();
		rootItem.setId(0L);
		currentItem = rootItem;
		
		initResources();
		initViews();
		// Must run after initResources, because it sets colour and size on the textPaint created
		// there.
		applyTheme();
	}
	
	/**
	 * Keeps the ends of the name and stars the middle. For example, 10 chars "abcdefghij" gives
	 * "abc***hij", 7 chars "abcdefg" gives "abc**efg", 3 chars "abc" gives "ab**", and 2 chars
	 * "ab" gives "a*". Empty or null gives "".
	 */
	private String maskUserName(String userName) {
		if (TextUtils.isEmpty(userName)) {
			return "";
		}
		int nameLen = userName.length();
		String nameSuffix = "";
		if (nameLen >= 9) {
			String head = userName.substring(0, 3);
			String foot = userName.substring(nameLen - 3, nameLen);
			nameSuffix = head + "***" + foot;
		} else if (nameLen >= 5 && nameLen < 9) {
			String head = userName.substring(0, nameLen / 2);
			String foot = userName.substring(nameLen - nameLen / 2, nameLen);
			nameSuffix = head + "**" + foot;
		} else if (nameLen <= 4 && nameLen > 2) {
			String head = userName.substring(0, 2);
			String foot = "**";
			nameSuffix = head+foot;
		} else {
			String head = userName.substring(0, 1);
			String foot = "*";
			nameSuffix = head+foot;
		}
		return nameSuffix;
	}
	
	private Bitmap noRecordIcon;
	private String noRecordText;
	
	/**
	 * Gaps in pixels between the selection bar and the empty-state icon: 111dp in portrait and
	 * 60dp in landscape.
	 */
	private int portraitTopOffset;
	private int landscapeTopOffset;
	private Paint iconPaint;
	private Paint textPaint;
	
	private void initResources(){
		noRecordIcon = LeBitmapUtil.getBitmap(getContext(), R.drawable.bookmark_no_record);
		noRecordText = getResources().getString(R.string.bookmark_no_record);
		
		portraitTopOffset = ViewUtils.dpToPx(getContext(), 111);
		landscapeTopOffset = ViewUtils.dpToPx(getContext(), 60);
		iconPaint = new Paint();
		// White colour filter, used only for the icon in dark theme.
		iconPaint.setColorFilter(ColorFilters.createColorFilter(0xFFFFFFFF));
		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
	}
	
	private void initViews() {
		// Init list
		listView = new BookmarkListView(getContext(), listModel, true);		
		addView(listView);
		 // Selection bar
		EditTitleBar.SelectAllListener selectAllListener = new EditTitleBar.SelectAllListener() {
			
			@Override
			public void onSelectAllChanged(boolean selectAll) {
				
				// Mark or unmark all items
				for (int i = 0, len = listModel.size(); i < len; i++) {
					BookmarkNode item = listModel.getItem(i);
					item.setSelected(selectAll);			
				}
				listView.setModel(listModel);
				
				// Refresh checked state
				updateButtons();
				updateSelectedCount();
				trackBookmarkClick(selectAll? "selectAll" : "deSelectAll");				
			}
		};
		selectionBar = new EditTitleBar(getContext(), getResources().getString(R.string.bookmark_manage), selectAllListener);
		// Hidden until setEditMode(true).
		selectionBar.setVisibility(View.GONE);
		selectionBar.setCancelAction(new SafeRunnable() {
			
			@Override
			public void runSafely() {
				if(listener != null){
					// Cancel is handed to the listener, and the click is tracked only when a
					// listener is set.
					listener.onClickBlank();
					trackBookmarkClick("cancelManager");
				}
					
			}
		});
		addView(selectionBar);
		// Toolbar
		titleBar = new TopBar(getContext(), getResources().getString(R.string.bookmark));
		titleBar.setBackAction(new SafeRunnable() {
			@Override
			public void runSafely() {
				LeControlCenter.getInstance().backFullScreen();
			}
		});
		addView(titleBar);
		
		initBottomToolbar();
		initUserInfoView();
	}
	
	private void initBottomToolbar() {
		ButtonBar.OnButtonClickListener listener = new ButtonBar.OnButtonClickListener() {
			
			@Override
			public void onButtonClick(int buttonId) {
				String operationName = "";
				// Ids 0, 1 and 2 are handled as move, add folder and delete. updateMoveButton and
				// updateDeleteButton look up the same ids 0 and 2. Id 1 leaves operationName
				// empty.
				switch (buttonId) {
					case 0:
						moveCheckedItems();
						operationName = "move";
						break;
					case 2:
						deleteCheckedItems();
						operationName = "delete";
						break;
					case 1:
						// Opens a full-screen add-folder page over the manager's current folder
						// model; its callback only closes that page and hides the input.
						AddFolderView addFolderView = new AddFolderView(getContext(), 
								LeBookmarkManager.getInstance().getCurrentItemModel(), "new_folder_type", new AddFolderView.FolderSelectListener() {
							
							@Override
							public void onFolderSelected(BookmarkNode item) {
								LeControlCenter.getInstance().backFullScreenAndHideInput();
							}
						});
						LeControlCenter.getInstance().showFullScreen(addFolderView, addFolderView.createAnimationCallback());
						break;
					default:
						break;
				}
				trackBookmarkClick(operationName);
				
			}
		};
		bottomToolbar = new ButtonBar(getContext(), 3,
				R.string.bookmark_move_to, R.string.add_folder, R.string.common_delete, listener);
		// Hidden until edit mode; onMeasure reserves its height only while it is visible.
		bottomToolbar.setVisibility(GONE);
		addView(bottomToolbar);
	}

	
	private void initUserInfoView() {
		userInfoView = new BookmarkSyncToolbar(getContext());
		addView(userInfoView);
	}

	
	private void applyTheme() {
		// Text paint is restyled on both branches, so onThemeChanged can call this again after a
		// theme switch.
		if(LeThemeManager.getInstance().isNightTheme()){
			setBackgroundResource(R.color.black);
		}else{
			LeTheme.setFeatureWallpaper(this);
		}
		textPaint.setColor(LeTheme.getColor("BookmarkView_NoRecord_TextColor"));
		textPaint.setTextSize(ThemeDimens.getTextSize());
	}

	private void moveCheckedItems() {
		// Without a selection, a toast is shown and nothing opens.
		if (!hasCheckedItems()) {
			ChannelUtils.showToast(getContext(), R.string.no_bookmark_is_checked);
			return;
		}
		
		// The snapshot is rebuilt from scratch so onFolderSelected sees exactly the selection at
		// this moment.
		if(checkedItems != null){
			checkedItems.clear();
			for (int i = 0, len=listModel.size(); i < len; i++) {
				BookmarkNode item = listModel.getItem(i);
				if (item.isSelected()) {
					checkedItems.add(item);
				}
			}
		}
		BookmarkFolderChooserView folderChooser = 
			new BookmarkFolderChooserView(getContext(), LeBookmarkManager.getInstance().getCurrentItemModel(), this, true);
		LeControlCenter.getInstance().showFullScreen(folderChooser, folderChooser.createPageAnimation());
	}

	private void deleteCheckedItems() {
		if (!hasCheckedItems()) {
			ChannelUtils.showToast(getContext(), R.string.no_bookmark_is_checked);
			return;
		}
		String content = buildDeleteMessage();
		final SlideDialog dialog = new SlideDialog(getContext());
		SlideDialogWithButtons buttons = new SlideDialogWithButtons(getContext());
		buttons.setTitle(content);

		buttons.setPositiveButtonText(R.string.common_delete);
		buttons.getCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {			
				dialog.dismiss();
			}

		});
		
		buttons.getOkButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The manage view is exited and the dialog closed before the selection is read
				// back from listModel.
				LeBookmarkManager.getInstance().exitManageView();
				dialog.dismiss();
				ArrayList<BookmarkNode> selectedItems = new ArrayList<BookmarkNode>();
				boolean isToSyncBookMarks = false;
				for (int i = 0; i < listModel.size(); i++) {
					BookmarkNode item = listModel.getItem(i);
					if (item.isSelected()) {
						selectedItems.add(item);
					}
				}
				// A sync is started only when at least one item was selected; it passes true,
				// while the move path passes false.
				if(selectedItems.size() > 0){
					isToSyncBookMarks = true;
				}
				for(BookmarkNode model : selectedItems){
					// Top-level nodes are deleted as folders, with the id cast to int; the rest
					// are deleted as bookmarks by their long id.
					if(!model.isTopLevel()){
						LeBookmarkManager.getInstance().deleteBookmark(model.getId());
					}else{
						LeBookmarkManager.getInstance().deleteFolder((int)model.getId());
					}
				}
				if(isToSyncBookMarks){
					LeUserCenterManager.getInstance().startSyncBookMarksData(true);
				}
				// Rebinds the list to fresh data for the current folder so the deleted rows
				// disappear.
				listView.setModel(LeBookmarkManager.getInstance().getBookmarkModelsByFolderId(currentItem.getId()));
				trackBookmarkClick("reallydelete");
			}
		});
		
		dialog.setContentView(buttons);
		dialog.showWithAnim();
	}
	
	/**
	 * Appends a count and a suffix to the tips text. Three folders only gives tips+"3"+folder
	 * text, and one bookmark only gives tips+bookmark text with no number. Two bookmarks plus one
	 * folder gives tips+"3"+both text. With nothing selected, the tips text is returned alone.
	 */
	private String buildDeleteMessage(){
		String deleteInfo = getResources().getString(R.string.bookmark_delete_tips);
		
		int fileCounts = 0;
		int bookmarkCounts = 0;
		boolean hasFolder = false;
		boolean hasBookmark=false;
		ArrayList<BookmarkNode> selectedItems = new ArrayList<BookmarkNode>();
		for (int i = 0; i < listModel.size(); i++) {
			BookmarkNode item = listModel.getItem(i);
			if (item.isSelected()) {
				selectedItems.add(item);
			}
		}
		for(BookmarkNode model : selectedItems){
			if(!model.isTopLevel()){
				bookmarkCounts ++;
				hasBookmark = true;
			}else{
				fileCounts ++;
				hasFolder = true;
			}
		}
		if(hasFolder && !hasBookmark){
			if(fileCounts > 1){
				deleteInfo += Integer.toString(fileCounts);
			}
			deleteInfo += getContext().getString(R.string.bookmark_delete_folder_only);
		}else if(hasBookmark&&!hasFolder){
			if(bookmarkCounts > 1){
				deleteInfo += Integer.toString(bookmarkCounts);
			}
			deleteInfo += getContext().getString(R.string.bookmark_delete_bookmark_only);
		}else if(hasBookmark && hasFolder){
			deleteInfo += Integer.toString(selectedItems.size()) + getContext().getString(R.string.bookmark_delete_both);
		}
		return deleteInfo;
	}

	private boolean hasCheckedItems() {
		for (int i = 0; i < listModel.size(); i++) {
			BookmarkNode item = listModel.getItem(i);
			if (item.isSelected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True for an empty list; the loop keeps scanning after the first unselected item.
	 */
	private boolean allItemsChecked() {
		boolean bAllChecked = true;
		for (int i = 0; i < listModel.size(); i++) {
			BookmarkNode item = listModel.getItem(i);
			if (!item.isSelected()) {
				bAllChecked= false;
			}
		}
		return bAllChecked;
	}	

	private boolean isLandscape() {
		int orientation = getResources().getConfiguration().orientation;
		return orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	/**
	 * The masked name and last sync time are shown only when logged in. The stored value, read
	 * through a PrefValue built from the user name, is parsed as epoch millis. A parse failure or
	 * a time later than now leaves the time blank. The format uses the default locale and time
	 * zone.
	 */
	private void refreshUserInfo(){
		if(userInfoView != null){
			if(LeUserCenterManager.getInstance().isLogined()){
				String userName = LenovoIDApi.getUserName(getContext());
				String nameSuffix = maskUserName(userName);
				
				PrefValue pref = new PrefValue(LePrimitiveType.STRING, userName, "");
				String lastSyncTimeString = pref.getString();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String showSyncTime = "";
				try {
					long lastSyncTime = Long.parseLong(lastSyncTimeString);
					if(System.currentTimeMillis() >= lastSyncTime){
						showSyncTime = dateFormat.format(new Date(lastSyncTime));
					}
				} catch (Exception e) {
				}
				userInfoView.setSyncInfo(nameSuffix, showSyncTime);
			}else{// not logged in, show the no-login hint
				userInfoView.setSyncInfo("", getContext().getString(R.string.user_no_login));
			}
		}
	}

	/**
	 * A current node whose getLastModified() is -1 is treated as the root: it gets the default
	 * title and the list header. Any other node shows its own title and no header.
	 */
	public void reload() {
		listModel = LeBookmarkManager.getInstance().getBookmarkModelsByFolderId(currentItem.getId());
		listView.setModel(listModel);
		if(currentItem.getLastModified() == -1L){
			titleBar.setTitle(getResources().getString(R.string.bookmark));
			listView.setHeaderShown(true);
		}else{
			titleBar.setTitle(currentItem.getTitle());
			listView.setHeaderShown(false);
		}
		// Update buttons, selected count and user info
		updateButtons();
		updateSelectedCount();
		refreshUserInfo();
	}
	
	@Override
	public void onFolderSelected(BookmarkNode item) {
		// Only non-top-level nodes are moved, so folders in the snapshot are skipped. The first
		// duplicate URL in the target stops the loop. Items moved before it stay moved, and the
		// sync and the list refresh still run.
		if(checkedItems != null){
			for(BookmarkNode model : checkedItems){
				if(!model.isTopLevel()){
					if(LeBookmarkManager.containBookmarkWithUrl(item.getId(), model.getUrl(), model.getId())){
						ChannelUtils.showToast(getContext(), R.string.bookmark_same_url_tip);
						break;
					}
					LeBookmarkManager.getInstance().moveBookmark(model.getId(), item.getId(), model.getTitle(), model.getUrl());
				}
			}
			// Runs even when the loop moved nothing or stopped early at a duplicate.
			LeUserCenterManager.getInstance().startSyncBookMarksData(false);
		}
		// The manager's view gets onRootOpened or onFolderBack depending on the same -1 root test
		// that reload uses, and then the list is rebound to fresh data.
		if(currentItem != null){
			if(currentItem.getLastModified() == -1L){
				LeBookmarkManager.getInstance().getBookmarkView().onRootOpened();
			}else{
				LeBookmarkManager.getInstance().getBookmarkView().onFolderBack();
			}
			listView.setModel(LeBookmarkManager.getInstance().getBookmarkModelsByFolderId(currentItem.getId()));
		}
	}
	
	/**
	 * Entering edit mode reloads and clears the select-all state. Leaving it asks the manager for
	 * an async refresh. The visibility swaps also change how much height onMeasure gives the list.
	 */
	public void setEditMode(boolean editMode) {
		if (editMode) {
			reload();
			selectionBar.setSelectAllButtonState(false);
			selectionBar.setVisibility(VISIBLE);
			bottomToolbar.setVisibility(VISIBLE);
			titleBar.setVisibility(GONE);
			userInfoView.setVisibility(GONE);
			listView.setHeaderDisable(true);
		} else {
			LeBookmarkManager.getInstance().refreshDataAsync();
			selectionBar.setVisibility(GONE);	
			bottomToolbar.setVisibility(GONE);
			titleBar.setVisibility(VISIBLE);
			userInfoView.setVisibility(VISIBLE);
			listView.setHeaderDisable(false);
		}
	}

	public void updateButtons() {
		updateMoveButton();
		updateDeleteButton();
	}
	
	public void updateDeleteButton() {
		if (listModel.size() > 0 && hasCheckedItems()) {
			bottomToolbar.findViewById(2).setEnabled(true);
		} else {
			bottomToolbar.findViewById(2).setEnabled(false);
		}
	}
	
	/**
	 * Move stays disabled while any top-level node is selected, in line with onFolderSelected
	 * moving only non-top-level nodes.
	 */
	public void updateMoveButton() {
		if(listModel.size() > 0 && hasCheckedItems() && !hasFolderChecked()){
			bottomToolbar.findViewById(0).setEnabled(true);
		}else{
			bottomToolbar.findViewById(0).setEnabled(false);
		}
	}
	
	/**
	 * On an empty list the select-all state is left unchanged.
	 */
	public void updateSelectAllState() {
		if (listModel.size() > 0) {
			boolean allSelected = allItemsChecked();
			selectionBar.setSelectAllButtonState(allSelected);
		}
	}
	
	public void updateSelectedCount() {
		// Render the selected item count in the selection bar
		int count = 0;
		for (int i = 0; i < listModel.size(); i++) {
			BookmarkNode item = listModel.getItem(i);
			if (item.isSelected()) {
				count++;
			}
		}
		selectionBar.setSelectedCount(count);
	}
	
	/**
	 * Empty hooks, reached from onFolderSelected through the manager's view and from onBack.
	 */
	public void onRootOpened(){}
	public void onFolderBack(){}
	
	/**
	 * Top-level nodes count as folders here, as they do in the delete and move paths.
	 */
	public boolean hasFolderChecked(){
		if(listModel != null){
			for(int i = 0; i < listModel.size(); i++){
				BookmarkNode item = listModel.getItem(i);
				if(item.isSelected() && item.isTopLevel()){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Title bar for normal mode; its folder-selected callback closes the full-screen page and
	 * hides the input.
	 */
	public class TopBar extends StatusBarView implements View.OnClickListener,
			AddFolderView.FolderSelectListener {

		private int padding;

		public TopBar(Context context, String title) {
			super(context, title);

			applyTheme();
			initHeaderState();
			initHeaderViews();
		}

		private void applyTheme() {
			padding = ViewUtils.dpToPx(getContext(), 10);
		}

		private void initHeaderState() {

		}

		private void initHeaderViews() {

		}


		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		@Override
		public void onClick(View v) {
		}


		@Override
		public void onThemeChanged() {
			super.onThemeChanged();

			initHeaderViews();
		}

		@Override
		public void onFolderSelected(BookmarkNode item) {
			LeControlCenter.getInstance().backFullScreenAndHideInput();
		}

	}
	
	public BookmarkItemListener getBookmarkListener(){
		return listener;
	}


	/**
	 * Sets every node's flag and notifies the list. Unlike the select-all listener, it does not
	 * update the buttons or the count.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		for(int i=0; i <listModel.size(); i++){
			BookmarkNode item = listModel.getItem(i);
			item.setSelected(isChecked);
		}
		listModel.notifyDataChanged();
	}
	
	public TextButton getDeleteToolbarTextButton() {
		return (TextButton) bottomToolbar.findViewById(2);
	}
	
	public TextButton getMoveToolbarButton() {
		return (TextButton) bottomToolbar.findViewById(0);
	}

	public ControlCenterPanel.FeatureEntryCallback createToolbarListener() {
		return new ControlCenterPanel.PlaybackControlsAdapter() {
			@Override
			public void onExit(View feature) {
				// The status bar is hidden on exit only when the full-screen pref is on and the
				// current window is the explore window.
				if (ExploreWindow.FULLSCREEN_PREF.isEnabled()) {
					if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
						LeControlCenter.getInstance().hideStatusBar();
					}
				}
				if (LeBookmarkManager.sInManage) {
					LeBookmarkManager.getInstance().exitManageView();
				}
				LeCustomManager.getInstance().freshHomepage();
			}
			@Override
			public boolean isDismissible() {
				return true;
			}
			
			public boolean hasSubLevel(boolean isLandscape) {
				return LeBookmarkManager.getInstance().isCurrentShowingItem();
			}

			@Override 
			public boolean handlesBack() {
				// Back is consumed in manage mode, or when the manager reports that a non-root
				// item is showing.
				return LeBookmarkManager.sInManage ? true : LeBookmarkManager.getInstance().isCurrentShowingItem();
			}
			
			@Override
			public void onBack() {
				BookmarkNode model = LeBookmarkManager.getInstance().getCurrentItemModel();
				if (LeBookmarkManager.sInManage) {
					if (listener != null) listener.onClickBlank();
				} else {
					if(LeBookmarkManager.getInstance().isCurrentShowingItem()){
						// getLastModified() is read as the parent id. A parent of 0 also fires
						// onRootOpened before the manager moves up to that parent.
						long parentId = model.getLastModified();
						if(parentId == 0L){
							onRootOpened();
						}
						LeBookmarkManager.getInstance().setCurrentItemModel(parentId);
					}
				}
			}
			
			@Override
			public void onShown() {
				super.onShown();
				// Refreshed each time the panel appears so the masked name and sync time stay
				// current.
				refreshUserInfo();
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Only ToolbarButton sources are handled, with the same ids 0 and 2 as the bottom toolbar;
		// other ids are tracked with an empty label.
		if(v instanceof ToolbarButton){
			String operateType = "";
			switch(v.getId()){
			case 0:
				operateType = "move";
				moveCheckedItems();
				break;
			case 2:
				operateType = "delete";
				deleteCheckedItems();
				break;
			}
			trackBookmarkClick(operateType);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(listModel.size() == 0){
			int top = selectionBar.getMeasuredHeight();
			// For example, with a 150px selection bar in portrait, the icon top is 150 plus 111dp
			// in pixels. On a canvas 1080px wide, a 200px icon sits at left 440. The text baseline
			// is placed below the icon by one text-size.
			top += isLandscape()? landscapeTopOffset : portraitTopOffset;
			int iconLeft = (canvas.getWidth() - noRecordIcon.getWidth()) / 2;
			int textTop = top + noRecordIcon.getHeight() + (int)textPaint.getTextSize() ;
			int textLeft = (canvas.getWidth() - (int)textPaint.measureText(noRecordText)) / 2;
			if(LeThemeManager.getInstance().isDarkTheme()){
				canvas.drawBitmap(noRecordIcon, iconLeft, top, iconPaint);
			}else{
				canvas.drawBitmap(noRecordIcon, iconLeft, top, LeThemeOldApi.getIconPaint());
			}
			canvas.drawText(noRecordText, textLeft, textTop, textPaint);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int selectOffset = selectionBar.getMeasuredHeight();
		// Title bar and selection bar share the top slot, and setEditMode shows only one of them
		// at a time. The list always starts below the selection bar's height.
		ViewUtils.layoutAt(titleBar, 0, 0);
		ViewUtils.layoutAt(selectionBar, 0, 0);
		ViewUtils.layoutAt(listView, 0, selectOffset);
		int toolBarTop = getMeasuredHeight() - bottomToolbar.getMeasuredHeight();
		ViewUtils.layoutAt(bottomToolbar, 0, toolBarTop);
		// The toolbar and the info bar are both bottom-aligned in the same slot; only one of them
		// is visible in each mode.
		int hi = getMeasuredHeight() - userInfoView.getMeasuredHeight();
		ViewUtils.layoutAt(userInfoView, 0, hi);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		ViewUtils.measureView(titleBar, width, 0);
		ViewUtils.measureView(bottomToolbar, width, 0);
		ViewUtils.measureView(selectionBar, width, 0);
		ViewUtils.measureView(userInfoView, width, 0);
		// The list gets the total height minus the selection bar and minus the visible bottom bar,
		// with the toolbar checked first. For example, 2000 - 150 - 160 = 1690.
		int maxHeight = height - selectionBar.getMeasuredHeight() ;
		if(bottomToolbar.getVisibility() == VISIBLE){
			maxHeight -= bottomToolbar.getMeasuredHeight();
		}else if(userInfoView.getVisibility() == VISIBLE){
			maxHeight -= userInfoView.getMeasuredHeight();
		}
		ViewUtils.measureView(listView, width, maxHeight);	
	}	
	
	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		applyTheme();
	}

	public void setCurrentItemModel(BookmarkNode item){
		// Switches folders; reload then re-reads the list and updates the title, buttons, count
		// and user info.
		currentItem = item;
		reload();
	}
	
	public void setItemChecked(BookmarkNode item) {
		// Only selects and never clears; the buttons are updated but the selected count is not.
		if(!item.isSelected()){
			item.setSelected(true);
		}
		updateButtons();
	}

	public void setListViewModel(ObservableList<BookmarkNode> listViewModel) {
		// Replaces the field without rebinding listView, so later scans and onDraw use the new
		// list.
		this.listModel = listViewModel;
	}
	
	public void setListener(BookmarkItemListener listener) {
		this.listener = listener;
	}

}
