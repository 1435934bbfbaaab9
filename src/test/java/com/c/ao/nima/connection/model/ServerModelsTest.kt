/*
 * Checks the JSON mapping, the Parcel copy and the derived values of ServersList.Server, PingVo
 * and ServerQuality, using plain Gson.
 */
package com.c.ao.nima.connection.model

import android.os.Parcel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerModelsTest {
    @Test
    fun serverListReadsTheShortJsonNamesAndParcelsWithoutTheUnavailableFlag() {
        val list = Gson().fromJson(
            """{"e":0,"sl":[{"id":7,"conf":"c","204":"http://127.0.0.1/204","ss":"90"}]}""",
            ServersList::class.java
        )
        assertEquals(0, list.errno)
        val server = list.data!![0]
        // The short keys map as follows: e to errno, sl to data, 204 to link and ss to rating,
        // which stays a string.
        assertEquals(listOf(7, "c", "http://127.0.0.1/204", "90"), listOf(server.serverId, server.config, server.link, server.rating))

        server.unavailable = true
        val parcel = Parcel.obtain()
        server.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = ServersList.Server.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals("http://127.0.0.1/204", copy.link)
        // The flag set before writing comes back false, yet the copy still equals the original, so
        // equality does not look at unavailable.
        assertFalse(copy.unavailable)
        assertEquals(server, copy)
    }

    @Test
    fun pingReadsWaitingAsRatingOnTheNonLinearScale() {
        val ping = Gson().fromJson("""{"status":1,"group":1,"waiting":50}""", PingVo::class.java)
        assertTrue(ping.isAvailable)
        assertTrue(ping.isPremium)
        assertEquals(50, ping.rating)
        // Status 1 reads as available and group 1 as premium. The raw rating of 50 maps to a
        // realRating of 37, while 100 maps to 100.
        assertEquals(37, ping.realRating)
        assertEquals(100, PingVo(0, 0, 100).realRating)
        assertFalse(PingVo(0, 2, 100).isAvailable)
    }

    @Test
    fun aServerIsOverloadedOnlyAboveALoadOf60() {
        // A load of exactly 60 is not overloaded, so the bound is strict.
        assertEquals(listOf(false, false, true), listOf(10, 60, 90).map { ServerQuality(50, it).isOverLoaded })
    }
}
