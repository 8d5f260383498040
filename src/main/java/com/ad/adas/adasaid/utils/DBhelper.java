/*
 * Opens aidriving.db at version 1 through SQLiteOpenHelper, which calls onCreate to build all
 * eight tables the first time the file is opened.
 */
package com.ad.adas.adasaid.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the login, the drivers and their face templates, the place history and
 * favourites, and the data collected from the device.
 */
public class DBhelper extends SQLiteOpenHelper {
    private static final String NAME = "aidriving.db";
    /**
     * Raising VERSION makes SQLiteOpenHelper call onUpgrade rather than onCreate on phones that
     * already have the file, so tables added only to onCreate would not reach them.
     */
    private static final int VERSION = 1;

    public DBhelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    /**
     * Runs only when the database file does not exist yet; every table gets an autoincrement
     * integer id as its primary key.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table login_info(id integer primary key autoincrement, userId text, depId text, code integer, msg text, username text, pass text)");
        db.execSQL("create table registration_info(id integer primary key autoincrement, drivername text, idnum text, driverid text, isok text, moban text)");
        db.execSQL("create table face_mode(id integer primary key autoincrement, idnum text, feature text, sim text, versionname text, versioncode text, imagurl text)");
        // history_poilist and collect_poilist share one layout, a keyword with its latitude and
        // longitude.
        db.execSQL("create table history_poilist(id integer primary key autoincrement, poiwordkey text, lat real, lon real)");
        db.execSQL("create table collect_poilist(id integer primary key autoincrement, poiwordkey text, lat real, lon real)");
        db.execSQL("create table deviceinfos(id integer primary key autoincrement, brand text, mode text, recordtime text, setting integer, sn text, type text, vanishingX integer, vanishingY integer, cameraHeight integer, cameraCoef integer, status integer)");
        // devicerecords and incidents refer to a device by its serial text in deviceSN, not by a
        // key into deviceinfos.id.
        db.execSQL("create table devicerecords(id integer primary key autoincrement, deviceSN text, acceleration integer, distance real, recordTime text, rSpeed real, rTime real, speed real)");
        db.execSQL("create table incidents(id integer primary key autoincrement, deviceSN text, beginTime text, endTime text, screenShot text, type integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
