/*
 * Holds the column names that AppDB uses in both table definitions and in every insert, update,
 * delete and query.
 */
package com.welvotor.sendsdirect.app_db;

public class AppCols {

    // column names
    public static final String LABEL_TITLE = "label_t";
    public static final String ID = "id";
    public static final String PHONE_LABEL = "p_label";
    public static final String PHONE_NUMBER = "p_number";
    public static final String PHONE_NUMBER_OWNER = "p_owner";
    public static final String PHONE_TEL_CODE = "p_tel_code";

}
