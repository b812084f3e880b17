/*
 * Plain holder for one address entry parsed from the url_issue response: type comes from the JSON
 * key, id and link are required, and value is optional.
 */
package com.lenovo.browser.push;

public class LeUrlPublishSqlModel {

	private String type;

	private String id;

	private String link;

	private String value;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
