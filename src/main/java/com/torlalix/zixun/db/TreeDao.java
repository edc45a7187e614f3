/*
 * Stores tree records waiting for upload in one SQLite table through a single shared instance
 * whose public methods are synchronized, so calls from different threads run one at a time. Rows
 * are keyed by MiaoMu.id: insert gives a new record (id 0) an id before writing, and update,
 * exists and delete all match on that id. toValues maps the record's fields to columns for both
 * insert and update.
 */
package com.torlalix.zixun.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torlalix.zixun.bean.MiaoMu;
import com.torlalix.zixun.db2.TreeDbHelper;

import java.util.ArrayList;

/**
 * 本地保存、等待上传的苗木（tree.db 的 tree 表），按本地 id 区分。
 */
public class TreeDao {

    private static final String TABLE = "tree";

    /**
     * Created on first use by getInstance under the class lock.
     */
    private static TreeDao instance;

    private final TreeDbHelper helper;

    /**
     * Last id handed out in this process; it starts at 0 and is never read from the table.
     */
    private long lastId;

    private TreeDao(Context context) {
        // Keeps the application context, so the shared instance holds no Activity.
        helper = new TreeDbHelper(context.getApplicationContext());
    }

    public static synchronized TreeDao getInstance(Context context) {
        if (instance == null) {
            // Later calls return this instance and ignore their context.
            instance = new TreeDao(context);
        }
        return instance;
    }

    public synchronized void insert(MiaoMu miaoMu) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Only id 0 marks a new record; any other id is written unchanged.
        if (miaoMu.id == 0) {
            // 新苗木以当前毫秒数作为本地 id（同一毫秒内的下一条顺延），各行不重号且后存的更大
            miaoMu.id = Math.max(System.currentTimeMillis(), lastId + 1);
            // Must be stored right after assigning, or the next save in the same millisecond would
            // reuse the id.
            lastId = miaoMu.id;
        }
        // The row id returned by insert is ignored; the record's own id column is the key used
        // everywhere else.
        db.insert(TABLE, null, toValues(miaoMu));
    }

    public synchronized void update(MiaoMu miaoMu) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Rewrites every mapped column of the row with this id; if no row matches, nothing
        // changes.
        db.update(TABLE, toValues(miaoMu), "id=?", new String[]{String.valueOf(miaoMu.id)});
    }

    public synchronized boolean exists(MiaoMu miaoMu) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{"id"}, "id=?", new String[]{String.valueOf(miaoMu.id)},
                null, null, null);
        try {
            // True when a row with this id exists; only the id column is fetched.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** 删掉了至少一行时返回 true */
    public synchronized boolean delete(MiaoMu miaoMu) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // delete returns the number of removed rows.
        return db.delete(TABLE, "id=?", new String[]{String.valueOf(miaoMu.id)}) > 0;
    }

    /** 某个苗圃下保存的苗木，按保存先后 */
    public synchronized ArrayList<MiaoMu> findByGroundId(String groundId) {
        ArrayList<MiaoMu> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null groundId is searched as "", so the query argument is never null; sorting by id
        // gives save order because insert hands out increasing ids.
        Cursor cursor = db.query(TABLE, null, "groundId=?", new String[]{groundId == null ? "" : groundId},
                null, null, "id");
        try {
            while (cursor.moveToNext()) {
                // Each row is converted by MiaoMu's Cursor constructor while the cursor sits on
                // it.
                list.add(new MiaoMu(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Maps each field to a column of the same name except adress, which is written to the adreess
     * column; a new field needs a line here and a matching column in the table.
     */
    private static ContentValues toValues(MiaoMu mu) {
        ContentValues values = new ContentValues();
        values.put("id", mu.id);
        values.put("status", mu.status);
        values.put("photo", mu.photo);
        values.put("treename", mu.treename);
        values.put("nextName", mu.nextName);
        values.put("plan", mu.plan);
        values.put("lawn_amount", mu.lawn_amount);
        values.put("maxmj", mu.maxmj);
        values.put("minmj", mu.minmj);
        values.put("maxheight", mu.maxheight);
        values.put("minheight", mu.minheight);
        values.put("maxgf", mu.maxgf);
        values.put("mingf", mu.mingf);
        values.put("maxdj", mu.maxdj);
        values.put("mindj", mu.mindj);
        values.put("maxrg", mu.maxrg);
        values.put("minrg", mu.minrg);
        values.put("adreess", mu.adress);
        values.put("lat", mu.lat);
        values.put("lgn", mu.lgn);
        values.put("price", mu.price);
        values.put("stock", mu.stock);
        values.put("groundId", mu.groundId);
        values.put("maxfzg", mu.maxfzg);
        values.put("minfzg", mu.minfzg);
        values.put("weight", mu.weight);
        values.put("mu_tqzj_min", mu.mu_tqzj_min);
        values.put("mu_tqzj_max", mu.mu_tqzj_max);
        values.put("mu_yqzj_min", mu.mu_yqzj_min);
        values.put("mu_yqzj_max", mu.mu_yqzj_max);
        values.put("mu_lgg_min", mu.mu_lgg_min);
        values.put("mu_lgg_max", mu.mu_lgg_max);
        values.put("mu_fzjs", mu.mu_fzjs);
        values.put("mu_plant_type", mu.mu_plant_type);
        values.put("mu_zg_min", mu.mu_zg_min);
        values.put("mu_zg_max", mu.mu_zg_max);
        values.put("mu_zxg_min", mu.mu_zxg_min);
        values.put("mu_zxg_max", mu.mu_zxg_max);
        values.put("mu_cs_min", mu.mu_cs_min);
        values.put("mu_cs_max", mu.mu_cs_max);
        values.put("mu_gs_min", mu.mu_gs_min);
        values.put("mu_gs_max", mu.mu_gs_max);
        values.put("mu_ml_min", mu.mu_ml_min);
        values.put("mu_ml_max", mu.mu_ml_max);
        values.put("mu_yps_min", mu.mu_yps_min);
        values.put("mu_yps_max", mu.mu_yps_max);
        values.put("mu_fzs_min", mu.mu_fzs_min);
        values.put("mu_fzs_max", mu.mu_fzs_max);
        values.put("mu_width_min", mu.mu_width_min);
        values.put("mu_width_max", mu.mu_width_max);
        values.put("mu_length_min", mu.mu_length_min);
        values.put("mu_length_max", mu.mu_length_max);
        values.put("upload", mu.upload);
        return values;
    }
}
