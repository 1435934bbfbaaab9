package com.c.ao.nima

import logging.Logger

/**
 * The VPN core's debug log.
 */
internal object Sss {
    fun log(message: () -> Any?) = Logger.log("Sss", message().toString())
}
