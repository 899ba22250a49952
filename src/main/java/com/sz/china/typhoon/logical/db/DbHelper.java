/*
 * Provides a lazily created singleton ORMLite helper for typhoon.db with tables for CityGuide and
 * CityInfo. It creates both tables on first open, drops and recreates them on any version change,
 * and caches one DAO per table after the first successful lookup.
 */
package com.sz.china.typhoon.logical.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sz.china.typhoon.TyphoonApplication;
import com.sz.china.typhoon.models.CityGuide;
import com.sz.china.typhoon.models.CityInfo;

/**
 * 数据库帮助类
 */
public class DbHelper extends OrmLiteSqliteOpenHelper {
    private volatile static DbHelper instance;
    private static final String DATABASE_NAME = "typhoon.db";
    private static final int DATABASE_VERSION = 1;

    private Dao<CityGuide, String> cityGuideDao;
    private Dao<CityInfo, String> cityInfoDao;

    /**
     * 获取实例
     */
    public static DbHelper getInstance() {
        // Double-checked locking on a volatile field, so only one instance is built even when
        // several threads call this first.
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance = new DbHelper(TyphoonApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so instances beyond the singleton can still be created.
     */
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // If creating the first table throws, the second is not attempted and the error is
            // only printed.
            TableUtils.createTable(connectionSource, CityGuide.class);
            TableUtils.createTable(connectionSource, CityInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Upgrading discards all stored rows; the true flag ignores errors when a table is
            // absent.
            TableUtils.dropTable(connectionSource, CityGuide.class, true);
            TableUtils.dropTable(connectionSource, CityInfo.class, true);

            onCreate(db, connectionSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Dao<CityGuide, String> getCityGuideDao() {
        try {
            // A failed lookup returns null and leaves the field null, so the next call tries
            // again.
            if (cityGuideDao == null)
                cityGuideDao = getDao(CityGuide.class);
            return cityGuideDao;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Dao<CityInfo, String> getCityInfoDao() {
        try {
            if (cityInfoDao == null)
                cityInfoDao = getDao(CityInfo.class);
            return cityInfoDao;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
