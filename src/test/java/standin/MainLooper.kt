package standin

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until done() holds; after 60 s fails with "no <what>" and the state that detail() gives. */
fun untilIdle(what: String, detail: () -> String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 60_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(25)
    }
    throw AssertionError("no $what; ${detail()}")
}
