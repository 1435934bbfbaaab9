/*
 * Parses server lists with MyGsonFactory.adaptedGson and checks what it produces: one city entry
 * per server, a group id per list, the mcc map and validity. countOf is checked on objects built
 * directly.
 */
package com.c.ao.nima.connection.model

import com.c.ao.nima.MyGsonFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AllServers2Test {
    private fun parse(json: String) = MyGsonFactory.adaptedGson.value.fromJson(json, AllServers2::class.java)

    @Test
    fun factorySplitsCitiesPerServerAndTagsTheirGroup() {
        val servers = parse(
            """{"code":1,"port":800,"time":5,"mcc":{"310":[1]},
              "normalServers":[{"cityId":1,"cityName":"Dallas","serversList":[{"id":11,"conf":"a"},{"id":12,"conf":"b"}]}],
              "premiumServers":[{"cityId":2,"serversList":[{"id":21}]}],
              "adsServers":[{"cityId":3,"serversList":[{"id":31}]}],
              "vipServers":[{"cityId":4,"serversList":[{"id":41}]}]}"""
        )
        // City 1 holds servers 11 and 12, so it comes back as two entries with one server each.
        assertEquals(listOf(11, 12), servers.normalServers!!.map { it.serversList!!.single().serverId })
        // The group ids follow the JSON key, not the list position: normal gets 1, premium 2, ads
        // 4 and vip 3.
        assertEquals(listOf(1, 2, 4, 3), listOf(servers.normalServers, servers.premiumServers, servers.adsServers, servers.vipServers).map { it!![0].groupId })
        assertTrue(servers.premiumServers!![0].isPremium)
        assertEquals(listOf(1), servers.mcc!!["310"])
        assertTrue(AllServers2.isValid(servers))
        assertEquals(listOf(11, 12), servers.toServersList().normalServers!!.map { it.serverId })

        val noNormal = parse("""{"normalServers":[],"premiumServers":[{"cityId":2,"serversList":[{"id":21}]}]}""")
        // A list that has premium servers but no normal ones is not valid.
        assertFalse(AllServers2.isValid(noNormal))
        assertFalse(AllServers2.isValid(null))
    }

    @Test
    fun qualityCountsTheGroupsThatHoldCities() {
        val city = CityWithOneServerVo(1, emptyList(), null, null, null, null, false, 1)
        assertEquals(4, AllServers2.countOf(AllServers2(0, 0, listOf(city), listOf(city), listOf(city), listOf(city), null, 0)))
        // An empty list counts the same as null, so only the two groups that hold a city are
        // counted.
        assertEquals(2, AllServers2.countOf(AllServers2(0, 0, listOf(city), emptyList(), null, listOf(city), null, 0)))
        assertEquals(0, AllServers2.countOf(null))
    }
}
