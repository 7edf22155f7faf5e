package com.teltarel.beforeandafter.database;

import android.graphics.Bitmap;

/**
 * One row of the photo table; list_id is the list it belongs to. A new photo has id 0, which marks
 * it as not stored.
 */
public class Photo {
	private int id;
	private int list_id;
	private Bitmap photo;
	private String memo;
	private String created;
	private String modified;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getList_id() {
		return list_id;
	}
	public void setList_id(int list_id) {
		this.list_id = list_id;
	}
	public Bitmap getPhoto() {
		return photo;
	}
	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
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
