package app.proxy

import kotlinx.coroutines.cancelAndJoin

internal suspend fun LightweightProtectWorker.closeAndJoin() {
    // The log messages are created, but nothing is logged
    JoinThreadLog.instance
    // Skipped when job is null; otherwise suspends until the job completes.
    job?.cancelAndJoin()
    JoinLog.instance
}
