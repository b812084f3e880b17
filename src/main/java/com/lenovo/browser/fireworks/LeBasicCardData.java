/*
 * Per-card view data that wraps a LeFireworksModel and forwards its fields through getters and
 * setters. It also holds the decoded bitmaps and the load state that LeBasicCard and its image
 * listeners read and write. Bitmaps are appended in arrival order by addBitmap; release empties
 * them and resets state to 0, so the next bind loads again.
 */
package com.lenovo.browser.fireworks;

import android.graphics.Bitmap;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class LeBasicCardData {

	private LeFireworksModel model;
	/**
	 * Public and changed directly by card code, which compares its size with the card's
	 * imageCount.
	 */
	public List<Bitmap> bitmaps;

	private boolean firstInGroup;

	// 0 idle, 1 loading, 2 loaded, 3 failed
	int state;
	private int position;

	public LeBasicCardData(LeFireworksModel dataModel) {
		model = dataModel;
		bitmaps = new ArrayList<Bitmap>();
	}

	public boolean isPlaceholder() {
		return false;
	}

	private void clearBitmapList() {
		if ((this.bitmaps == null) || (this.bitmaps.isEmpty()))
			return;

		this.bitmaps.clear();
	}

	private void recycleBitmaps() {
		if ((this.bitmaps == null) || (this.bitmaps.isEmpty()))
			return;

		for (int i = 0, n = this.bitmaps.size(); i != n; i++) {
			this.bitmaps.get(i).recycle();
		}
		this.bitmaps.clear();
	}

	public Bitmap getBitmap(int index) {
		// Returns null only when the list is empty; a non-empty list still throws for an index out
		// of range.
		return (this.bitmaps != null) && (this.bitmaps.size() > 0) ? this.bitmaps.get(index)
				: null;
	}

	public void release() {
		// From API 11 the bitmaps are only dropped from the list; on older levels each one is
		// recycle()d first.
		if (Build.VERSION.SDK_INT > 10)
			clearBitmapList();
		else {
			recycleBitmaps();
		}
		this.state = 0;
	}

	public void addBitmap(Bitmap bitmap) {
		this.bitmaps.add(bitmap);
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public int getId() {
		return model.mId;
	}

	public String getCategory() {
		return model.mCategory;
	}

	public String getTitle() {
		return model.mTitle;
	}

	public String getType() {
		return model.mType;
	}

	public String getSrcName() {
		return model.mSrcName;
	}

	public String getImageUrl(int idx) {
		// Without an image model the URL is null and the count is 0, so a card bound to such data
		// loads nothing.
		return model.mImgModel != null ? model.mImgModel.getSrc(idx) : null;
	}

	public int getImageCount() {
		return model.mImgModel != null ? model.mImgModel.getCount() : 0;
	}

	public String getUrl() {
		return model.mUrl;
	}

	public String getText() {
		return model.mText;
	}

	public boolean isPraised() {
		return model.mIsPraised;
	}

	public void setPraised(boolean isPraised) {
		model.mIsPraised = isPraised;
	}

	public int getPraise() {
		return model.mPraise;
	}

	public void setPraise(int praise) {
		model.mPraise = praise;
	}

	public void markFirstInGroup() {
		firstInGroup = true;
	}

}
