/*
 * Checks the log table through a Room database built with DatabaseCallback and installed as
 * AppDatabase.instance. Logs come back oldest first, up to the given limit, delete removes one,
 * and the status LiveData ends up true.
 */
package com.c.ao.nima.db

import android.os.Looper
import androidx.room.Room
import app.stats.Memory
import com.c.ao.nima.db.entity.LogEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    @Test
    fun logsAreStoredReadOldestFirstAndDeleted() {
        val app = RuntimeEnvironment.getApplication()
        Memory.getInstance().onCreate(app)
        // Main-thread queries are allowed because the DAO calls run directly on the test thread.
        val db = Room.databaseBuilder(app, AppDatabase::class.java, "com.barbour.sdk.vpn")
            .addCallback(DatabaseCallback()).allowMainThreadQueries().build()
        AppDatabase.instance = db
        val dao = db.getLogDao()
        dao.insert(LogEntity("connectStart", "a"))
        dao.insert(LogEntity("disconnect", "b"))

        val logs = dao.getLogs(10)
        assertEquals(listOf("a", "b"), logs.map { it.block })
        assertEquals(listOf("connectStart"), dao.getLogs(1).map { it.type })
        dao.delete(logs[0])
        assertEquals(listOf("b"), dao.getLogs(10).map { it.block })

        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, db.getStatusLiveData().value)
        db.close()
        // The instance is cleared after closing, so the closed database is not left in the
        // singleton for later tests.
        AppDatabase.instance = null
    }
}
