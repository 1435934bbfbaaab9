/*
 * Builds a debug message with the id of whichever thread invokes it.
 */
package com.miderex.core

object EstablishVpnThreadLog: () -> Any{
	override fun invoke(): Any = "start establishing the vpn service at thread: ${Thread.currentThread().id}"
}
