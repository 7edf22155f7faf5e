/*
 * Stores list records and their photos in two SQLite tables: list rows hold a title, and photo
 * rows hold an image blob and a memo tied to a list row through list_id. Each public method opens
 * the database, runs one insert, update, query or delete, and closes it again, so no connection is
 * kept between calls. The private putValue methods turn objects into column values, and the
 * setListItem and setPhotoItem methods turn cursor rows back into ListItem and Photo objects.
 * Timestamps come from Util.getDateTime; created is written only on insert, and modified is
 * written on insert and every update.
 */
package com.teltarel.beforeandafter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltarel.beforeandafter.tools.Util;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper{
	/**
	 * Table names shared by the CREATE statements in onCreate and by every query below.
	 */
	private final static String TABLE_LIST	= "list";
	private final static String TABLE_PHOTO	= "photo";
	public DatabaseHelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	public DatabaseHelper(Context context, String name, CursorFactory factory, int version, DatabaseErrorHandler errorHandler){
		super(context, name, factory, version, errorHandler);
	}
	/**
	 * Runs only when the database file is first created; photo.list_id is a plain INTEGER with no
	 * foreign key, so removing a list's photos is handled in delete(ListItem).
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE "+ TABLE_LIST);
		sb.append(" ( ");
		sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append("title TEXT, ");
		sb.append("created TEXT, ");
		sb.append("modified TEXT");
		sb.append(");");
		db.execSQL(sb.toString());
		StringBuilder sb2 = new StringBuilder();
		sb2.append("CREATE TABLE "+ TABLE_PHOTO);
		sb2.append(" ( ");
		sb2.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb2.append("list_id INTEGER, ");
		sb2.append("image BLOB, ");
		sb2.append(" memo TEXT, ");
		sb2.append(" created TEXT, ");
		sb2.append("modified TEXT");
		sb2.append(");");
		db.execSQL(sb2.toString());
	}

	/**
	 * Does nothing, so raising the version passed in Database would leave the existing tables and
	 * data as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 신버전이 있을경우, 기존 데이터를 보존하기 위하여 주로 업데이트 하지만 해당 앱은 업데이트 하지 않음.
	}
	/**
	 * Carries only the title; insert and update add the timestamp columns themselves.
	 */
	private ContentValues putValueList(ListItem item){
		ContentValues contentValues = new ContentValues();
		contentValues.put("title", item.getTitle());
		return contentValues;
	}
	
	/**
	 * Returns the new _id, or -1 cast to int if SQLite rejects the insert.
	 */
	public int insert(ListItem item){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = putValueList(item);
		values.put("created", Util.getDateTime());
		values.put("modified", Util.getDateTime());
		int id = (int)db.insert(TABLE_LIST, null, values);
		db.close();
		return id;
	}
	
	/**
	 * Leaves created untouched and refreshes modified; returns the number of rows changed, which
	 * is 0 when no row has that id.
	 */
	public int update(ListItem item){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = putValueList(item);
		values.put("modified", Util.getDateTime());
		String whereClause = "_id=?";
		String[] whereArgs = new String[]{String.valueOf(item.getId())};
		int count = db.update(TABLE_LIST, values, whereClause, whereArgs);
		db.close();
		return count;
	}
	
	/**
	 * Finds columns by name, so it works on the all-column cursors used below whatever the column
	 * order.
	 */
	private ListItem setListItem(Cursor cursor){
		int idx;
		ListItem item = new ListItem();
		idx = cursor.getColumnIndex("_id");
		item.setId(cursor.getInt(idx));
		idx = cursor.getColumnIndex("title");
		item.setTitle(cursor.getString(idx));
		idx = cursor.getColumnIndex("created");
		item.setCreated(cursor.getString(idx));
		idx = cursor.getColumnIndex("modified");
		item.setModified(cursor.getString(idx));
		return item;
	}
	/**
	 * Returns every list row, with the highest _id, the most recently inserted, first.
	 */
	public ArrayList<ListItem> getRows(ListItem item){
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_LIST, null, null, null, null, null, "_id DESC", null);
		ArrayList<ListItem> list = new ArrayList<ListItem>();
		while(cursor.moveToNext()){
			list.add(setListItem(cursor));
		}
		cursor.close();
		db.close();
		return list;
	}
	/**
	 * When no row matches, the ListItem from the default constructor is returned rather than null.
	 */
	public ListItem getRow(ListItem item){
		ListItem listItem = new ListItem();
		SQLiteDatabase db = getReadableDatabase();
		String selection = "_id=?";
		String[] selectionArgs = new String[]{String.valueOf(item.getId())};
		Cursor cursor = db.query(TABLE_LIST, null, selection, selectionArgs, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			listItem = setListItem(cursor);
		}
		cursor.close();
		db.close();
		return listItem;
	}
	
	public int delete(ListItem item){
		SQLiteDatabase db = getWritableDatabase();
		// Photos that reference this list are removed first, since the schema has no cascade;
		// whereArgs is reused for the second delete because both clauses bind the same id.
		String whereClause = "list_id=?";
		String[] whereArgs = new String[]{String.valueOf(item.getId())};
		db.delete(TABLE_PHOTO, whereClause, whereArgs);
		whereClause = "_id=?";
		// Returns how many list rows were removed.
		int count = db.delete(TABLE_LIST, whereClause, whereArgs);
		db.close();
		return count;
	}
	/**
	 * Puts list_id, memo and the image converted by Util.getBytes into the BLOB column;
	 * setPhotoItem reverses the conversion with Util.getImage.
	 */
	private ContentValues putValuePhoto(Photo photo){
		ContentValues contentValues = new ContentValues();
		contentValues.put("list_id", photo.getList_id());
		contentValues.put("memo", photo.getMemo());
		contentValues.put("image", Util.getBytes(photo.getPhoto()));
		return contentValues;
	}
	
	/**
	 * Returns the new photo _id, or -1 cast to int if the insert fails; created and modified get
	 * the same time source.
	 */
	public int insert(Photo photo){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = putValuePhoto(photo);
		values.put("created", Util.getDateTime());
		values.put("modified", Util.getDateTime());
		int id = (int)db.insert(TABLE_PHOTO, null, values);
		db.close();
		return id;
	}
	
	/**
	 * Rewrites list_id, memo and image as well as modified, so the Photo passed in must carry all
	 * of them, not only the changed field.
	 */
	public int update(Photo photo){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = putValuePhoto(photo);
		values.put("modified", Util.getDateTime());
		String whereClause = "_id=?";
		String[] whereArgs = new String[]{String.valueOf(photo.getId())};
		int count = db.update(TABLE_PHOTO, values, whereClause, whereArgs);
		db.close();
		return count;
	}
	
	private Photo setPhotoItem(Cursor cursor){
		int idx;
		Photo photo = new Photo();
		idx = cursor.getColumnIndex("_id");
		photo.setId(cursor.getInt(idx));
		idx = cursor.getColumnIndex("list_id");
		photo.setList_id(cursor.getInt(idx));
		idx = cursor.getColumnIndex("image");
		photo.setPhoto(Util.getImage(cursor.getBlob(idx)));
		idx = cursor.getColumnIndex("memo");
		photo.setMemo(cursor.getString(idx));
		idx = cursor.getColumnIndex("created");
		photo.setCreated(cursor.getString(idx));
		idx = cursor.getColumnIndex("modified");
		photo.setModified(cursor.getString(idx));
		return photo;
	}
	
	/**
	 * Returns the photos of one list, newest _id first; an id with no photos gives an empty list.
	 */
	public ArrayList<Photo> getRows(Photo p){
		SQLiteDatabase db = getReadableDatabase();
		String selection = "list_id=?";
		String[] selectionArgs = new String[]{ String.valueOf(p.getList_id())};
		Cursor cursor = db.query(TABLE_PHOTO, null, selection, selectionArgs, null, null, "_id DESC", null);
		ArrayList<Photo> list = new ArrayList<Photo>();
		while(cursor.moveToNext()){
			list.add(setPhotoItem(cursor));
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * Returns an empty Photo when the id matches no row.
	 */
	public Photo getRow(Photo photo){
		Photo p = new Photo();
		SQLiteDatabase db = getReadableDatabase();
		String selection = "_id=?";
		String[] selectionArgs = new String[]{String.valueOf(photo.getId())};
		Cursor cursor = db.query(TABLE_PHOTO, null, selection, selectionArgs, null, null, null, null);
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			p = setPhotoItem(cursor);
		}
		cursor.close();
		db.close();
		return p;
	}
	/**
	 * Sorting by _id descending with limit "1" picks the most recently inserted photo of the list;
	 * for example, photos 3, 7 and 9 under list 2 give photo 9, and a list with no photos gives an
	 * empty Photo.
	 */
	public Photo getLast(Photo photo){
		Photo p = new Photo();
		SQLiteDatabase db = getReadableDatabase();
		String selection = "list_id=?";
		String[] selectionArgs = new String[]{String.valueOf(photo.getList_id())};
		Cursor cursor = db.query(TABLE_PHOTO, null, selection, selectionArgs, null, null, "_id DESC", "1");
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			p = setPhotoItem(cursor);
		}
		cursor.close();
		db.close();
		return p;
	}
	
	
	
	/**
	 * Removes one photo by its own _id; the parent list row stays.
	 */
	public int delete(Photo item){
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = "_id=?";
		String[] whereArgs = new String[]{String.valueOf(item.getId())};
		int count = db.delete(TABLE_PHOTO, whereClause, whereArgs);
		db.close();
		return count;
	}
	
	/**
	 * Counts one list's photos by taking the size of a cursor over its rows; a list with no photos
	 * gives 0.
	 */
	public int getCount(Photo photo){
		SQLiteDatabase db = getReadableDatabase();
		String selection = "list_id=?";
		String[] selectionArgs = new String[]{String.valueOf(photo.getList_id())};
		Cursor cursor = db.query(TABLE_PHOTO, null, selection, selectionArgs, null, null, "_id DESC", null);
		int cnt = cursor.getCount();
		cursor.close();
		db.close();
		return cnt;
	}
	
}
