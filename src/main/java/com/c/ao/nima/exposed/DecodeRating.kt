package com.c.ao.nima.exposed

import app.stats.Memory
import com.c.ao.nima.Coder

/**
 * A suspending function that decodes the provided encoded rating.
 *
 * This function decodes the encoded rating using the [Coder] and returns the decoded string.
 *
 * @param encoded The encoded rating string.
 * @return The decoded rating string.
 */
suspend fun decodeRating(encoded: String?): String {
    // Trim the input string and pass it to the Coder's decodeAsync function.
    return Coder.decodeAsync(Memory.getInstance().context, encoded?.trim(), null).await()
}
