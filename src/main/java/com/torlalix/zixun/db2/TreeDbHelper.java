package com.torlalix.zixun.db2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TreeDbHelper extends SQLiteOpenHelper {
    /**
     * Schema of the single tree table. "if not exists" lets the statement run again without error
     * when the table is already there.
     */
    private final String createTableSql = "create table if not exists tree(" + // 树信息
            " id integer," +
            "status integer," +
            "photo text," +
            "treename text," +
            "nextName text," + // 次级树名
            "plan text," +
            "lawn_amount text," +
            "maxmj integer," +
            "minmj integer," +
            "maxheight integer," +
            "minheight integer," +
            "maxgf integer," +
            "mingf integer," +
            "maxdj integer," +
            "mindj integer," +
            "maxrg integer," +
            "minrg integer," +
            "adreess text," +
            "lat double," +
            "lgn double," +
            "price text," +
            "stock text," +
            "groundId text," +

            "maxfzg text," +
            "minfzg text," +
            "weight text," +
            "mu_tqzj_min text," +
            "mu_tqzj_max text," +
            "mu_yqzj_min text," +
            "mu_yqzj_max text," +
            "mu_lgg_min text," +
            "mu_lgg_max text," +
            "mu_fzjs text," +
            "mu_plant_type text," +
            "mu_zg_min text," +
            "mu_zg_max text," +
            "mu_zxg_min text," +
            "mu_zxg_max text," +
            "mu_cs_min text," +
            "mu_cs_max text," +
            "mu_gs_min text," +
            "mu_gs_max text," +
            "mu_ml_min text," +
            "mu_ml_max text," +
            "mu_yps_min text," +
            "mu_yps_max text," +
            "mu_fzs_min text," +
            "mu_fzs_max text," +
            "mu_width_min text," +
            "mu_width_max text," +
            "mu_length_min text," +
            "mu_length_max text," +
            "upload integer" +
            ")";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for existing databases. onCreate runs
     * only when tree.db does not exist yet, so column changes here reach new installs through
     * onCreate alone.
     */
    private static int version = 4;

    public TreeDbHelper(Context context) {
        super(context, "tree.db", null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Called once, when tree.db is first created.
        sqLiteDatabase.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
