/*
 * Room access to the Log table: one-row inserts, reads of up to count rows in ascending id order,
 * and deletes matched by primary key.
 */
package com.c.ao.nima.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.c.ao.nima.db.entity.LogEntity;

import java.util.List;

/**
 * The stored reports that wait for their upload.
 */
@Dao
public interface LogDao {
    @Insert
    void insert(LogEntity log);

    @Query("SELECT * FROM Log ORDER BY id LIMIT :count")
    List<LogEntity> getLogs(int count);

    @Delete
    void delete(LogEntity log);
}
