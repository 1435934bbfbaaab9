/*
 * Reader helpers for copying characters to a Writer, iterating lines, making a single-use line
 * sequence and reading the whole text through copyTo.
 */
package app.io

import java.io.BufferedReader
import java.io.Reader
import java.io.StringWriter
import java.io.Writer

fun Reader.copyTo(out: Writer, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    var bytesCopied: Long = 0
    val buffer = CharArray(bufferSize)
    var bytes = read(buffer)
    while (bytes >= 0) {
        out.write(buffer, 0, bytes)
        bytesCopied += bytes
        bytes = read(buffer)
    }
    return bytesCopied
}

fun Reader.forEachLine(action: (String) -> Unit): Unit {
    // useLines closes the reader when iteration finishes or throws.
    useLines { it.forEach(action) }
}

fun BufferedReader.lineSequence(): Sequence<String> {
    // constrainOnce makes a second iteration throw IllegalStateException, because the reader
    // cannot be rewound.
    return LineSequence(this).constrainOnce()
}

fun Reader.readText(): String {
    val buffer = StringWriter()
    copyTo(buffer)
    return buffer.toString()
}
