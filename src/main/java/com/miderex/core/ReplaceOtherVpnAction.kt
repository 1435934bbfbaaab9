/*
 * When stopped, logs and launches ReplaceOtherVpnAction on GlobalScope with stopScope as context,
 * returning without waiting for it.
 */
package com.miderex.core

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import qos.ReplaceOtherVpnAction

internal fun BaseVpnService.replaceOtherVpn() {
	// running state 0: stopped
	if (runningState == 0) {
		BaseVpnService.LOG.debug(ReplaceOtherVpnThreadLog)
		GlobalScope.launch(stopScope, block = ReplaceOtherVpnAction(this))
	}
}
