/*
 * Lazily created singleton that reads and writes CityGuide rows through an ORMLite DAO taken from
 * DbHelper, keyed by a String id. createOrUpdate inserts or replaces a guide and returns the
 * changed row count, and queryAData looks one up by city code. Both catch SQLException, print its
 * stack trace and fall back to 0 or null.
 */
package com.sz.china.typhoon.logical.db.access;

import com.j256.ormlite.dao.Dao;
import com.sz.china.typhoon.logical.db.DbHelper;
import com.sz.china.typhoon.models.CityGuide;

import java.sql.SQLException;

public class CityGuideDB {


    private Dao<CityGuide, String> dao;

    private static CityGuideDB instance;
    public static CityGuideDB getInstance() {
        if (instance == null)
            instance = new CityGuideDB();
        return instance;
    }

    private CityGuideDB() {
        dao = DbHelper.getInstance().getCityGuideDao();
    }

    public int createOrUpdate(CityGuide data) {
        int ret = 0;
        if (data == null)
            return ret;
        try {
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(data);
            ret = status.getNumLinesChanged();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public CityGuide queryAData(String cityCode) {
        CityGuide data = null;
        try {
            data = dao.queryForId(cityCode);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }
}
