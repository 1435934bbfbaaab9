/*
 * Formats the proxy host and port, whether the created flag is set, and the milliseconds since
 * startTime; a start of 1000 read at 1250 ends in 250.
 */
package app.proxy

import kotlin.jvm.internal.Ref

class ProcessStatusMessage(private val dns: DnsForwarder, private val created: Ref.BooleanRef, private val startTime: Long) {
    operator fun invoke(): String = dns.proxy.host + "-" + dns.proxy.port + " process has" + (if (created.element) "" else "not") + " been created in " + (System.currentTimeMillis() - startTime)
}
