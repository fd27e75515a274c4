/*
 * Names of the two tables that AppDB creates, drops and queries.
 */
package com.welvotor.sendsdirect.app_db;

public class AppTables {

    // table names
    public static final String LABEL_TABLE = "label_tb";
    public static final String PHONE_NUMBER_TABLE = "phone_number_tb";

}
