package com.teltarel.beforeandafter.database;

/**
 * One row of the list table. A new item has id 0, which marks it as not stored.
 */
public class ListItem {
	private int id;
	private String title;
	private String created;
	private String modified;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public String getModified() {
		return modified;
	}
	public void setModified(String modified) {
		this.modified = modified;
	}
}
