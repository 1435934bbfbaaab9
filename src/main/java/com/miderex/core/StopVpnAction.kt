/*
 * Calls stopVpn with errorCode only in running states 0 or 2, and other states do nothing.
 */
package com.miderex.core

import kotlinx.coroutines.CoroutineScope

internal suspend fun BaseVpnService.stop(scope: CoroutineScope, errorCode: Int) {
	if(runningState == 2 || runningState == 0) {
		BaseVpnService.LOG.debug(DisconnectLog(scope))
		stopVpn(errorCode)
	}
}
