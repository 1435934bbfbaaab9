/*
 * Wraps a payload with a header; the base class gets code 0 and an empty message, so only the
 * header code decides validity.
 */
package com.lorsalin.utils

import com.common.net.base.BaseRemoteData

data class LudoRemoteData<T>(
    private val ludoData: T,
    var head: LudoHead,
) : BaseRemoteData<T>(0, "", ludoData) {

    /**
     * Both 200 and 0 count as success; any other code is invalid.
     */
    fun valid(): Boolean {
        return head.code == 200 || head.code == 0
    }

    data class LudoHead(
        val code: Int,
        val status: Int,
        val time: Long,
        val msg: String,
    ) {
        override fun toString(): String = "code = $code, status = $status, msg = $msg"
    }
}
