package com.c.ao.nima.db;

import androidx.lifecycle.MutableLiveData;
import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.c.ao.nima.db.entity.LogEntity;

/**
 * The VPN core's database of reports to upload. statusLiveData turns true once the database file
 * exists.
 */
@Database(entities = {LogEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public static AppDatabase instance;

    private final MutableLiveData<Boolean> statusLiveData = new MutableLiveData<>();

    public abstract LogDao getLogDao();

    public MutableLiveData<Boolean> getStatusLiveData() {
        return statusLiveData;
    }
}
