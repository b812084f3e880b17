package com.lenovo.browser.favorite;

/**
 * 历史数据处理监听接口
 */
public interface HistoryListener {
    
    /**
     * 点击历史记录项
     * 
     * @param model 历史项model
     */
    public void onItemClicked(HistoryItemModel model);

    /**
     * 删除历史记录项
     * 
     * @param model 历史项model
     */
    public void onItemDeleted(HistoryItemModel model);
    
    /**
     * Called when the history data changes.
     */
    public void onDataChanged();

}
