package app.proxy

import logging.Logger

/** The engine's debug and error lines. */
internal fun d(message: () -> String) = Logger.log("proxy", message())

internal fun loge(message: () -> String) = Logger.e("proxy", message())
