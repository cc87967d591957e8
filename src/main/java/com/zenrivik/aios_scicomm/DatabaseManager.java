package com.zenrivik.aios_scicomm;

import android.database.sqlite.SQLiteDatabase;

/**
 * Shares one writable connection among all callers, threads included. The first openDatabase
 * opens it and the closeDatabase that balances the last open closes it. Temporary tables such as
 * temp_eabs live only as long as that connection.
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private Database helper;
    private SQLiteDatabase database;
    private int openCounter;

    /**
     * Opens nothing. Screens call this on every onCreate; the newest helper is taken only while no
     * connection is open, so a connection in use is never swapped.
     */
    public static synchronized void initializeInstance(Database helper) {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        instance.setHelper(helper);
    }

    private synchronized void setHelper(Database helper) {
        if (openCounter == 0) {
            this.helper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        openCounter++;
        if (openCounter == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        openCounter--;
        if (openCounter == 0) {
            database.close();
        }
    }
}
