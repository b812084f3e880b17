/*
 * Opens the greenDAO news-list database and hands any schema upgrade to DbMigrationHelper for four
 * model DAO classes. The migration gets a listener whose callbacks create or drop every table
 * through DaoMaster, so the generated schema code does the table work.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.home.left.newslist.model.DaoMaster;
import com.lenovo.browser.home.left.newslist.model.LeAdModelDao;
import com.lenovo.browser.home.left.newslist.model.LeBaseModelDao;
import com.lenovo.browser.home.left.newslist.model.LeTabModelDao;
import com.lenovo.browser.home.left.newslist.model.LeVideoModelDao;

import org.greenrobot.greendao.database.Database;

/**
 * @description: 自定义数据库更新类型
 */
public class ModelOpenHelper extends DaoMaster.UpgradeHelper {
    public ModelOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not passed on, so the same migration runs for any version
        // step.
        DbMigrationHelper.migrate(db, new DbMigrationHelper.DbMigrationListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifExists) {
                DaoMaster.createAllTables(db, ifExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, LeBaseModelDao.class, LeAdModelDao.class, LeVideoModelDao.class, LeTabModelDao.class);
    }
}
