/*
 * Wraps greenDAO access to the news item table, with lookups by id or by category ordered on
 * mListOrder. saveNews also writes an item's video and ad card rows. Every method catches its
 * exceptions: queries return null on failure, which callers cannot tell from nothing found, while
 * delete and save only log.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.home.left.newslist.model.LeAdModel;
import com.lenovo.browser.home.left.newslist.model.LeBaseModelDao;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.home.left.newslist.model.NewsVideo;

import java.util.List;

/**
 * 新闻列表管理类
 */
public class NewsListDaoManager {
    /** Items read from the store at a time (the first page, and each page after the tail). */
    public static final int PAGE_SIZE = 10;

    /**
     * Returns the first item whose mId equals id, or null when none match or the query throws.
     */
    public NewsItem findNews(String id){
        try{
            List<NewsItem> list = Providers.getNewsModel().getLeBaseModelDao().queryBuilder().where(LeBaseModelDao.Properties.mId.eq(id)).list();
            if(list.size()<1){
                return null;
            }else{
                return list.get(0);
            }
        }catch (Exception e){
            return null;
        }
    }

    /**
     * 根据频道名称获取从最近新闻列表
     */
    public List<NewsItem> getRecentNews(String category,int limit){
        // Sorted by mListOrder descending and cut to limit rows, so limit 10 gives the ten highest
        // orders.
        try{
            return Providers.getNewsModel().getLeBaseModelDao().queryBuilder().where(LeBaseModelDao.Properties.mCategory.eq(category)).orderDesc(LeBaseModelDao.Properties.mListOrder).limit(limit).list();

        }catch (Exception e){
            return null;
        }
    }

    /**
     * The failure is only logged, so the caller cannot tell whether the row was removed.
     */
    public void deleteNews(NewsItem news){
        try{
            Providers.getNewsModel().getLeBaseModelDao().delete(news);
        }catch (Exception e){
            Log.i("ListModel","delete e:"+e.toString());
        }
    }

    public List<NewsItem> getNewsList(String category){
        try{
            return Providers.getNewsModel().getLeBaseModelDao().queryBuilder().where(LeBaseModelDao.Properties.mCategory.eq(category)).orderDesc(LeBaseModelDao.Properties.mListOrder).list();

        }catch (Exception e){
            return null;
        }
    }

    /**
     * The base row is written first because its row id becomes the video row's id and the ad
     * card's row id, linking all three. insertOrReplace overwrites a row with the same key instead
     * of duplicating it.
     */
    public void saveNews(NewsItem news){
        try{
            long rowId = Providers.getNewsModel().getLeBaseModelDao().insertOrReplace(news);
            //存储视频信息
            if(news!=null){
                NewsVideo video = news.getVideoInfoOrLoad();
                if(video!=null) {
                    video.setId(rowId);
                    Providers.getNewsModel().getLeVideoModelDao().insertOrReplace(video);
                }

                LeAdModel card = news.getVideoCard();
                if(card!=null){
                    card.setRowId(rowId);
                    Providers.getNewsModel().getLeAdModelDao().insertOrReplace(card);
                }
            }

        }catch (Exception e){
            Log.i("LeNewsListDaoManager","insert exception:"+e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The page after the tail: the category's items whose list order is below the tail's count,
     * newest first, at most PAGE_SIZE of them; null on failure.
     */
    public List<NewsItem> loadByCategoryAndId(String category, int count) {
        try {
            // With orders 0 to 40 stored and count 25, this returns orders 24 down to 15.
            return Providers.getNewsModel().getLeBaseModelDao().queryBuilder()
                    .where(LeBaseModelDao.Properties.mCategory.eq(category), LeBaseModelDao.Properties.mListOrder.lt(count))
                    .orderDesc(LeBaseModelDao.Properties.mListOrder).limit(PAGE_SIZE).list();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 正序获取所有新闻条目
     */
    public List<NewsItem> getNewsListAsc(String category){
        try{
            // Returns the same rows as getNewsList, lowest mListOrder first.
            return Providers.getNewsModel().getLeBaseModelDao().queryBuilder().where(LeBaseModelDao.Properties.mCategory.eq(category)).orderAsc(LeBaseModelDao.Properties.mListOrder).list();

        }catch (Exception e){
            return null;
        }
    }
}
