package app.dns

import kotlinx.coroutines.delay

class DomainClearTask {

    suspend fun run() {
        val domains = AclManager.domains
        if (domains.size == 0) return
        // Wait for the longest TTL among the cached domains before clearing them
        val max = domains.stream().mapToLong { domain -> domain.ttl }.max()
        // ttl is in seconds, so a largest ttl of 30 gives a 30000 ms delay.
        delay(max.orElse(0L) * 1000)
        if (domains.size > 0) {
            domains.clear()
        }
    }


}
