/*
 * Stores labels and the phone numbers filed under them in two SQLite tables, where a phone row's
 * PHONE_LABEL holds the ID of its label. Methods open the database for one operation and close it
 * afterwards rather than keeping a connection between calls. Reads turn cursor rows into LabelData
 * or PhoneData objects. The single-label read returns null when nothing matches, while the list
 * reads return an empty list. Deleting a label first deletes its phone rows, so no phone is left
 * pointing at a missing label.
 */
package com.welvotor.sendsdirect.app_db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvotor.sendsdirect.structure.LabelData;
import com.welvotor.sendsdirect.structure.PhoneData;
import com.welvotor.sendsdirect.utils.MakeLog;

import java.util.ArrayList;

public class AppDB extends SQLiteOpenHelper {

    /**
     * Tag for the error logs written when no database is obtained.
     */
    private static final String TAG = "AppDB";

    private static final String DB_NAME = "SendsDirectDB.db";
    /**
     * Passed to SQLiteOpenHelper; a value above the one stored in an existing database file makes
     * the helper call onUpgrade.
     */
    private static final int DB_VERSION = 1;

    /*
    * create table sql queries and
    * drop table sql queries for
    * fresh database creation
    * */
    private static final String CREATE_LABEL_TB = (

            "CREATE TABLE " + AppTables.LABEL_TABLE + " ("

                    + AppCols.ID + " INTEGER PRIMARY KEY,"
                    + AppCols.LABEL_TITLE + " TEXT"

            + " )"

    );
    /**
     * PHONE_LABEL is an INTEGER holding a label table ID, which links each phone to one label
     * without a declared foreign key.
     */
    private static final String CREATE_PHONE_NUMBER_TB = (

            "CREATE TABLE " + AppTables.PHONE_NUMBER_TABLE + " ("

                    + AppCols.ID + " INTEGER PRIMARY KEY,"
                    + AppCols.PHONE_LABEL + " INTEGER,"
                    + AppCols.PHONE_TEL_CODE + " TEXT,"
                    + AppCols.PHONE_NUMBER + " TEXT,"
                    + AppCols.PHONE_NUMBER_OWNER + " TEXT"

            + " )"

    );
    private static final String DROP_LABEL_TB = (

            "DROP TABLE IF EXISTS " + AppTables.LABEL_TABLE

    );
    private static final String DROP_PHONE_NUMBER_TB = (

            "DROP TABLE IF EXISTS " + AppTables.PHONE_NUMBER_TABLE

    );

    // constructor
    public AppDB(Context context){
        // A null cursor factory makes the helper use the default cursor.
        super(context, DB_NAME, null, DB_VERSION);
    }// end of constructor

    /**
     * Runs only when the database file does not exist yet, and creates both tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_LABEL_TB);
        db.execSQL(CREATE_PHONE_NUMBER_TB);
    }// end of onCreate

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs when DB_VERSION is raised above the version stored in the file.
        db.execSQL(DROP_LABEL_TB);
        db.execSQL(DROP_PHONE_NUMBER_TB);
    }// end of onUpgrade


    /*
    * creation operations
    * */
    public void addLabel(String labelTitle){
        // ID is an INTEGER PRIMARY KEY, so SQLite assigns the next row ID when none is given.
        ContentValues values = new ContentValues();
        values.put(AppCols.LABEL_TITLE, labelTitle);
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.insert(AppTables.LABEL_TABLE, null, values);
        sqLiteDatabase.close();
    }
    /**
     * labelIndex is stored as PHONE_LABEL and must be a label's ID for getPhoneNumbersOfLabel and
     * deleteLabel to find this row.
     */
    public void addPhone(int labelIndex, String phoneNumber, String phoneOwner, String numberTelCode){
        ContentValues values = new ContentValues();
        values.put(AppCols.PHONE_LABEL, labelIndex);
        values.put(AppCols.PHONE_NUMBER, phoneNumber);
        values.put(AppCols.PHONE_NUMBER_OWNER, phoneOwner);
        values.put(AppCols.PHONE_TEL_CODE, numberTelCode);
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.insert(AppTables.PHONE_NUMBER_TABLE, null, values);
        sqLiteDatabase.close();
    }


    /*
    * update operations
    * */
    public int updateLabel(String newTitle, int recordNum){
        ContentValues values = new ContentValues();
        values.put(AppCols.LABEL_TITLE, newTitle);
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // Returns how many rows were affected; as ID is the primary key this is 1 or 0, and 0
        // means no label had that ID.
        int count = sqLiteDatabase.update(
                AppTables.LABEL_TABLE,
                values,
                AppCols.ID + "=?",
                new String[]{String.valueOf(recordNum)}
        );
        sqLiteDatabase.close();
        return count;
    }
    /**
     * All four columns are overwritten, so passing a different newPhoneLabel moves the phone to
     * another label.
     */
    public int updatePhoneRecord(String newPhoneNumber, String newPhoneOwner, int newPhoneLabel, String newPhoneTelCode, int recordNum){
        ContentValues values = new ContentValues();
        values.put(AppCols.PHONE_LABEL, newPhoneLabel);
        values.put(AppCols.PHONE_NUMBER, newPhoneNumber);
        values.put(AppCols.PHONE_NUMBER_OWNER, newPhoneOwner);
        values.put(AppCols.PHONE_TEL_CODE, newPhoneTelCode);
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        int count = sqLiteDatabase.update(
                AppTables.PHONE_NUMBER_TABLE,
                values,
                AppCols.ID + "=?",
                new String[]{String.valueOf(recordNum)}
        );
        sqLiteDatabase.close();
        return count;
    }


    /*
    * deletion operations
    * */
    public int deleteLabel(int recordNum){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // The label's phones are removed first, matched on PHONE_LABEL, and their count is not
        // added: deleting label 5 holding 3 phones returns 1, not 4.
        sqLiteDatabase.delete(
                AppTables.PHONE_NUMBER_TABLE,
                AppCols.PHONE_LABEL + "=?",
                new String[]{String.valueOf(recordNum)}
        );
        int count = sqLiteDatabase.delete(
                AppTables.LABEL_TABLE,
                AppCols.ID + "=?",
                new String[]{String.valueOf(recordNum)}
        );
        sqLiteDatabase.close();
        return count;
    }
    /**
     * Returns 1 when a phone with this ID was removed, else 0.
     */
    public int deletePhoneRecord(int recordNum){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        int count = sqLiteDatabase.delete(
                AppTables.PHONE_NUMBER_TABLE,
                AppCols.ID + "=?",
                new String[]{String.valueOf(recordNum)}
        );
        sqLiteDatabase.close();
        return count;
    }


    /*
    * single record getter operations
    * */
    public LabelData getLabelAtIndex(int recordNum){
        // recordNum is an int, so it is concatenated into the SQL instead of bound as an argument.
        String query = (
                "SELECT * FROM " + AppTables.LABEL_TABLE + " "
                + "WHERE " + AppCols.ID + "=" + recordNum
        );
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        if(sqLiteDatabase != null){
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            // With no row, or if reading fails, the cursor and database are closed and null is
            // returned.
            if(cursor != null && cursor.getCount() > 0){
                try {
                    cursor.moveToFirst();
                    // The body returns on its first row; since ID is the primary key, at most one
                    // row can match.
                    while (!cursor.isAfterLast()) {
                        int id = cursor.getInt(cursor.getColumnIndex(AppCols.ID));
                        String labelTitle = cursor.getString(cursor.getColumnIndex(AppCols.LABEL_TITLE));
                        // Both are closed here because the return skips the closing steps further
                        // down.
                        cursor.close();
                        sqLiteDatabase.close();
                        return new LabelData(id, labelTitle);
                    }
                }
                catch (Exception e){
                    MakeLog.exception(e);
                }
            }
            if(cursor != null) cursor.close();
            sqLiteDatabase.close();
        }
        return null;
    }


    /*
    * multiple record getter operations
    * */
    public ArrayList<LabelData> getLabels(){
        // Callers get an empty list, not null, when there are no labels or no database.
        ArrayList<LabelData> list = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        if(sqLiteDatabase != null){
            String query = "SELECT * FROM " + AppTables.LABEL_TABLE;
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            if(cursor != null && cursor.getCount() > 0){
                try {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        int id = cursor.getInt(cursor.getColumnIndex(AppCols.ID));
                        String labelTitle = cursor.getString(cursor.getColumnIndex(AppCols.LABEL_TITLE));
                        list.add(new LabelData(id, labelTitle));
                        // Without this step isAfterLast never becomes true and the loop would not
                        // end.
                        cursor.moveToNext();
                    }
                }
                catch (Exception e){
                    // Rows read before the failure stay in the list, so a partial list is
                    // returned.
                    MakeLog.exception(e);
                }
            }
            if(cursor != null) cursor.close();
            sqLiteDatabase.close();
        }
        else{
            MakeLog.error(TAG, "NULL database.");
        }
        return list;
    }
    /**
     * Returns the phones whose PHONE_LABEL equals labelId, or an empty list.
     */
    public ArrayList<PhoneData> getPhoneNumbersOfLabel(int labelId){
        String query = (
                "SELECT * FROM " + AppTables.PHONE_NUMBER_TABLE + " "
                + "WHERE " + AppCols.PHONE_LABEL + "=" + labelId
        );
        ArrayList<PhoneData> list = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        if(sqLiteDatabase != null){
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            if(cursor != null && cursor.getCount() > 0){
                try {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        int recordId = cursor.getInt(cursor.getColumnIndex(AppCols.ID));
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(AppCols.PHONE_NUMBER));
                        String phoneNumberOwner = cursor.getString(cursor.getColumnIndex(AppCols.PHONE_NUMBER_OWNER));
                        String phoneTelCode = cursor.getString(cursor.getColumnIndex(AppCols.PHONE_TEL_CODE));
                        // labelId comes from the argument rather than the row, which is the same
                        // value because the query filters on it; the order here is record ID,
                        // number, owner, label, telephone code.
                        list.add(new PhoneData(
                                recordId,
                                phoneNumber,
                                phoneNumberOwner,
                                labelId,
                                phoneTelCode
                        ));
                        cursor.moveToNext();
                    }
                }
                catch (Exception e){
                    MakeLog.exception(e);
                }
            }
            if(cursor != null) cursor.close();
            sqLiteDatabase.close();
        }
        else{
            MakeLog.error(TAG, "NULL database.");
        }
        return list;
    }

}
