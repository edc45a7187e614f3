/*
 * Wraps xUtils DbManager calls on SearchHistory rows; each method gets the database through
 * x.getDb with one shared config and catches DbException, logging it and returning null or an
 * empty list. The isShowList and isShowFlow columns decide whether a row shows in the keyword list
 * or among the history tags, and every query sorts by historyId descending.
 */
package com.torlalix.zixun.db;

import com.torlalix.zixun.bean.SearchHistory;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史（表 table_search_history），最新的在前。
 */
public class SearchHistoryDao {

    /**
     * Every method opens the database through this one static config.
     */
    private static final DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("search_history.db")
            .setDbVersion(1);

    private static DbManager db() {
        return x.getDb(daoConfig);
    }

    /** 新记录插入（并得到 historyId），已有的记录更新 */
    public static void save(SearchHistory history) {
        try {
            db().saveOrUpdate(history);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static SearchHistory findById(int historyId) {
        try {
            return db().findById(SearchHistory.class, historyId);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 关键词列表里这个标题的记录 */
    public static SearchHistory findByTitle(String title) {
        try {
            return db().selector(SearchHistory.class)
                    .where("title", "=", title)
                    .and("isShowList", "=", true)
                    .orderBy("historyId", true)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 关键词列表显示的记录 */
    public static List<SearchHistory> findShowList() {
        return findShown("isShowList");
    }

    /** 历史标签显示的记录 */
    public static List<SearchHistory> findFlowList() {
        return findShown("isShowFlow");
    }

    private static List<SearchHistory> findShown(String column) {
        try {
            List<SearchHistory> list = db().selector(SearchHistory.class)
                    .where(column, "=", true)
                    .orderBy("historyId", true)
                    .findAll();
            // A null result from findAll becomes an empty list, so this method never returns null.
            return list == null ? new ArrayList<SearchHistory>() : list;
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
