/*
 * Persists Record objects in one SQLite table through Android's SQLiteOpenHelper. The helper
 * creates the table when the database is first made, and on a version change it drops the table
 * and rebuilds it empty. Each method gets the database from the helper, maps Record fields to
 * columns, and reads rows back by column position. The column order in onCreate, the query
 * projections and the Record constructor must therefore agree.
 */
package com.jalriria.beauty.SQLData;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

public class RecordsManager extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "recordManager";

    // Records table name
    private static final String TABLE_RECORDS = "records";

    // Records Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_TIME_STAMP = "time_stamp";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_SEVERE_NUMBER = "severe_number";

    private static final String KEY_SEVERITY = "severity";
    private static final String KEY_OILINESS = "oiliness";
    private static final String KEY_SKIN_COLOR = "skin_color";
    private static final String KEY_URL = "url";

    public RecordsManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // AUTOINCREMENT makes SQLite assign ids that are not reused after deletes. The column
        // order here is what getAllRecords relies on, because it selects with *.
        String CREATE_RECORDS_TABLE = "CREATE TABLE " + TABLE_RECORDS + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_TIME_STAMP + " TEXT,"
                + KEY_GENDER + " TEXT," + KEY_NUMBER + " INTEGER," + KEY_SEVERE_NUMBER + " INTEGER,"
                + KEY_SEVERITY + " INTEGER," + KEY_OILINESS + " TEXT,"
                + KEY_SKIN_COLOR + " INTEGER," + KEY_URL + " TEXT" + ")";
        sqLiteDatabase.execSQL(CREATE_RECORDS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Drop older table if existed
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_RECORDS);

        // Create tables again
        onCreate(sqLiteDatabase);
    }

    // Adding new record
    public void createRecord(Record record) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        // The id is left out so SQLite assigns it. The new id is not copied back into record, and
        // insert's return value (row id, or -1 on failure) is dropped.
        ContentValues values = new ContentValues();
        values.put(KEY_TIME_STAMP, record.getTimeStamp()); // time_stamp
        values.put(KEY_GENDER, record.getGender()); // gender
        values.put(KEY_NUMBER, record.getNumber()); // number
        values.put(KEY_SEVERE_NUMBER, record.getSevereNumber()); // severe_number
        values.put(KEY_SEVERITY, record.getSeverity()); // severity
        values.put(KEY_OILINESS, record.getOiliness()); // oiliness
        values.put(KEY_SKIN_COLOR, record.getSkinColor()); // skin color
        values.put(KEY_URL, record.getUrl());// url

        // Inserting Row
        sqLiteDatabase.insert(TABLE_RECORDS, null, values);
        //2nd argument is String containing nullColumnHack
    }

    // Getting single record
    public Record getRecord(int id) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.query(TABLE_RECORDS, new String[] {
                KEY_ID, KEY_TIME_STAMP, KEY_GENDER, KEY_NUMBER, KEY_SEVERE_NUMBER,
                KEY_SEVERITY, KEY_OILINESS, KEY_SKIN_COLOR, KEY_URL }, KEY_ID
                + "=?", new String[] { String.valueOf(id) }, null, null, null, null);
        // An id with no row gives null.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        // Integer columns are read as strings and parsed, so each must hold a non-null number. A
        // NULL gives getString null, and parseInt then throws NumberFormatException.
        Record record = new Record(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), Integer.parseInt(cursor
                .getString(3)), Integer.parseInt(cursor.getString(4)),
                Integer.parseInt(cursor.getString(5)), cursor.getString(6),
                Integer.parseInt(cursor.getString(7)), cursor.getString(8));
        // return record
        cursor.close();
        return record;
    }

    // Getting All Records
    public List<Record>  getAllRecords() {
        // Stays empty when the table has no rows, because moveToFirst then returns false.
        List<Record> recordList = new LinkedList<Record>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_RECORDS;

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Positions 0..8 below follow the CREATE TABLE order, since no projection is given.
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // do-while after moveToFirst keeps the first row from being skipped by an early
            // moveToNext.
            do {
                Record record = new Record();
                record.setId(Integer.parseInt(cursor.getString(0)));
                record.setTimeStamp(cursor.getString(1));
                record.setGender(cursor.getString(2));
                record.setNumber(Integer.parseInt(cursor.getString(3)));
                record.setSevereNumber(Integer.parseInt(cursor.getString(4)));
                record.setSeverity(Integer.parseInt(cursor.getString(5)));
                record.setOiliness(cursor.getString(6));
                record.setSkinColor(Integer.parseInt(cursor.getString(7)));
                record.setUrl(cursor.getString(8));
                // Adding record to list
                recordList.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return record list
        return recordList;
    }

    // Updating single record
    public int updateRecord(Record record) {
        // Overwrites all eight data columns of the row matching record's id. Returns the number of
        // rows changed: 1 for an existing id, 0 if none matches.
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TIME_STAMP, record.getTimeStamp());
        values.put(KEY_GENDER, record.getGender());
        values.put(KEY_NUMBER, record.getNumber());
        values.put(KEY_SEVERE_NUMBER, record.getSevereNumber());
        values.put(KEY_SEVERITY, record.getSeverity());
        values.put(KEY_OILINESS, record.getOiliness());
        values.put(KEY_SKIN_COLOR, record.getSkinColor());
        values.put(KEY_URL, record.getUrl());

        // updating row
        return sqLiteDatabase.update(TABLE_RECORDS, values, KEY_ID + " = ?",
                new String[] { String.valueOf(record.getId()) });
    }

    // Deleting single record
    public void deleteRecord(Record record) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // An id with no matching row deletes nothing and raises no error.
        sqLiteDatabase.delete(TABLE_RECORDS, KEY_ID + " = ?",
                new String[] { String.valueOf(record.getId()) });
        // Only this method closes the database. Later calls reopen it through the helper's
        // getWritableDatabase or getReadableDatabase.
        sqLiteDatabase.close();
    }

}
