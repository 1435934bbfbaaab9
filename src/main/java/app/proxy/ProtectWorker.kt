/*
 * Runs a local Unix-socket server that takes socket descriptors from clients, exempts each from
 * the VPN through VpnService.protect, and replies with a status code that can carry pending ACL
 * address changes. looper accepts one client at a time. For each client it reads one byte,
 * protects the first descriptor the client attached, closes this process's copy of it, writes the
 * reply and closes the client. The running flag and the coroutine's active state decide when the
 * loop stops. findUsableNetwork separately picks a physical, unrestricted, non-VPN network with
 * internet access.
 */
package app.proxy

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.VpnService
import android.os.Build
import android.system.ErrnoException
import android.system.Os
import app.dns.AclManager
import domain.DomainResolver
import app.traffic.LocalSockets
import com.miderex.core.BaseVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.io.FileDescriptor
import java.io.IOException
import java.lang.reflect.Method
import java.net.InetAddress
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class ProtectWorker(
    val context: Context,
    private val vpnService: VpnService
) : CoroutineScope {

    override val coroutineContext get() = Dispatchers.Default + Job()

    var job: Job? = null
    /**
     * The loop reads this through compareAndSet(true, true), which returns true only while the
     * flag is true and never changes it.
     */
    var running = AtomicBoolean(true)

    // Reads the raw descriptor number of a FileDescriptor.
    @delegate:SuppressLint("DiscouragedPrivateApi")
    private val getIntMethod: Method by lazy { FileDescriptor::class.java.getDeclaredMethod("getInt$") }

    companion object NetworkFinder {
        /**
         * Returns the first network that has internet and not-restricted capability, does not use
         * VPN transport, is marked not-VPN, and uses Wi-Fi, cellular or Ethernet transport. It
         * returns null when the service is missing, the network list is null or no network
         * qualifies.
         */
        fun findUsableNetwork(context: Context): Network? {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return null

            for (network in cm.allNetworks ?: return null) {
                val caps = DomainResolver.getNetworkCapabilities(cm, network)

                val cm2 = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                // Capabilities are fetched a second time here, and only this result decides the
                // checks. The earlier caps value appears only in the message text.
                val current = cm2?.let { DomainResolver.getNetworkCapabilities(it, network) }

                val hasInternet = current?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
                val notRestricted = current?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED) ?: false
                val notVpn = current?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN) ?: false

                val isNetwork = current?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
                        || current?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
                        || current?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ?: false
                val passedVpn = current?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false


                // All five checks must hold. For example, a Wi-Fi network with internet that also
                // reports VPN transport fails.
                val isCurrentNetwork =
                    isNetwork && hasInternet && notRestricted && !passedVpn && notVpn

                {
                    "current network[$network] ${if (isCurrentNetwork) "passed" else "failed"} capabilities=$caps"
                }

                if (isCurrentNetwork)
                    return network
            }
            return null
        }
    }

    suspend fun looper() {
        val address = LocalSockets.INSTANCE.getProtectFile(context)
        val server = LocalSocket()

        // A socket file left at this path from an earlier run would make bind fail, so it is
        // removed first.
        address.delete()
        server.bind(LocalSocketAddress(address.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
        try {

            // Wraps the already-bound descriptor in a listening server, so the socket lives at a
            // filesystem path instead of the abstract namespace.
            var serverSocket = LocalServerSocket(server.fileDescriptor)
            var socket: LocalSocket? = null
            while (running.compareAndSet(true, true) && currentCoroutineContext().isActive) {
                try {
                    socket = serverSocket.accept()
                } catch (e: Exception) {
                    {
                        "server accept fail with e=${e.message}"
                    }
                    // An accept failure whose message mentions EBADF means the server descriptor
                    // went bad. While still running, the loop waits 400 ms and wraps the same
                    // bound descriptor again.
                    val closed = e.message?.lowercase(Locale.ENGLISH)?.contains("ebadf") ?: false
                    if (closed) {
                        if (running.compareAndSet(true, true)) {
                            delay(400)
                            serverSocket = LocalServerSocket(server.fileDescriptor)
                            continue
                        }
                    }
                    // No client came; the last one is already closed.
                    continue
                }

                // A client that fails its first read ends only its own exchange.
                val result = try { socket?.inputStream?.read() } catch (e: IOException) { socket?.let { DomainResolver.closeQuietly(it, "read fail") }; continue }
                // A zero first byte closes the client. The loop breaks only when running is
                // already false; otherwise the steps below still run on the closed socket.
                if (result == 0) {
                    {
                        "start accept server=${serverSocket} thread=${Thread.currentThread().id} end"
                    }
                    socket?.let { DomainResolver.closeQuietly(it, "invoke end") }
                    if (running.compareAndSet(true, true).not()) {
                        break
                    }
                }

                val files = socket?.ancillaryFileDescriptors
                val size = files?.size
                val asciiChar = result?.toChar()
                // Only the first descriptor the client attached is used; any others are ignored.
                val fileDescriptor: FileDescriptor? = files?.firstOrNull()

                // Yields the raw int number of the descriptor, which is what protect takes.
                val invokeFd: Int? = fileDescriptor?.let { getIntMethod.invoke(it) as Int }

                var success = false
                // If no descriptor arrived, protect is never called and success stays false, so
                // every reply below becomes 127.
                if (!success && invokeFd != null)
                    success = vpnService.protect(invokeFd)

                if (!success) {
                    {
                        "got ascii char: $asciiChar size is $size invokeFd is $invokeFd success is $success"
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        // The received descriptor is this process's own copy, so closing it after
                        // protect leaves the client's socket open. A close error is ignored.
                        if (fileDescriptor != null) Os.close(fileDescriptor)
                    } catch (ignored: ErrnoException) { }
                }

                try {
                    val ips = AclManager.bypassIps
                    val removeIps = AclManager.removedIps
                    // Each pending flag is read and then cleared, so a later client does not see
                    // the same request again.
                    var addPending = AclManager.addPending.get()
                    AclManager.addPending.compareAndSet(true, false)
                    var removePending = AclManager.removePending.get()
                    AclManager.removePending.compareAndSet(true, false)
                    // isAdding chooses which list is checked. With that list empty and neither
                    // flag set, the reply is a single byte: 0 if protect succeeded, 127 if not.
                    if ((if (AclManager.isAdding()) ips else removeIps).isEmpty() && !addPending && !removePending) {
                        socket?.outputStream?.write(if (success) 0 else 127)
                    }
                    else if (ips.isNotEmpty() || addPending) {
                        // At most ten addresses are sent per exchange. Each address sent is marked
                        // with state 2 through AclManager.update.
                        val chunked = ips.take(10)
                        // Reply code is chunk count times 10 plus a mode tag: 1 for bypass mode, 4 for
                        // remote proxy, else 0. For example, 3 chunks in bypass mode gives 31. Raw
                        // address bytes follow, 4 for IPv4 and 16 for IPv6.
                        val bypass = chunked.size * 10 + (if (BaseVpnService.inBypassMode) 1
                                                            else if (BaseVpnService.useRemoteProxy) 4
                                                            else 0)
                        socket?.outputStream?.write(if (success) bypass else 127)
                        for (ip in chunked) {
                            // When protect failed, no address bytes follow the 127 reply, and no
                            // entry is updated.
                            if (!success) continue
                            val address = InetAddress.getByName(ip.ip).address
                            socket?.outputStream?.write(address, 0, address.size)
                            AclManager.update(ip, 2)
                        }
                        {
                            "add ${if (BaseVpnService.inBypassMode) "bypass" else "pass"} ip ${chunked.joinToString(" ") { it.host }}  to acl"
                        }

                        // Listeners get the same mode tag as the reply code. Nothing is sent when
                        // protect failed or neither mode is on.
                        val notify = if (success) {
                            if (BaseVpnService.inBypassMode) 1 else if (BaseVpnService.useRemoteProxy) 4 else 0
                        } else 0

                        if (notify != 0) {
                            for (listener in AclManager.listeners) {
                                listener.onStateChanged(
                                    notify
                                )
                            }
                        }
                    }
                    else if (removeIps.isNotEmpty() || removePending) {
                        if (AclManager.removeMode == 0) {
                            val chunked = removeIps.take(10)
                            // Uses the same chunk-count-times-10 scheme as the add reply, but with
                            // removal tags: 2 in bypass mode, 5 for remote proxy, else 0. For
                            // example, 4 addresses in bypass mode give 42.
                            val bypass = chunked.size * 10 + (if (BaseVpnService.inBypassMode) 2
                                                                else if (BaseVpnService.useRemoteProxy) 5
                                                                else 0)
                            socket?.outputStream?.write(if (success) bypass else 127)
                            for (ip in chunked) {
                                if (!success) continue
                                val address = InetAddress.getByName(ip.ip).address
                                socket?.outputStream?.write(address, 0, address.size)
                                // Each address sent is set back to state 0.
                                AclManager.update(ip, 0)
                            }
                            {
                                "remove bypass sent ${chunked.joinToString(" ") { it.host }}  to acl"
                            }

                            // This only reports that the current chunk held every remaining
                            // removal.
                            if (removeIps.size - chunked.size <= 0) {
                                {
                                    "remove all bypassed ips"
                                }
                            }
                        } else {
                            // In this mode the reply is the single code 3 with no address bytes,
                            // and every entry in removeIps, not only ten, is set to state 0.
                            socket?.outputStream?.write(if (success) 3 else 127)
                            for (ip in removeIps) {
                                if (!success) continue
                                AclManager.update(ip, 0)
                            }
                            {
                                "remove all bypassed host"
                            }

                        }
                    }
                } catch (ex: Exception) {
                } finally {
                    // The client is closed after each exchange, even when writing the reply threw.
                    socket?.let { DomainResolver.closeQuietly(it, "protect worker end!") }
                }
            }


            // Runs only after the loop has ended through its condition or the break.
            serverSocket.close()
            socket?.close()
        } catch (error: Exception) {
            // The caller clears its running flag on a failure.
            throw error
        }
    }
}
