/*
 * Supplies app details, debug and pinning flags, login state and tokens for NetworkApi and its
 * header interceptor.
 */
package network

import android.app.Application

interface NetworkRequestInfo {
    fun getAppName(): String
    fun getAppVersionCode(): Int
    fun isCertPinningEnabled(): Boolean
    fun getApplication(): Application
    fun isDebug(): Boolean
    fun isLoggedIn(): Boolean
    fun getToken(): String
    fun getGuestToken(): String
}
