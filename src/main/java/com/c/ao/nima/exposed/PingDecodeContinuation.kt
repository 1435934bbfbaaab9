/*
 * Trims the coded text, keeping null as null, then waits on Coder.decodeAsync, which gets Memory's
 * stored context and a null third argument.
 */
package com.c.ao.nima.exposed

import app.stats.Memory
import com.c.ao.nima.Coder

suspend fun pingDecode(pingCoded: String?): String {
    return Coder.decodeAsync(
        Memory.getInstance().context,
        pingCoded?.trim(),
        null
    ).await()
}
