/*
 * Suspending entry point that passes the given Context to VpnRepository.stopVpnAnyway.
 */
package com.c.ao.nima.exposed

import android.content.Context
import app.vpn.VpnRepository

suspend fun stopVpnAnyway(appContext: Context) {
    VpnRepository.instance.stopVpnAnyway(appContext)
}
