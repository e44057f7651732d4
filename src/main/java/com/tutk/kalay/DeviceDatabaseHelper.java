/*
 * Creates and opens device.db at schema version 1 and wraps inserts, deletes and column updates of
 * its device table. Every write opens the writable database, runs one statement and closes the
 * database again; updates go through the private update helper with a where clause and its bound
 * arguments. toBitmap decodes an image from a byte array such as a stored snapshot blob.
 */
package com.tutk.kalay;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The stored devices: one row of table "device" per camera, keyed by dev_uid.
 */
public class DeviceDatabaseHelper extends SQLiteOpenHelper {
    /**
     * 1 while InitCamActivity is between onStart and onStop.
     */
    public static int foreground = 0;

    public DeviceDatabaseHelper(Context context) {
        // Version 1. Because onUpgrade is empty, raising this number would leave the existing
        // table unchanged.
        super(context, "device.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when device.db is first created. dev_uid is not unique, so adding the same UID
        // twice gives two rows, and deleteDevice and the UID-keyed updates then act on all of
        // them.
        db.execSQL("CREATE TABLE device (_id INTEGER PRIMARY KEY AUTOINCREMENT, dev_nickname TEXT, dev_uid TEXT,"
                + " dev_name TEXT, dev_pwd TEXT, view_acc TEXT, view_pwd TEXT, event_notification INTEGER,"
                + " camera_channel INTEGER, snapshot BLOB, ask_format_sdcard INTEGER DEFAULT 0,"
                + " audioformat INTEGER DEFAULT 0, dev_type INTEGER DEFAULT 0, debug_mode INTEGER DEFAULT 0,"
                + " notification_mode INTEGER DEFAULT 1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * SQLiteOpenHelper gives a writable database here when it can open one.
     */
    public SQLiteDatabase getDatabase() {
        return getReadableDatabase();
    }

    public SQLiteDatabase openDatabase() {
        return getDatabase();
    }

    public static Bitmap toBitmap(byte[] data) {
        // Null data throws at data.length; bytes that do not decode as an image give null.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Returns the new row's _id.
     */
    public long addDevice(String nickname, String devUid, String devName, String devPwd, String viewAcc, String viewPwd,
                          int eventNotification, int askFormatSdcard, int cameraChannel, int debugMode) {
        // snapshot, audioformat, dev_type and notification_mode are left to their column defaults:
        // null, 0, 0 and 1.
        ContentValues values = new ContentValues();
        values.put("dev_nickname", nickname);
        values.put("dev_uid", devUid);
        values.put("dev_name", devName);
        values.put("dev_pwd", devPwd);
        values.put("view_acc", viewAcc);
        values.put("view_pwd", viewPwd);
        values.put("event_notification", eventNotification);
        values.put("ask_format_sdcard", askFormatSdcard);
        values.put("camera_channel", cameraChannel);
        values.put("debug_mode", debugMode);
        SQLiteDatabase db = getWritableDatabase();
        // insert returns -1 on failure instead of throwing.
        long id = db.insert("device", null, values);
        db.close();
        return id;
    }

    public void insertDevice(String nickname, String devUid, String devName, String devPwd, String viewAcc, String viewPwd,
                             int eventNotification, int askFormatSdcard, int cameraChannel, int debugMode) {
        // Same insert, with the row id discarded.
        addDevice(nickname, devUid, devName, devPwd, viewAcc, viewPwd, eventNotification, askFormatSdcard, cameraChannel, debugMode);
    }

    public void deleteDevice(String devUid) {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row that has this UID.
        db.delete("device", "dev_uid = ?", new String[]{devUid});
        db.close();
    }

    /**
     * Clears the device's ask_format_sdcard flag.
     */
    public void updateDevice(String devUid) {
        ContentValues values = new ContentValues();
        values.put("ask_format_sdcard", 0);
        // Applies to every row that has this UID.
        update(values, "dev_uid = ?", devUid);
    }

    public void updateDevice(long id, String devUid, String nickname, String devName, String devPwd, String viewAcc,
                             String viewPwd, int eventNotification, int cameraChannel) {
        ContentValues values = new ContentValues();
        values.put("dev_uid", devUid);
        values.put("dev_nickname", nickname);
        values.put("dev_name", devName);
        values.put("dev_pwd", devPwd);
        values.put("view_acc", viewAcc);
        values.put("view_pwd", viewPwd);
        values.put("event_notification", eventNotification);
        values.put("camera_channel", cameraChannel);
        // Rows are matched by _id and dev_uid is overwritten, so this can move a row to a new UID.
        update(values, "_id = ?", String.valueOf(id));
    }

    public void updateDeviceInfo(long id, String devUid, int debugMode, int notificationMode) {
        ContentValues values = new ContentValues();
        values.put("debug_mode", debugMode);
        values.put("notification_mode", notificationMode);
        // Both _id and dev_uid must match; if the stored UID differs, no row is updated.
        update(values, "_id = ? AND dev_uid = ?", String.valueOf(id), devUid);
    }

    public void updatePassword(String devUid, String viewPwd) {
        ContentValues values = new ContentValues();
        values.put("view_pwd", viewPwd);
        update(values, "dev_uid = ?", devUid);
    }

    public void updateAudioCodec(String devUid, int audioFormat) {
        ContentValues values = new ContentValues();
        values.put("audioformat", audioFormat);
        update(values, "dev_uid = ?", devUid);
    }

    private void update(ContentValues values, String where, String... args) {
        SQLiteDatabase db = getWritableDatabase();
        // Each ? in where is bound in order from args, e.g. "_id = ? AND dev_uid = ?" with ("5",
        // uid).
        db.update("device", values, where, args);
        db.close();
    }
}
