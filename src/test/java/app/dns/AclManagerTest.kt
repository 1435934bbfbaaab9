/*
 * Tests AclManager's host bookkeeping. addHost returns true when an address has to be passed to
 * the native ACL, update sets an entry's status, and the job clears domains once their TTL (1
 * here) has passed.
 */
package app.dns

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AclManagerTest {
    @After
    fun tearDown() {
        // AclManager's state is shared, so the job and the domains are reset between tests.
        AclManager.job?.cancel()
        AclManager.domains.clear()
    }

    @Test
    fun eachAddressIsToldToTheNativeAclOnceAndTheDomainsClearAfterTheirTtl() = runBlocking {
        assertTrue(AclManager.addHost("a.test", true, "10.0.0.1", 1))
        val entry = AclManager.bypassIps.single()
        // After update sets status 2 on the entry, adding the same host and address again returns
        // false.
        AclManager.update(entry, 2)
        assertFalse(AclManager.addHost("a.test", true, "10.0.0.1", 1))
        // another host on an address the ACL already holds
        assertFalse(AclManager.addHost("b.test", true, "10.0.0.1", 1))
        assertEquals(listOf(2, 2), AclManager.domains.map { it.status })
        // a host taken off the list leaves the ACL
        assertTrue(AclManager.addHost("a.test", false, "10.0.0.1", 1))
        assertEquals(listOf(entry), AclManager.removedIps)
        // Joining the TTL job waits until the domains have expired.
        AclManager.job!!.join()
        assertTrue(AclManager.domains.isEmpty())
    }
}
