/*
 * Backs the article pager with one pre-built LeRssContentPageFragement per item model. The models
 * and fragments lists grow together in addPage, so the same index points to an item and its page
 * in both. Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged after adding
 * or clearing makes the pager rebuild its pages from these lists.
 */
package com.lenovo.browser.rss;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LeRssContentPageAdapter extends FragmentStatePagerAdapter {
    
    /**
     * Holds LeRssContentPageFragement objects, in step with models.
     */
    private ArrayList fragments = new ArrayList();
    private List<LeRssItemModel> models = new ArrayList<LeRssItemModel>();
    private LeRssChannel channel;

    public LeRssContentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    private void addPage(LeRssItemModel itemModel) {
        models.add(itemModel);
        fragments.add(LeRssContentPageFragement.newInstance(itemModel));
    }
    
    public LeRssContentPageFragement getPageFragment(int pos) {
        // Out-of-range positions give null here, while getItem does no bounds check.
        if(pos < 0 || pos >= fragments.size()) {
            return null;
        }
        
        return (LeRssContentPageFragement)fragments.get(pos);
    }
    
    public void clearPages() {
        fragments.clear();
        models.clear();
        // Notifying after clearing lets the pager drop the pages it is showing.
        notifyDataSetChanged();
    }

    public void setRssChannel(LeRssChannel channel) {
        this.channel = channel;
    }

    public void addItemModels(List<LeRssItemModel> models) {
        // A null list changes nothing and sends no notification.
        if(models == null) {
            return;
        }
        
        for(LeRssItemModel model : models) {
            addPage(model);
        }
        // One notification after the whole batch, not one per page.
        notifyDataSetChanged();
    }
    
    public LeRssItemModel getItemModel(int pos) {
        if(models == null || pos < 0 || pos >= models.size()) {
            return null;
        }
        return models.get(pos);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int pos) {
        return (Fragment)fragments.get(pos);
    }
    
    // Pages are always recreated after notifyDataSetChanged()
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    
}
