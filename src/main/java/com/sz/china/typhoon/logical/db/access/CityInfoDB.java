/*
 * Keeps the current CityInfo in the database through an ORMLite DAO taken from DbHelper. Each save
 * deletes the stored rows before writing the new one, and reads take the row with the highest
 * dbId. After a successful save it calls AMapLocateManager.slowDownAndCloseGps.
 */
package com.sz.china.typhoon.logical.db.access;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.sz.china.typhoon.logical.db.DbHelper;
import com.sz.china.typhoon.logical.managers.AMapLocateManager;
import com.sz.china.typhoon.models.CityInfo;

import java.sql.SQLException;

public class CityInfoDB {


    private Dao<CityInfo, String> dao;

    private static CityInfoDB instance;
    public static CityInfoDB getInstance() {
        if (instance == null)
            instance = new CityInfoDB();
        return instance;
    }

    private CityInfoDB() {
        dao = DbHelper.getInstance().getCityInfoDao();
    }

    /**
     * Returns the DAO's changed row count, or 0 for null input or a SQLException. deleteAll
     * catches its own errors, so a failed delete does not stop the write.
     */
    public int createOrUpdate(CityInfo data) {
        int ret = 0;
        if (data == null)
            return ret;
        try {
            deleteAll();
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(data);
            ret = status.getNumLinesChanged();
            AMapLocateManager.getInstance().slowDownAndCloseGps();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void deleteAll() {
        DeleteBuilder deleteBuilder = dao.deleteBuilder();
        try {
            // dbId > -1 matches every row
            deleteBuilder.where().gt("dbId", -1);
            deleteBuilder.delete();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts by dbId descending and takes the first row; returns null when the table is empty or
     * the query fails.
     */
    public CityInfo getLatest() {
        QueryBuilder<CityInfo, String> query = dao.queryBuilder();
        query.orderBy("dbId", false);
        CityInfo cityInfo = null;
        try {
            cityInfo = query.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cityInfo;
    }
}
