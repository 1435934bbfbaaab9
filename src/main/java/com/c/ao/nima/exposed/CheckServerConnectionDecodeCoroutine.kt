/*
 * Trims the input and awaits Coder's async decode with the app context.
 */
package com.c.ao.nima.exposed

import app.stats.Memory
import com.c.ao.nima.Coder

suspend fun checkServerConnectionDecodeCoroutine(encoded: String?): String {
    return Coder.decodeAsync(Memory.getInstance().context, encoded?.trim(), null).await()
}
