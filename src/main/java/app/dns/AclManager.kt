package app.dns

import com.miderex.core.BaseVpnService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The domain ACL: each host the DNS server resolved in bypass or pass mode, with its address and
 * its state in the native proxy's ACL (DomainName.status: 0 not in it, 1 to add, 2 in it, 3 to
 * remove). ProtectWorker hands the pending changes to the native proxy in its protect replies.
 */
object AclManager {

    fun interface Callback {
        fun onStateChanged(state: Int)
    }

    @JvmField
    val domains: MutableList<DomainName> = CopyOnWriteArrayList()

    val entries: List<DomainName> get() = domains

    /** The pending DomainClearTask, cancelled by each add or update. */
    @JvmField
    var job: Job? = null

    val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    val protectWorkerRunning = AtomicBoolean(false)
    val addPending = AtomicBoolean(false)
    val removePending = AtomicBoolean(false)

    /** 0: removals send their addresses; otherwise a removal clears the native ACL (reply 3). */
    var removeMode = 0

    /** Told the reply tag of each ACL change the native proxy took. */
    val listeners: MutableList<Callback> = CopyOnWriteArrayList()

    val bypassIps: List<DomainName> get() = domains.filter { it.status == 1 }
    val removedIps: List<DomainName> get() = domains.filter { it.status == 3 }

    fun isAdding(): Boolean = bypassIps.isNotEmpty()

    fun update(entry: DomainName, status: Int) {
        entry.status = status
    }

    fun isBypass(): Boolean = BaseVpnService.useLocalProxy

    fun bypassHosts(): Collection<String> = BypassOrPassList.getInstance().ips

    fun passHosts(): Collection<String> = BypassOrPassList.getInstance().ips

    /**
     * Records that host resolved to ip (listed: the host is on the bypass or pass list); true when
     * the native ACL must be told. The domains are cleared once no host was added for their
     * longest TTL.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun addHost(host: String, listed: Boolean, ip: String, ttl: Long): Boolean =
        withContext(dispatcher) {
            (AddOrUpdateDomainAction(host, listed, ip, ttl, null).invoke(this, null) as Boolean).also {
                job = GlobalScope.launch(dispatcher) { DomainClearTask().run() }
            }
        }

    fun setMode(mode: Int) {
        removeMode = mode
    }

    /** Asks the next protect reply to carry the pending additions, or with remove the removals. */
    fun applyRules(remove: Boolean = false) {
        (if (remove) removePending else addPending).set(true)
    }

    fun findRules(host: String): List<DomainName> =
        domains.filter { it.host == host || it.host.endsWith(".$host") }

    /** Forgets an entry, so the host's next answer records it under the lists as they are now. */
    fun removeRule(rule: DomainName): Boolean = domains.remove(rule)

    fun updateRules(apply: Boolean, status: Int) {
        if (apply) applyRules()
    }
}
