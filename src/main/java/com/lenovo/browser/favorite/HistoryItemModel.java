/*
 * Holds one history row: ids, title, url and visit time, plus the UI state that HistoryItemView
 * reads, namely whether the row is checked in manage mode and whether its extra divider segment is
 * drawn.
 */
package com.lenovo.browser.favorite;

public class HistoryItemModel {
	private long id;
	private long parentId;
	private String title;
	private String url;
	/** Time of the visit, in milliseconds; rows of one day form a section. */
	private long date;
	/**
	 * Starts unchecked; HistoryItemView writes it from its check box and reads it back when the
	 * row is bound.
	 */
	private boolean checked = false;
	/**
	 * When true, HistoryItemView also draws the divider from the left edge to the padding, so the
	 * line spans the full row width.
	 */
	private boolean dividerVisible;
	private boolean sectionStart;

	public String getTitle() {
		return title;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSectionStart(boolean sectionStart) {
		this.sectionStart = sectionStart;
	}

	public String getUrl() {
		return url;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDividerVisible(boolean enabled) {
		dividerVisible = enabled;
	}

	public long getParentId() {
		return parentId;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isDividerVisible() {
		return dividerVisible;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getDate() {
		return date;
	}

	public long getId() {
		return id;
	}

	public boolean isChecked() {
		return checked;
	}
}
