/*
 * Implements the history screen's actions: asking before clearing all history, opening one entry's
 * URL, and deleting one entry. Each action forwards to the shared history manager or control
 * center singletons. The only state kept is the context given at construction, which is used for
 * strings and for building the dialog.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.framework.ui.LeSlideDialog;
import com.lenovo.browser.framework.ui.LeSlideDialogContent;

public class LeHistoryBridger implements LeHistoryListener {

    private Context context;

    public LeHistoryBridger(Context context) {
        this.context = context;
    }

    @Override
    public void showClearDialog() {
        // The dialog uses the themed slide dialog with a question title and an OK label. Cancel
        // only closes it; OK closes it and then clears everything.
        final String title = context.getString(R.string.lis_history_clear_all_question);
        final LeSlideDialog dialog = new LeSlideDialog(context);
        LeSlideDialogContent dialogContent = new LeSlideDialogContent(context);
        dialogContent.setTitle(title);
        dialogContent.setPositiveButtonText(R.string.lis_ok);
        dialogContent.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogContent.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first, then clears all history through the manager and records
                // the "reallyClear" action.
                dialog.dismiss();
                LeHistoryManager.getInstance().clearHistory();
                LeHistoryView.trackAction("reallyClear");
            }
        });

        dialog.setContentView(dialogContent);
        dialog.showWithAnim();

    }

    @Override
    public void openItem(LeHistoryItemModel itemModel) {
        // Leaves full-screen mode before loading the entry's URL through the control center.
        LeControlCenter.getInstance().exitFullScreen();
        LeControlCenter.getInstance().goUrl(itemModel.getUrl());
    }

    @Override
    public void deleteItem(LeHistoryItemModel itemModel) {
        LeHistoryManager.getInstance().deleteHistory(itemModel);
    }

}
