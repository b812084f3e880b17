/*
 * Binds an observable list of FileItem to rows: it reuses or creates a FileItemView for each
 * position and routes taps to FileExplorerView.openItem and long presses to handleItemPick.
 * setFileExplorerView must be called before the first tap, because both handlers use that field.
 */
package com.lenovo.browser.fileexplorer;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.core.ui.ModelListView;
import com.lenovo.browser.core.ui.ObservableList;

public class FileListAdapter extends ModelListView
        implements View.OnClickListener, View.OnLongClickListener {

    private FileExplorerView fileExplorerView;

    public FileListAdapter(Context context, ObservableList<FileItem> model) {
        super(context, model);
    }

    @Override
    protected View createItemView(int position, View recycledItem) {
        FileItemView itemView;
        if (null == recycledItem) {
            itemView = new FileItemView(getContext());
        } else {
            itemView = (FileItemView) recycledItem;
        }

        // Listeners and model are set on every call because a recycled row may still hold another
        // position's item.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        itemView.setItemModel((FileItem) model.getItem(position));

        return itemView;
    }

    @Override
    public void onClick(View v) {
        FileItem clickedFileItem = ((FileItemView) v).getItemModel();
        fileExplorerView.openItem(clickedFileItem);
    }

    @Override
    public boolean onLongClick(View v) {
        FileItem clickedFileItem = ((FileItemView) v).getItemModel();
        fileExplorerView.handleItemPick(clickedFileItem);

        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    public void setFileExplorerView(FileExplorerView fileExplorerView) {
        this.fileExplorerView = fileExplorerView;
    }

}
