package app.analysis

import kotlinx.coroutines.CoroutineScope

/**
 * Closes the reports of a connect attempt, on success or failure: the overview and the
 * connect-start report are each handed on when all their values are there.
 */
class ConnectFinishTask : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = AnalysisRepository.getInstance()
        repository.getConnectionOverviewHandler().finish()
        repository.getConnectStartHandler().finish()
    }
}
