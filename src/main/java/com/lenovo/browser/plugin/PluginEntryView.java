/*
 * Lets the user pick a package archive file and shows the chosen path in two text views. A click
 * through PickClickListener calls pickPlugin, which opens a system chooser through the activity
 * held in LeBasicContainer.sBasicActivity. Its result callback turns the returned Uri into a file
 * path and passes it to setSelectedPath, which updates the labels and then notifies the registered
 * ViewListener.
 */
package com.lenovo.browser.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.ApkUtils;

import java.io.File;

public class PluginEntryView extends LinearLayout {
    TextView titleView;
    TextView pathView ;

    static class PickClickListener implements View.OnClickListener{
        PluginEntryView view;
        @Override
        public void onClick(View v) {
            view.pickPlugin(view.getContext());
        }
    }

    private void pickPlugin(final Context context) {
        Intent target = new Intent(Intent.ACTION_GET_CONTENT);
        // The chooser starts in a fixed folder on external storage and is limited to the package
        // archive MIME type; CATEGORY_OPENABLE asks for content that can be opened as a stream.
        target.setDataAndType(
                Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "kkmoving" + File.separator)),
                "application/vnd.android.package-archive");
        target.addCategory(Intent.CATEGORY_OPENABLE);
        Intent choose = Intent.createChooser(target, "Select Plugin");
        // Request code 1000 ties the result to this callback; cancelled picks and results without
        // a Uri leave the view unchanged.
        LeBasicContainer.sBasicActivity.startActivityForResult(choose, 1000, new LeBasicActivity.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    Logger.debug("pluginar", "On result: " + data.toString());
                    Uri uri = data.getData();
                    if (uri != null) {
                        /*
                         * Get the path {@link Uri}
                         */
                        String path = ApkUtils.getPathFromUri(context, uri);
                        setSelectedPath(path);
                    }
                }

            }
        });
    }

    /**
     * Returns false and changes nothing when the path could not be resolved; otherwise both labels
     * are set before the listener is called.
     */
    private boolean setSelectedPath(String path) {
        if (path == null) {
            return false;
        }
        titleView.setText(R.string.plugin_selected_file_label);
        pathView.setText(path);
        if (listener != null) {
            listener.onPathSelected(path);
        }
        return true;
    }

    private ViewListener listener;

    public void setListener(ViewListener listener) {
        this.listener = listener;
    }

    interface ViewListener {
        void onPathSelected(String path);
    }

    protected PluginEntryView() {
        super(null);
    }


}
