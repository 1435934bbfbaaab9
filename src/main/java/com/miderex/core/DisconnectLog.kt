/*
 * Builds a disconnect debug message holding the given coroutine scope's string form.
 */
package com.miderex.core

import kotlinx.coroutines.CoroutineScope

class DisconnectLog(private val scope: CoroutineScope): () -> Any{
	override fun invoke(): Any = "disconnect $scope"
}
