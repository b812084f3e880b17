package com.lenovo.browser.theme.view;

import android.graphics.drawable.Drawable;

/** One theme the user can pick: its file, its names, preview and kind. */
public class ThemeInfo {

	private String name;
	private int themeId;
	private String fileName;
	private String themeType;
	private String description;
	private String previewUrl;
	private Drawable previewDrawable;
	private int color;
	private int nameType;
	private int customFlag;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setThemeId(int themeId) {
		this.themeId = themeId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setThemeType(String themeType) {
		this.themeType = themeType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public Drawable getPreviewDrawable() {
		return previewDrawable;
	}

	public void setPreviewDrawable(Drawable previewDrawable) {
		this.previewDrawable = previewDrawable;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getNameType() {
		return nameType;
	}

	public void setNameType(int nameType) {
		this.nameType = nameType;
	}

	public void setCustomFlag(int customFlag) {
		this.customFlag = customFlag;
	}

	/** A dark theme (the night theme), by the type its package declares. */
	public boolean isDarkTheme() {
		return "dark".equals(themeType) || "night".equals(themeType);
	}

	/** A theme made from the user's own picture. */
	public boolean isCustom() {
		return customFlag != 0;
	}
}
