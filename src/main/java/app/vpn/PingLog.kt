package app.vpn

import logging.Logger

/*
 * The debug log lines of the server pings: each message is built only when it is written.
 */

internal fun logWithTag(message: () -> Any?) = Logger.log(TestPingRepository.tag, message().toString())

internal fun tag(message: () -> Any?) = Logger.log(TestPingRepository.tag, message().toString())

internal class LogTracer(private val tag: String) {
    fun spreadLog(message: () -> Any?) = Logger.log(tag, message().toString())
}
