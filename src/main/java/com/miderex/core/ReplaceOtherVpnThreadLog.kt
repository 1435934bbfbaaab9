/*
 * Builds a debug message carrying the invoking thread's id at call time.
 */
package com.miderex.core

object ReplaceOtherVpnThreadLog: () -> Any{
	override fun invoke(): Any = "replace other vpn on thread: ${Thread.currentThread().id}"
}
