/*
 * Plain data holder for one home tile, in two groups of fields: general tile properties, and the
 * columns of a mainpage table row. Apart from the defaults and conversions noted below, each
 * accessor only reads or writes its own field.
 */
package com.lenovo.browser.home.right.main;

import java.util.ArrayList;
import java.util.List;

public class HomeItemData {
	private long itemId;
	private long folderId;
	private String url;
	private String src;
	private int type;
	private String name;
	/**
	 * Starts at 0 explicitly; the other fields keep the Java defaults until they are set.
	 */
	private long clickCount = 0;
	private int order;
	private long lastUsed;
	private String packageName;
	private int badgeCount;
	/**
	 * Set to true by setBadgeCount for any count passed, including 0.
	 */
	private boolean hasBadge;
	private int priority;
	private boolean enabled;
	private long startTime;
	private long endTime;
	private String iconKey;
	private String label;
	private int dataVersion;
	private String description;
	
	/**
	 * Created on the first addChild; until then getChildren returns null, not an empty list.
	 */
	private List<HomeItemData> children;
	
	public long getItemId() {
		return itemId;
	} 
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setItemId(long itemId) {
		this.itemId = itemId;
	}
	
	/**
	 * Appends in call order, and the same child can be added more than once.
	 */
	public void addChild(HomeItemData child) {
		if (children == null) {
			children = new ArrayList<HomeItemData>();
		}
		children.add(child);
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public long getFolderId() {
		return folderId;
	}
	
	public void setOrder(int order) {
		this.order = order;
	}
	
	public void setFolderId(long folderId) {
		this.folderId = folderId;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public int getType() {
		return type;
	}
	
	public void setBadgeCount(int badgeCount) {
		this.badgeCount = badgeCount;
		hasBadge = true;
	}
	
	public void setLastUsed(long lastUsed) {
		this.lastUsed = lastUsed;
	}
	
	public void setSrc(String src) {
		this.src = src;
	}
	
	public String getName() {
		return name;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public void setClickCount(long clickCount) {
		this.clickCount = clickCount;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setDataVersion(int dataVersion) {
		this.dataVersion = dataVersion;
	}
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public void setIconKey(String iconKey) {
		this.iconKey = iconKey;
	}
	
	public String getSrc() {
		return src;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	/**
	 * Stored as a boolean, so any non-zero value means enabled; an input of 5 comes back from
	 * getEnabledInt as 1.
	 */
	public void setEnabled(int enabled) {
		this.enabled = enabled != 0;
	}
	
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getIconKey() {
		return iconKey;
	}
	
	public int getOrder() {
		return order;
	}
	
	public long getLastUsed() {
		return lastUsed;
	}
	
	public long getClickCount() {
		return clickCount;
	}
	
	public int getBadgeCount() {
		return badgeCount;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * Converts the flag back to the 0/1 integer form.
	 */
	public int getEnabledInt() {
		return enabled ? 1 : 0;
	}

	/**
	 * Returns the internal list itself, so changes made through it change this item. The wildcard
	 * type means callers read its elements as Object.
	 */
	public List<?> getChildren() {
		return children;
	}
	
	public String getLabel() {
		return label;
	}
	
	public String getDescription() {
		return description;
	}

	// The row of the "mainpage" table (see MainPageStore), as MainPageManager reads and writes it.
	private long id;
	private long iconId;
	private String title;
	private String localSrc;
	private String metadata;
	private int visits;
	private int property;
	private int color;
	/**
	 * HomeIconQueryTask sends only tiles whose parent is 0.
	 */
	private long parent;
	private long position;
	private long createTime;
	private long accessDate;
	/**
	 * Kept as ints, unlike enabled, with no conversion in either accessor.
	 */
	private int deleted;
	private int updated;
	private String givMin;
	private String givMax;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getIconId() {
		return iconId;
	}

	public void setIconId(long iconId) {
		this.iconId = iconId;
	}

	/**
	 * Tiles seeded from the built-in list carry the icon id of their entry; tiles the user adds
	 * have none.
	 */
	public boolean isPreset() {
		return iconId > 0;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLocalSrc() {
		return localSrc;
	}

	public void setLocalSrc(String localSrc) {
		this.localSrc = localSrc;
	}

	public String getMetadata() {
		return metadata;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	public int getVisits() {
		return visits;
	}

	public void setVisits(int visits) {
		this.visits = visits;
	}

	public int getProperty() {
		return property;
	}

	public void setProperty(int property) {
		this.property = property;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public long getParent() {
		return parent;
	}

	public void setParent(long parent) {
		this.parent = parent;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getAccessDate() {
		return accessDate;
	}

	public void setAccessDate(long accessDate) {
		this.accessDate = accessDate;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public int getUpdated() {
		return updated;
	}

	public void setUpdated(int updated) {
		this.updated = updated;
	}

	public String getGivMin() {
		return givMin;
	}

	public void setGivMin(String givMin) {
		this.givMin = givMin;
	}

	public String getGivMax() {
		return givMax;
	}

	public void setGivMax(String givMax) {
		this.givMax = givMax;
	}
}
