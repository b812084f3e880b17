/*
 * Stores tab settings in the greenDAO tab table and treats it as holding one record: saveTab
 * inserts or replaces a row, getTab reads the first row of loadAll, and clearTabs empties the
 * table.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.home.left.newslist.model.TabModel;

import java.util.List;

public class TabDaoManager {
    public void saveTab(TabModel tab){
        try{
            Providers.getNewsModel().getLeTabModelDao().insertOrReplace(tab);
        }catch (Exception e){
            Log.i("TAB","insert e:"+e.toString());
        }
    }

    /**
     * Returns false instead of throwing when deleteAll fails.
     */
    public boolean clearTabs(){
        try{
            Providers.getNewsModel().getLeTabModelDao().deleteAll();
            return true;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Returns null for an empty table or a failed read.
     */
    public TabModel getTab(){
        try{
            List<TabModel> list = Providers.getNewsModel().getLeTabModelDao().loadAll();
            if(list.size()<1){
                return null;
            }else{
                return list.get(0);
            }
        }catch (Exception e){
            return null;
        }
    }
}
