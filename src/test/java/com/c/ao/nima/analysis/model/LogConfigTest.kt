/*
 * Checks two things about LogConfig: that Gson maps the short sampling keys in order onto the six
 * SampleConfig rates, and that writing to and reading from a Parcel gives an equal copy, with a
 * null sampling staying null.
 */
package com.c.ao.nima.analysis.model

import android.os.Parcel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogConfigTest {
    private fun roundTrip(config: LogConfig): LogConfig {
        val parcel = Parcel.obtain()
        config.writeToParcel(parcel, 0)
        // This rewinds to the start, since reading begins where the write left off.
        parcel.setDataPosition(0)
        return LogConfig.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun readsTheServerNamesAndKeepsEveryRateThroughAParcel() {
        val config = Gson().fromJson(
            """{"host":"http://127.0.0.1/log","sampling":{"conn":1,"disc":2,"act":3,"cstart":4,"api":5,"con2":6}}""",
            LogConfig::class.java
        )
        val expected = LogConfig("http://127.0.0.1/log", LogConfig.SampleConfig(1, 2, 3, 4, 5, 6))
        assertEquals(expected, config)
        assertEquals(expected, roundTrip(config))
        assertNull(roundTrip(LogConfig("h", null)).sampling)
    }
}
