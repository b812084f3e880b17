/*
 * Shows one RSS item in a LeRssDisplayView hosted as a pager page. newInstance puts the item model
 * into the fragment arguments as a Parcelable. onCreateView reads it back from there, loads it
 * into a fresh display view and records the read status. onDestroyView releases the web view and
 * drops the display view, so getWebView and reloadContent do nothing until the view is created
 * again.
 */
package com.lenovo.browser.rss;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.webkit.LeWebView;

public class LeRssContentPageFragement extends Fragment {
    
    private LeRssDisplayView displayView;
    
    public static final LeRssContentPageFragement newInstance(LeRssItemModel itemModel) {
        LeRssContentPageFragement f = new LeRssContentPageFragement();
        Bundle bundle = new Bundle();
        // Fragment arguments are restored by the FragmentManager when it recreates the fragment,
        // so the model is available again in onCreateView.
        bundle.putParcelable("le_rss_itemmodel", itemModel);
        f.setArguments(bundle);
        return f;
    }
    
    private void recordReadStatus() {
        // Reads the manager's current content model, not this fragment's argument model.
        LeRssItemModel model = LeRssManager.getInstance().getCurrentContentModel();
        if (model != null) {
            // Stores the read state with the channel key, item key and timestamp, then marks the
            // model read in memory.
            LeRssStatusSqlOperator.getInstance().recordStatus(model.getChannelPk(), 
                    model.getPk(), model.getTimestamp());
            model.setRead(true);
        }
    }
    
    public void reloadContent() {
        if(displayView != null) {
            displayView.reloadPage();
        }
    }
    
    public LeWebView getWebView() {
        // Null between onDestroyView and the next onCreateView.
        return displayView == null ? null : displayView.getWebView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        displayView = new LeRssDisplayView(inflater.getContext());
        LeRssItemModel itemModel = getArguments().getParcelable("le_rss_itemmodel");
        displayView.loadRssItem(itemModel);
        recordReadStatus();
        return displayView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if(displayView != null) {
            // The web view is released before the reference is dropped, so it is not left holding
            // resources.
            displayView.releaseWebView();
            displayView = null;
        }
        super.onDestroyView();
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
