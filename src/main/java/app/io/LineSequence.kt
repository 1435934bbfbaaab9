/*
 * Lazily yields lines from a BufferedReader. `hasNext` reads one line ahead and caches it until
 * `next` hands it out and clears it.
 */
package app.io

import java.io.BufferedReader

internal class LineSequence(private val reader: BufferedReader) : Sequence<String> {
    override fun iterator(): Iterator<String> = object : Iterator<String> {
        private var nextLine: String? = null
        private var done: Boolean = false

        override fun hasNext(): Boolean {
            // The `done` flag stops any further readLine call once null has been seen, so repeated
            // hasNext calls don't touch the reader again.
            if (nextLine == null && !done) {
                nextLine = reader.readLine()
                if (nextLine == null)
                    done = true
            }
            return nextLine != null
        }

        override fun next(): String {
            if (!hasNext())
                throw NoSuchElementException()
            val answer = nextLine
            nextLine = null
            return answer!!
        }
    }
}
