/*
 * Defines the SQLite table "SearchSuggestUrlSet" for suggestion entries and maps its rows to
 * SuggestUrlRecord objects through the SqliteEntity framework. buildTableSchema declares four
 * columns and an EntityMapper that moves values between columns and fields by comparing ColumnDef
 * instances. The static helpers find rows by name, list every row by score and delete rows by
 * name. The deleted and pending flags have no column, so they exist only in memory.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.lenovo.browser.core.sqlite.ColumnDef;
import com.lenovo.browser.core.sqlite.EntityMapper;
import com.lenovo.browser.core.sqlite.SqliteEntity;
import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.TableListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class SuggestUrlRecord extends SqliteEntity {

	/**
	 * The mapper compares these definitions with ==, so it depends on the framework handing back
	 * these same instances.
	 */
	static class SuggestUrlColumns {
		static final ColumnDef nameColumn = new ColumnDef("suggestUrlName",
				ColumnDef.ColumnType.TEXT, true);

		static final ColumnDef displayColumn = new ColumnDef(
				"suggestUrlDisplay", ColumnDef.ColumnType.TEXT, true);

		static final ColumnDef requestColumn = new ColumnDef(
				"suggestUrlRequest", ColumnDef.ColumnType.TEXT);

		static final ColumnDef scoreColumn = new ColumnDef("suggestUrlScore",
				ColumnDef.ColumnType.INTEGER);
	}

	public String suggestName;

	public String displayName;

	public String requestUrl;

	public int score;

	/**
	 * Not stored; it is set only from parsed JSON, to tell the manager which entries to drop or
	 * delete.
	 */
	public boolean deleted = false;

	public boolean pending = false;

	public static SqliteTable buildTableSchema() {

		List<ColumnDef> columns = new ArrayList<ColumnDef>();
		columns.add(SuggestUrlColumns.nameColumn);
		columns.add(SuggestUrlColumns.displayColumn);
		columns.add(SuggestUrlColumns.requestColumn);
		columns.add(SuggestUrlColumns.scoreColumn);

		// createEntity builds a record from a column-to-value map; getValue reads one field for a
		// given column, and both must cover the same four columns.
		EntityMapper mapper = new EntityMapper() {
			@Override
			public SqliteEntity createEntity(Class entityClass,
					Map<ColumnDef, Object> values) {
				SuggestUrlRecord entity = new SuggestUrlRecord();
				Iterator<Entry<ColumnDef, Object>> iter = values.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Entry<ColumnDef, Object> entry = iter.next();
					ColumnDef col = entry.getKey();
					// Looks the value up again by key; this gives the same value as
					// entry.getValue().
					Object v = values.get(col);

					if (col == SuggestUrlColumns.nameColumn) {
						entity.suggestName = v == null ? null : (String) v;

					} else if (col == SuggestUrlColumns.displayColumn) {
						entity.displayName = v == null ? null : (String) v;

					} else if (col == SuggestUrlColumns.requestColumn) {
						entity.requestUrl = v == null ? null : (String) v;

					} else if (col == SuggestUrlColumns.scoreColumn) {
						// Unlike the text columns, score has no null check, so this step expects
						// the column to hold a value.
						entity.score = (Integer) v;

					}
				}
				return entity;
			}

			@Override
			public Object getValue(ColumnDef column, SqliteEntity entity) {
				SuggestUrlRecord entry = (SuggestUrlRecord) entity;
				if (column == SuggestUrlColumns.nameColumn) {
					return entry.suggestName;

				} else if (column == SuggestUrlColumns.displayColumn) {
					return entry.displayName;

				} else if (column == SuggestUrlColumns.requestColumn) {
					return entry.requestUrl;

				} else if (column == SuggestUrlColumns.scoreColumn) {
					return entry.score;

				}
				// Columns not declared above map to null.
				return null;
			}
		};

		// Every hook is empty, so nothing extra runs on create or upgrade.
		TableListener callback = new TableListener() {
			@Override
			public void onCreate(SQLiteDatabase sql) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase sql, int oldVer, int newVer) {
			}

			@Override
			public void onUpgradeTable(SQLiteDatabase sql, int oldVer,
					int newVer, SqliteTable table) {
			}
		};

		return new SqliteTable(SuggestUrlRecord.class, "SearchSuggestUrlSet",
				columns, mapper, callback);
	}

	/**
	 * Builds an equality filter on the name column; duplicate names return several rows.
	 */
	public static List<SuggestUrlRecord> queryByName(String name) {
		String selection = equalSelection(SuggestUrlColumns.nameColumn, name);

		List<SuggestUrlRecord> entries = query(SuggestUrlRecord.class,
				selection);
		return entries;
	}

	public static List<SuggestUrlRecord> queryAllByScore() {

		// A null selection matches every row, ordered by the score column.
		List<SuggestUrlRecord> entries = query(SuggestUrlRecord.class, null,
				SuggestUrlColumns.scoreColumn, false);

		return entries;
	}

	/**
	 * Removes every row with that name, so duplicates are deleted together.
	 */
	public static void deleteByName(String name) {
		String selection = equalSelection(SuggestUrlColumns.nameColumn, name);
		delete(SuggestUrlRecord.class, selection);
	}

}
