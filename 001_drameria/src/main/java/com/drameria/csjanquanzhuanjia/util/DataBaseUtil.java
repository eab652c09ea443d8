/*
 * Keeps one SQLite helper with two tables: programs holds one row per package name, with its
 * label, type, lock status and PNG icon bytes, and jokes holds rows in insertion order. The single
 * instance is built lazily from the application context. Every public method is synchronized on
 * that instance, so callers on different threads take turns. The tables are created the first time
 * either a readable or a writable database is opened. Rows are turned back into entity objects by
 * reading each column by name.
 */
package com.drameria.csjanquanzhuanjia.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drameria.csjanquanzhuanjia.entity.Joke;
import com.drameria.csjanquanzhuanjia.entity.Program;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作：programs 表（加锁程序列表，包名唯一）和 jokes 表。单例。
 */
public class DataBaseUtil extends SQLiteOpenHelper {
	private static final String DB_NAME = "applock.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_PROGRAMS = "programs";
	private static final String TABLE_JOKES = "jokes";
	/**
	 * Shared instance. It is created once by getInstanse and then held in this static field for
	 * the rest of the process.
	 */
	private static DataBaseUtil instanse = null;

	private DataBaseUtil(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Synchronized so that two threads calling at the same moment cannot each build a helper. Only
	 * the application context is kept, so the static field never holds on to an activity.
	 */
	public static synchronized DataBaseUtil getInstanse(Context context) {
		if (instanse == null) {
			instanse = new DataBaseUtil(context.getApplicationContext());
		}
		return instanse;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The UNIQUE constraint on package_name is what lets insert skip a second row for the same
		// package. app_type and status are plain integers with no constraint on them.
		db.execSQL("CREATE TABLE " + TABLE_PROGRAMS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " package_name TEXT UNIQUE, name TEXT, app_type INTEGER, status INTEGER, icon BLOB)");
		db.execSQL("CREATE TABLE " + TABLE_JOKES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " title TEXT, content TEXT, tlength INTEGER, content_type INTEGER, status INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 保存程序；包名已存在时保留原有记录（加锁状态不变）
	 */
	public synchronized void insert(Program program) {
		ContentValues values = new ContentValues();
		values.put("package_name", program.getProcessName());
		values.put("name", program.getName());
		values.put("app_type", program.getAppType());
		values.put("status", program.getStatus());
		values.put("icon", program.getIcon());
		// CONFLICT_IGNORE drops the new row when its package_name is already stored. Running the
		// installed-app scan again therefore never resets a lock status chosen earlier.
		getWritableDatabase().insertWithOnConflict(TABLE_PROGRAMS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * 按包名查询，没有时返回 null
	 */
	public synchronized Program query(String pkg) {
		Cursor c = getReadableDatabase().query(TABLE_PROGRAMS, null, "package_name = ?", new String[] {pkg},
				null, null, null);
		try {
			// moveToFirst returns false on an empty cursor, so an unknown package gives null. The
			// finally block closes the cursor even if toProgram throws.
			return c.moveToFirst() ? toProgram(c) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * 某类型（1 用户，2 系统）的全部程序，按名称排序
	 */
	public synchronized List<Program> queryAll(int appType) {
		List<Program> list = new ArrayList<Program>();
		// appType is bound as a string argument. Rows come back ordered by the stored name column,
		// so each list is sorted by label.
		Cursor c = getReadableDatabase().query(TABLE_PROGRAMS, null, "app_type = ?",
				new String[] {String.valueOf(appType)}, null, null, "name");
		try {
			while (c.moveToNext()) {
				list.add(toProgram(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * 修改程序的加锁状态
	 */
	public synchronized void update(String pkg, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		// Rows are matched by package name. An unknown package updates zero rows and raises no
		// error.
		getWritableDatabase().update(TABLE_PROGRAMS, values, "package_name = ?", new String[] {pkg});
	}

	public synchronized void delete(String pkg) {
		getWritableDatabase().delete(TABLE_PROGRAMS, "package_name = ?", new String[] {pkg});
	}

	public synchronized void insertJoke(Joke joke) {
		ContentValues values = new ContentValues();
		values.put("title", joke.getTitle());
		values.put("content", joke.getContent());
		values.put("tlength", joke.getTlength());
		values.put("content_type", joke.getContentType());
		values.put("status", joke.getStatus());
		// This is a plain insert with no conflict rule. The jokes table has no unique column, so
		// storing the same joke twice gives two rows.
		getWritableDatabase().insert(TABLE_JOKES, null, values);
	}

	/**
	 * 全部笑话，按存入顺序
	 */
	public synchronized List<Joke> queryAll() {
		// This overload of queryAll takes no argument and reads jokes, not programs. They are
		// ordered by _id, which AUTOINCREMENT makes increase with each insert.
		List<Joke> list = new ArrayList<Joke>();
		Cursor c = getReadableDatabase().query(TABLE_JOKES, null, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				Joke joke = new Joke();
				joke.setTitle(c.getString(c.getColumnIndex("title")));
				joke.setContent(c.getString(c.getColumnIndex("content")));
				joke.setTlength(c.getInt(c.getColumnIndex("tlength")));
				joke.setContentType(c.getInt(c.getColumnIndex("content_type")));
				joke.setStatus(c.getInt(c.getColumnIndex("status")));
				list.add(joke);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Used by both program queries. Columns are looked up by name, so the order of the CREATE
	 * statement does not matter, and _id is not copied into the entity.
	 */
	private Program toProgram(Cursor c) {
		Program p = new Program();
		p.setProcessName(c.getString(c.getColumnIndex("package_name")));
		p.setName(c.getString(c.getColumnIndex("name")));
		p.setAppType(c.getInt(c.getColumnIndex("app_type")));
		p.setStatus(c.getInt(c.getColumnIndex("status")));
		p.setIcon(c.getBlob(c.getColumnIndex("icon")));
		return p;
	}
}
