/*
 * Defines a Room row for a queued log record. The type and block values are stored in columns,
 * Room assigns the id on insert, and time defaults to the current epoch milliseconds. The upload
 * url is derived from type when the object is built and is not stored.
 */
package com.c.ao.nima.db.entity

import app.network.Prefs

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import java.util.Calendar
import java.util.TimeZone

import converter.Converters

@Keep
@Entity(tableName = "Log")
@TypeConverters(Converters::class)
data class LogEntity(
    @ColumnInfo(name = "t_qq_1")
    var type: String,
    @ColumnInfo(name = "t_qq_2")
    var block: String
) {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    /**
     * The millisecond value is the same whatever time zone is given, and Room overwrites it with
     * the stored column when reading.
     */
    @ColumnInfo(name = "t_qq_3")
    var time: Long = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time.time

    // Upload endpoint for this log type, null for unknown types
    @Ignore
    val url: String? = when (type) {
        "sdkInitCount" -> Prefs.settings.baseUrl().plus("/act")
        "realtimeTraffic" -> Prefs.settings.baseUrl().plus("/con2")
        "connectStart" -> Prefs.settings.baseUrl().plus("/cstart")
        "connOverview" -> Prefs.settings.baseUrl().plus("/conn")
        "disconnect" -> Prefs.settings.baseUrl().plus("/disc")
        "apiCall" -> Prefs.settings.baseUrl().plus("/api")
        else -> null
    }
}
