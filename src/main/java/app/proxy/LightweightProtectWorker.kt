/*
 * Serves a filesystem unix socket at unixSocketPath and accepts one client at a time while running
 * holds true. Each client sends one byte with file descriptors attached. The first descriptor goes
 * to VpnService.protect and is then closed locally. The client gets one reply byte, 0 for success
 * and 1 for failure, and its connection is closed.
 */
package app.proxy

import android.annotation.SuppressLint
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.os.Build
import android.system.ErrnoException
import android.system.Os
import domain.DomainResolver
import java.io.File
import java.io.FileDescriptor
import java.io.IOException
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay

/**
 * 接收本地 unix socket 传来的 fd 并调用 VpnService.protect 保护
 */
internal class LightweightProtectWorker(
    val vpnService: VpnService,
    val unixSocketPath: File,
) {
    var running = AtomicBoolean(true)

    /**
     * Reflective handle on FileDescriptor's hidden getInt$ method, used to read a descriptor's
     * integer number; it is looked up once, when the first descriptor arrives.
     */
    @get:SuppressLint("DiscouragedPrivateApi")
    val getIntMethod by lazy { FileDescriptor::class.java.getDeclaredMethod("getInt\$") }

    val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    var job: kotlinx.coroutines.Job? = null

    @Suppress("DEPRECATION")
    suspend fun looper() {
        val localSocket = LocalSocket()
        val pathMessage = { "unixSocketPath->${unixSocketPath.absolutePath}" }
        // A leftover socket file at this path would make bind fail, so it is removed first.
        unixSocketPath.delete()
        localSocket.bind(LocalSocketAddress(unixSocketPath.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))

        var bindSocket: LocalSocket? = localSocket
        // If no server socket can be built on the bound descriptor, looper returns without serving
        // anything.
        var server = try {
            LocalServerSocket(bindSocket!!.fileDescriptor)
        } catch (e: Exception) {
            return
        }

        var conn: LocalSocket? = null

        try {
            // Comparing true with true changes nothing and only reads the flag, so the loop ends
            // once running becomes false.
            while (running.compareAndSet(true, true)) {
                try {
                    conn = server.accept()
                } catch (e: Exception) {
                    val acceptFailMessage = { "server accept fail with e=${e.message}" }
                    // An accept error whose message contains "ebadf" in any case is retried after
                    // 400 ms on a new server socket over the same bound descriptor. Any other
                    // error simply loops back to accept.
                    val retryNotError = e.message?.lowercase(Locale.ENGLISH)?.contains("ebadf") == true
                    if (retryNotError && running.compareAndSet(true, true)) {
                        delay(400)
                        server = LocalServerSocket(bindSocket!!.fileDescriptor)
                        continue
                    }
                    // No client came; the last one is already closed.
                    continue
                }

                // A client that fails its first read ends only its own exchange.
                val ascii = try { conn?.inputStream?.read() } catch (e: IOException) { conn?.let { DomainResolver.closeQuietly(it, "read fail") }; continue }
                // A zero byte closes the client, and the loop breaks if running has turned false.
                when (ascii) {
                    0 -> {
                        val acceptMessage = { "start accept server=$server thread=${Thread.currentThread().id} end" }
                        conn?.let { DomainResolver.closeQuietly(it, "invoke end") }
                        if (!running.compareAndSet(true, true)) {
                            break
                        }
                    }
                }

                val fds = conn?.ancillaryFileDescriptors
                val size = fds?.size
                // Only the first ancillary descriptor is used. With none attached, invokeFd stays
                // null and success is false.
                val fd = fds?.let { it.firstOrNull() }
                val invokeFd = fd?.let { getIntMethod(it) as Int }

                val success = if (invokeFd != null) vpnService.protect(invokeFd) else false
                if (!success) {
                    val protectFailMessage = { "got ascii char: ${ascii?.toChar()} size is $size invokeFd is $invokeFd success is $success" }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        // Closes this process's copy of the received descriptor. Os.close needs
                        // API 21, which is why the version check is there.
                        fd?.let { Os.close(it) }
                    } catch (ignore: ErrnoException) {
                    }
                }

                try {
                    // The reply is written and the connection closed in finally, even if the write
                    // throws.
                    conn?.outputStream?.write(if (success) 0 else 1)
                } catch (ignore: Exception) {
                } finally {
                    conn?.let { DomainResolver.closeQuietly(it, "LWProtectWorker") }
                }
            }
            // 停止运行后关闭 server 与当前连接
            server.close()
            conn?.close()
        } catch (e: Exception) {
        }
    }
}
