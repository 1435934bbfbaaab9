/*
 * Answers one DNS query by choosing between a remote lookup through the SOCKS5 resolver and a
 * reply built on the device. resolveBuffer first prepares a lazy deferred wrapping
 * RemoteResolveCoroutine. It then checks, in order, the opcode, two special host names, resolver
 * and network state, IPv6 support, junk names, static host tables and bypass rules. Each branch
 * either awaits that deferred or cancels it and writes its own reply into the shared buffer. The
 * outcome also reaches the caller through the Ref cells, which the branches set as side effects.
 */
package app.dns

import app.proxy.ProtectWorker
import com.miderex.core.BaseVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import org.xbill.DNS.Message
import org.xbill.DNS.Opcode
import org.xbill.DNS.Rcode
import org.xbill.DNS.Type
import java.io.IOException
import java.net.InetAddress
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

/**
 * Holds Ref cells owned by the caller, so flags such as resolving, done, remote-used and
 * known-host, and the parsed host name, can be read after resolveBuffer returns; buffer is passed
 * both to the remote lookup and to every locally written reply.
 */
class Socks5DnsResolveCoroutine(
    private val scope: CoroutineScope,
    private val query: Message,
    private val resolving: Ref.BooleanRef,
    private val doneFlag: Ref.BooleanRef,
    private val host: Ref.ObjectRef<String>,
    private val buffer: ByteBuffer,
    private val resolver: Dns2Socks5Client,
    private val remoteFlag: Ref.BooleanRef,
    private val knownHostFlag: Ref.BooleanRef,
    private val defaultFlag: Ref.BooleanRef,
    private val startTime: Long
) {
    /**
     * Returns either the remote lookup's buffer or a reply written into buffer; local branches
     * clear the buffer before writing into it.
     */
    suspend fun resolveBuffer(): ByteBuffer? {
        // Remote resolving through the SOCKS5 server, only started when awaited
        val remote = scope.async(start = CoroutineStart.LAZY) {
            val (addressForRemoteResolving, flag) = RemoteResolveCoroutine(
                resolver,
                query,
                buffer,
            ).run()
            // Runs only if the deferred is awaited, so branches that cancel it leave remoteFlag as
            // they set it themselves.
            remoteFlag.element = flag
            addressForRemoteResolving
        }

        try {
            // Non-QUERY opcodes skip every local rule and go straight to the remote lookup.
            if (query.header.opcode != Opcode.QUERY) {
                resolving.element = false
                doneFlag.element = true
                return remote.await()
            }

            val domain = query.question
            // A query without a question throws on the next line, and the catch block then answers
            // SERVFAIL.
            val isIpv6Query = domain != null && domain!!.type == Type.AAAA
            host.element = domain!!.name.toString(true)

            // A name with no dot, such as a bare single label, counts as junk and later gets
            // NXDOMAIN.
            val isJunk = !host.element.contains(".")
            var inetAddresses: List<InetAddress>

            // Matched case-insensitively; AAAA queries get an empty address list, any other type
            // gets dnsServerAddresses.
            if (host.element.equals("VB2LIGHT", ignoreCase = true)) {
                remote.cancelAndJoin()
                buffer.clear()
                resolving.element = false
                doneFlag.element = true
                val addrs = if (isIpv6Query) emptyList<InetAddress>() else Dns2Socks5Client.dnsServerAddresses
                val resp = Dns2Socks5Client.writeResponse(query, addrs, null, result = buffer)

                return resp
            }

            // Builds the same kind of reply as above but calls send2Local first and passes 10L as
            // an extra argument; doneFlag is not set on this path.
            if (host.element.equals("LIGHTVB2", ignoreCase = true)) {
                remote.cancelAndJoin()
                resolver.send2Local()

                buffer.clear()
                resolving.element = false
                val addrs = if (isIpv6Query) emptyList<InetAddress>() else Dns2Socks5Client.dnsServerAddresses
                val resp = Dns2Socks5Client.writeResponse(query, addrs, null, 10L, buffer)

                return resp
            }

            // Checked before the IPv6 and junk rules, so without a running resolver or a usable
            // network even junk names get SERVFAIL rather than NXDOMAIN.
            if (!resolver.running || ProtectWorker.findUsableNetwork(resolver.context) == null) {
                resolving.element = false
                doneFlag.element = true
                remoteFlag.element = false
                remote.cancelAndJoin()
                // No network: answer with a server failure
                buffer.clear()
                val failure = Dns2Socks5Client.prepareDnsResponse(query)
                failure.header.rcode = Rcode.SERVFAIL
                buffer.put(failure.toWire())
                // Sets the limit to the written length and the position to zero, so the caller
                // reads only the encoded message.
                buffer.flip()
                return buffer
            }

            if ((isIpv6Query && !resolver.proxy.ipv6) || isJunk) {
                remote.cancelAndJoin()
                resolving.element = false
                doneFlag.element = true
                buffer.clear()

                // Example: AAAA for a dotted name with IPv6 off on the proxy gives NOERROR with no
                // records; a dotless name gives NXDOMAIN for any type.
                val responseCode = if (isIpv6Query && !resolver.proxy.ipv6 && !isJunk) {
                    // Unsupported ipv6 request: empty answer
                    Rcode.NOERROR
                } else {
                    // Junk host: no such domain
                    Rcode.NXDOMAIN
                }

                return Dns2Socks5Client.writeResponse(query, emptyList(), null, 300L, buffer, responseCode)
            } else {
                // Only A queries reach the host tables and bypass rules; other types go to the
                // remote lookup.
                if (domain!!.type != Type.A) {
                    resolving.element = false
                    doneFlag.element = true
                    return remote.await()
                }

                resolver.logHost(host.element)
                knownHostFlag.element = Dns2Socks5Client.googleHosts.contains(host.element)
                val googleHosts = GoogleHosts.INSTANCE.getHosts(host.element)

                if (googleHosts != null) {
                    // InetAddress.getByName returns IP literals as they are, but a non-literal
                    // entry triggers a system lookup, and a failure there ends in the catch block;
                    // an empty list falls through to the next source.
                    inetAddresses = googleHosts.map { InetAddress.getByName(it) }
                    if (inetAddresses.isNotEmpty()) {
                        remote.cancelAndJoin()
                        buffer.clear()
                        resolving.element = false

                        val resp = Dns2Socks5Client.writeResponse(query, inetAddresses, result = buffer)

                        return resp
                    }
                }

                // Checked after the first table, so the first table wins when both contain the
                // host.
                val customDns = CustomDnsList.getInstance().getHosts(host.element)
                if (customDns != null) {
                    inetAddresses = customDns.map { InetAddress.getByName(it) }
                    if (inetAddresses.isNotEmpty()) {
                        remote.cancelAndJoin()
                        buffer.clear()
                        resolving.element = false

                        val resp = Dns2Socks5Client.writeResponse(query, inetAddresses, result = buffer)

                        return resp
                    }
                }

                // A null from resolveLocally means no local answer, so the still-pending remote
                // lookup is used as the fallback.
                if (resolver.shouldBypass(host.element) || CustomDnsList.getInstance().containsHost(host.element)) {
                    val localResult = resolver.resolveLocally(query, host.element, buffer)
                    if (localResult == null) {
                        return remote.await()
                    }
                    remote.cancelAndJoin()
                    return localResult
                } else {
                    // Every remaining path awaits the remote lookup.
                    if (resolver.useRemoteDns) {
                        return remote.await()
                    }
                    if (resolver.hostStore?.containsMatchIn(host.element) == true) {
                        return remote.await()
                    }
                    return remote.await()
                }
            }
        } catch (e: Exception) {
            // Any exception, including a timeout from the remote await, clears the flags, cancels
            // the remote job and produces a SERVFAIL reply.
            resolving.element = false
            remote.cancelAndJoin()
            doneFlag.element = true
            remoteFlag.element = false

            if (e is TimeoutCancellationException) {
                // Remote resolving timed out
            } else if (e !is CancellationException) {
                val isKnown = e is IOException
            }

            buffer.clear()
            buffer.also { buf ->
                val failure = Dns2Socks5Client.prepareDnsResponse(query)
                failure.header.rcode = Rcode.SERVFAIL
                buf.put(failure.toWire())
                buf.flip()
                return buf
            }
        }
    }

    /**
     * Picks the SOCKS5 server address and hands the query and the shared buffer to resolveRemote,
     * whose Pair carries the reply and the flag stored into remoteFlag.
     */
    class RemoteResolveCoroutine(private val resolver: Dns2Socks5Client, private val query: Message, private val buffer: ByteBuffer) {
        suspend fun run(): Pair<ByteBuffer, Boolean> {
            var inetSocketAddress = resolver.socks5Server
            if (query.header.opcode == Opcode.QUERY && query.question != null && query.question.type == Type.A) {
                query.question.name.toString(true)
                BaseVpnService.Companion
                inetSocketAddress = resolver.socks5Server
            }
            return resolver.resolveRemote(query, buffer, inetSocketAddress)
        }
    }
}
