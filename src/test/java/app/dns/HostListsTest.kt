/*
 * Checks the three host lists with the same cases: one host added under mode 1 and another under
 * mode 2, then five lookups that must match only the exact host or its subdomain, in the right
 * mode. The lists are singletons, so tearDown empties each one and clears useLocalProxy after
 * every test to keep later tests independent.
 */
package app.dns

import com.miderex.core.BaseVpnService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HostListsTest {
    @After
    fun tearDown() {
        BaseVpnService.useLocalProxy = false
        LocalHostList.getInstance().resetHost()
        RemoteHostList.getInstance().resetHost()
        BypassOrPassList.getInstance().resetHost()
    }

    /** An entry matches itself and its subdomains, and only in the mode it was added in. */
    @Test
    fun entriesMatchTheirHostAndItsSubdomainsInTheirMode() {
        BaseVpnService.useLocalProxy = true
        LocalHostList.getInstance().addHost("example.test", 1)
        RemoteHostList.getInstance().addHost("example.test", 1)
        BypassOrPassList.getInstance().addIp("example.test", 1)
        RemoteHostList.getInstance().addHost("other.test", 2)
        // All three lookups have the shape (host, mode) -> Boolean, so one loop checks them
        // against the same expectations; badexample.test shows that a plain string suffix is not a
        // match.
        val lists = listOf<(String, Int) -> Boolean>(LocalHostList.getInstance()::matchesIp,
            RemoteHostList.getInstance()::matchesIp, BypassOrPassList.getInstance()::containsIp)
        for (matches in lists) {
            assertEquals(listOf(true, true, false, false, false),
                listOf(matches("example.test", 1), matches("www.example.test", 1), matches("badexample.test", 1),
                    matches("example.test", 2), matches("other.test", 1)))
        }
    }
}
