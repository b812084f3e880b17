package com.lenovo.browser.favorite;

import com.lenovo.browser.core.LeTask;
import com.lenovo.browser.core.ui.LeListViewModel;

/**
 * Background version of refreshList: it loads the folders off the UI thread, then fills the model
 * and attaches or updates the list view in onResult.
 */
class LeBookmarkFolderChooserView$GetFolderTask extends LeTask {
    /**
     * Must be set before the task runs.
     */
    LeBookmarkFolderChooserView owner;

    private LeListViewModel loadedFolderModel;

    @Override
    protected String runInBackground(String... params) {
        LeListViewModel folderModel = new LeListViewModel();

        // convert sql to listview model
        LeBookmarkManager.convertSqlModelToListModel(LeBookmarkSqlOperator.getInstance().getAllFolders(), folderModel);

        loadedFolderModel = folderModel;

        return "ok";
    }

    @Override
    protected void onResult(String result) {
        super.onResult(result);
        owner.fillFolderModel(loadedFolderModel);
        if (owner.folderListView == null) {
            owner.folderListView = new LeBookmarkFolderChooserView$LeBookmarkFolderListView(owner, owner.getContext(), owner.folderListModel);
            owner.addView(owner.folderListView);
        } else {

            owner.folderListView.setModel(owner.folderListModel);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runInBackground((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((String) result);
    }
}
