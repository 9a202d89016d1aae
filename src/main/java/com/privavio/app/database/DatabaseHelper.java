/*
 * Keeps downloaded-video records in one SQLite table and offers simple insert, delete, update,
 * query and clear calls on it. onCreate runs the table's create statement and stores a writable
 * handle in mDatabase. Every data method works through mDatabase, so each relies on onCreate
 * having set it. query turns each row into a JSON object of string values and lets Gson map it
 * onto the caller's class.
 */
package com.privavio.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @说明: 数据库
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private final static String DB = "COM.PRIVAVIO.APP.KKY";
    private SQLiteDatabase mDatabase;
    private final static Gson GSON = new Gson();

	/***
	 * 构造
	 */
    public DatabaseHelper(Context context, int version) {
        super(context, DB, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createBaseSql());
        // If the handle given to onCreate is read-only, it is closed and replaced by one from
        // getWritableDatabase, so later writes through mDatabase can go ahead.
        if (db.isReadOnly()) {
            if (db.isOpen()) {
                db.close();
            }
            this.mDatabase = this.getWritableDatabase();
        } else {
            this.mDatabase = db;
        }
    }

    /***
     * 数据库升级
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /***
     * 插入数据
     */
    public void insert(String table, ContentValues params) {
        this.mDatabase.insert(table, null, params);
    }

    /***
     * 删除数据
     */
    public void deleteEqual(String table, String key, String value) {
        // The value is bound as the argument of key=?, e.g. deleteEqual(t, "id", "42") removes
        // rows whose id equals "42"; the key itself is spliced into the SQL text.
        this.mDatabase.delete(table, key + "=?", new String[]{value});
    }

    /***
     * 更新数据
     */
    public void update(String table, ContentValues params, String whereKey,
            String whereValue) {
        this.mDatabase.update(table, params, whereKey + "=?",
                new String[]{whereValue});
    }

    /***
     * 查询数据
     * @param table 表名
     * @param keys 字段
     */
    public List query(String table, String[] keys, String values, Class type) {
    	// The values argument is used as the raw WHERE clause with no bound arguments; null
    	// selects every row.
    	Cursor cursor = this.mDatabase.query(table, keys, values, null, null, null, null);
        int count = keys.length;
        int size = cursor.getCount();
        List list = new ArrayList();
        if ((size != 0) && (cursor.moveToFirst())) {
            do {
                StringBuffer json = new StringBuffer();
                int i = 0;
                json.append("{");
                for (String value : keys) {
                    StringBuffer key = new StringBuffer("\"");
                    key.append(value).append("\"");
                    key.append(":");
                    key.append("\"");
                    // Every cell is read as a string and quoted, so numeric fields reach Gson as
                    // strings; a null cell is appended as the text null.
                    String cell = cursor.getString(cursor.getColumnIndex(value));
                    // Only the last column skips the trailing comma: keys {"id","title"} with row
                    // ("7","A") give {"id":"7","title":"A"}.
                    if (i != count - 1) {
                        key.append(cell).append("\",");
                    } else {
                        key.append(cell).append("\"");
                    }
                    json.append(key);
                    i++;
                }
                json.append("}");
                list.add(GSON.fromJson(json.toString(), type));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /***
     * 清除数据表
     */
    public void clear(String table){
        String delSql = "delete from "+table;
        // With this counter reset, the next insert that omits record_id starts again at 1.
        String clearSql = "update sqlite_sequence SET seq = 0 where name = ?";
        this.mDatabase.execSQL(delSql);
        this.mDatabase.execSQL(clearSql, new Object[]{table});
    }

    /***
     * 创建表
     */
    private static String createBaseSql() {
        StringBuffer sql = new StringBuffer("create table if not exists ");
        sql.append("KKY_DOWNLOADED_VIDEOS ");
        // An autoincrement key is filled in when an insert leaves it out; its counter in
        // sqlite_sequence is what clear() resets.
        sql.append("(record_id integer primary key autoincrement,");
        sql.append("id text,");
        sql.append("title text,");
        sql.append("logo text,");
        sql.append("duration text,");
        sql.append("intro text,");
        sql.append("url text,");
        sql.append("file text,");
        sql.append("state integer)");
        return sql.toString();
    }
}
