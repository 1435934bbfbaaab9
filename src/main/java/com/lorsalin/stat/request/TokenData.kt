/*
 * Token response naming the log store, project and endpoint. expireTime and diffTime stay zero
 * until utcToLocal is called.
 */
package com.lorsalin.stat.request

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

data class TokenData(
    val logstore: String,
    val logProject: String,
    val credentials: Credentials,
    val endpoint: String,
    val serverTimestamp: Long,
) {

    /**
     * Device clock minus server clock in ms; for example, a device running 1000 ms ahead gives
     * 1000.
     */
    var diffTime: Long = 0
    var expireTime: Long = 0

    fun utcToLocal() {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val timeStamp = try {
            dateFormat.parse(credentials.expiration)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // An expiration that fails to parse leaves expireTime at 0.
        expireTime = timeStamp?.time ?: 0L
        diffTime = System.currentTimeMillis() - serverTimestamp
    }
}
