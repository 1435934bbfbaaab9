package app.analysis

import app.vpn.VpnPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import logging.Logger
import kotlin.coroutines.CoroutineContext

/**
 * Singleton scope that runs every tracking update as a separate coroutine instead of on the
 * caller's thread.
 */
object BuryingPoint : CoroutineScope {
    @JvmField
    val hashes: List<String> = listOf("f075e535475229837903e0870f14c921")
    const val TAG = "BuryingPoint"

    /**
     * Returns at once. The value is written later; the tasks run one at a time, in the order they
     * were launched.
     */
    fun auto(value: Int) {
        launch(AutoAnalysisTask(value, null))
    }

    fun step(value: Int) {
        launch(StepAnalysisTask(value, null))
    }

    fun apiCallResult(api: String) {
        launch(ApiCallResultTask(null))
    }

    fun recordStrategy(value: Int) {
        launch(ConnectStrategyTask(value, null))
    }

    fun saveCityId(cityId: Int) {
        launch(CityIdTask(cityId, null))
    }

    fun saveServerId(serverId: Int) {
        launch { AnalysisRepository.getInstance().getGlobalProxyState().report.vpsId = serverId }
    }

    /**
     * No report has a field for the time of the server list; it is only logged.
     */
    fun reportServersTime(time: Long) {
        launch { Logger.log(TAG, "servers time=$time") }
    }

    fun logStart() {
        launch { AnalysisRepository.getInstance().logSdkInitCount() }
    }

    /**
     * Runs one of the analysis tasks in this scope.
     */
    @Suppress("UNCHECKED_CAST")
    fun launch(block: Function2<Any?, Any?, Any?>): Job {
        return launch(block = block as suspend CoroutineScope.() -> Unit)
    }

    // Resolved on each access, so each launch uses the executor VpnPreferences holds at that
    // moment.
    override val coroutineContext: CoroutineContext
        get() = VpnPreferences.INSTANCE.executor + NonCancellable
}
