/*
 * A news list item built from a JSON object and stored in its own SQLite table. The JSON
 * constructor lets the parent read the shared fields, then copies the parent's id and reads the
 * single tag and the text, using empty strings when a key is absent. Static lookups and deletes
 * match rows by the _mId column. The card type is worked out from how many images the item has.
 */
package com.lenovo.browser.home.left.newslist.model;

import com.lenovo.browser.core.sqlite.SqliteTable;
import com.lenovo.browser.core.sqlite.SqliteTableNew;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeNewsModel extends LeListModel {

	public static final String SQLITE_TABLE_NAME = "LeNewsModel";
	
	private static final String JSON_FIELD_TAG = "tag";
	private static final String JSON_FIELD_CONTENT = "text";

	private String mId;
	private String mTag;	// 只使用一个tag标签
	private String mContent;
	private float mScore;
		
	public LeNewsModel() {
		super();
	}

	public LeNewsModel(JSONObject jsonBcate) throws JSONException {
		super(jsonBcate);

		// mId mirrors the parent's id; setId updates both so getId and the stored column stay in
		// step.
		this.mId = super.getId();

		mTag = jsonBcate.has(JSON_FIELD_TAG) ? jsonBcate.getString(JSON_FIELD_TAG) : "";
		mContent = jsonBcate.has(JSON_FIELD_CONTENT) ? jsonBcate.getString(JSON_FIELD_CONTENT) : "";
	}
	
	/**
	 * Parses the id as an int, returning -1 when it is not numeric, e.g. "42" gives 42 and "abc"
	 * gives -1.
	 */
	public int getIdNumber() {
		int result = -1;
		
		try {
			result = Integer.valueOf(mId);
		} catch (NumberFormatException nfe) {}
		
		return result;
	}
	
	public static SqliteTable bindTable() {
		SqliteTable nt = new SqliteTableNew(LeNewsModel.class, SQLITE_TABLE_NAME, new LeNewsTableListener());
		
		return nt;
	}
	
	public static LeNewsModel queryById(String newsId) {
		// Limits the query to one row. Quotes are doubled first, so an id of a'b becomes the
		// clause _mId='a''b'.
		List objs = query(LeNewsModel.class, String.format("_mId='%s'", escapeQuotes(newsId)), 1);
		Object obj = (objs != null && objs.size() > 0) ? objs.get(0) : null;
		
		// The instanceof check also covers the case where no row was found, which returns null.
		return (obj instanceof LeNewsModel) ? ((LeNewsModel)obj) : null;
	}

	public static void deleteById(String newsId) {
		delete(LeNewsModel.class, String.format("_mId='%s'", escapeQuotes(newsId)));
	}

	// Doubles single quotes so the id cannot end the SQL string literal
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public String getId() {
		return mId;
	}

	@Override
	public void setId(String id) {
		super.setId(id);
		this.mId = id;
	}

	public String getTag() {
		return mTag;
	}

	public String getContent() {
		return mContent;
	}
	
	public float getScore() {
		return mScore;
	}

	public void setScore(float score) {
		this.mScore = score;
	}

	@Override
	public int getCardType() {
		// No images (null or empty list) gives 2, one or two images give 1, and three or more give
		// 3; e.g. two images give type 1.
		return (mImageList != null && mImageList.size() != 0)
				? (mImageList.size() < 3 ? 1 : 3)
				: 2;
	}
	
}
