package com.common.net.base

/**
 * A response of the app's API: its code and message, and the payload in data.
 */
open class BaseRemoteData<T>(val code: Int, val msg: String, val data: T)
