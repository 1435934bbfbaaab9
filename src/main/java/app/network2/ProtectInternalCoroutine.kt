/*
 * Tries to protect a socket through the given protector. If that fails, it binds the socket to the
 * first network the protector deems usable, and the whole attempt is capped at 3000 ms.
 */
package app.network2

import android.net.Network
import app.stats.Memory
import java.net.Socket
import java.net.SocketAddress
import java.net.SocketException
import kotlinx.coroutines.withTimeout

suspend fun protectInternalCoroutine(protector: ProtectedSocket, socket: Socket, address: SocketAddress) {
    // If the attempt runs past 3000 ms, the block is cancelled with a
    // TimeoutCancellationException.
    withTimeout(3000) {
        val isProtected = protector.protectSocket(socket)
        if (!isProtected) {
            val instance = Memory.getInstance()
            val cm = instance.getConnectivityManager()
            var networkForSocket: Network? = null
            val allNetworks = cm?.allNetworks
            if (cm != null && allNetworks != null) {
                val usableNetworks: MutableList<Network> = allNetworks.filter {
                    ProtectedSocket.isNetworkUsable(protector, it)
                }.toMutableList()
                if (usableNetworks.isNotEmpty()) {
                    networkForSocket = usableNetworks.firstOrNull()
                    if (networkForSocket != null) {
                        try {
                            if (socket.isClosed) {
                                // This returns from the whole withTimeout block, so the check
                                // below is skipped and no exception is raised.
                                return@withTimeout
                            }
                            networkForSocket.bindSocket(socket)
                        } catch (e: Exception) {
                            // binding failures are ignored; the socket keeps its default route
                        }
                    }
                }
            }
            if (networkForSocket == null) {
                // This is reached only when no ConnectivityManager, network list or usable network
                // was found; a failed bind alone never throws.
                throw SocketException("no available network")
            }
        }
    }
}
