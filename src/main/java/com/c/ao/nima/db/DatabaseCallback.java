package com.c.ao.nima.db;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Reports the database as there once its file has been created.
 */
public class DatabaseCallback extends RoomDatabase.Callback {
    @Override
    public void onCreate(@NonNull SupportSQLiteDatabase db) {
        AppDatabase.instance.getStatusLiveData().postValue(true);
    }
}
