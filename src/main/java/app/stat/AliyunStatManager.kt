/*
 * Queues analytics events in memory and uploads them in batches to Aliyun Log Service through a
 * LogProducerClient built from a token that StatApi fetches. Construction fills the shared device
 * and app parameters, starts a token fetch, and starts a background HandlerThread whose Handler
 * runs flush every 15 seconds. addStatEntity appends events and can trigger an early flush once
 * the queue reaches a threshold. flush takes up to 100 queued events, tags each with the common
 * parameters and a corrected createTime, and passes them to the producer. An empty queue parks the
 * timer and notifies the StopListener after 30 seconds, while a missing or expired token or a
 * failed send triggers a rate-limited token refresh.
 */
package app.stat

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.text.TextUtils
import android.util.Log
import app.analytics.StatEngine
import app.analytics.StatParams
import logging.Logger
import app.stat.api.StatApi
import utils.DeviceUtils
import app.utils.Preferences
import com.adjust.sdk.Adjust
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.lorsalin.stat.request.TokenData
import com.blankj.utilcode.util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiResult
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

class AliyunStatManager {

    // 公共参数集合
    private val commonParams = hashMapOf<String, String>()
    // 阿里云token数据
    private var token: TokenData? = null
    // 阿里云producerConfig
    private var producerConfig: LogProducerConfig? = null
    // 阿里云producer
    private var producer: LogProducerClient? = null
    // 最后一次获取Token的时间
    private var lastTokenUpdateTime: Long = 0
    // handlerThread
    private lateinit var handlerThread: HandlerThread
    // 延迟处理Handler
    private lateinit var serviceHandler: Handler
    // 定时器
    private lateinit var timerRunnable: FlushRunnable
    // 停止定时器
    private lateinit var stopTimerRunnable: StopTimerRunnable
    // 停止上报监听
    private var statListener: StopListener? = null

    // 埋点数据缓存
    private val statEntities = Collections.synchronizedList(mutableListOf<StatParams>())
    // 标记
    private val timerStopped = AtomicBoolean(false)
    /**
     * updateToken proceeds only when it flips this from false to true, so two fetches never
     * overlap; every exit path sets it back to false.
     */
    private val tokenUpdating = AtomicBoolean(false)
    /**
     * While true, addStatEntity flushes at 5 queued events instead of 30, so the first upload
     * comes sooner; it is cleared by the first such flush.
     */
    private val firstBatch = AtomicBoolean(true)

    /**
     * First used by the updateToken call made from init.
     */
    private val api: StatApi by lazy {
        StatApi()
    }

    companion object {
        const val TAG = "StatManager"
        // 首次上报的最小数量
        const val MIN_FIRST_BATCH_SIZE = 5
        // 缓存达到该数量时立即上报
        const val MAX_PACKAGE_SIZE = 30
        // 单次上报的最大数量
        const val MAX_REPORT_SIZE = 100
        // token刷新的最小间隔
        const val TOKEN_UPDATE_TIME = 1000 * 5L
        // 队列为空时，延迟通知停止定时器的时间
        const val REAL_UPDATE_TIME = 1000 * 30L
        // 上报时间间隔
        const val INTERVAL_FLUSH_TIME = 1000 * 15L
        // topic
        const val LOG_TOPIC = "androidTopic"

    }

    /**
     * serviceHandler and the runnables are lateinit and set only in startTimer, so addStatEntity,
     * scheduleFlush or flush must not run before this block finishes.
     */
    init {
        // StatStore creates the manager after StatEngine.configure, so the config is there.
        fillCommonParams()
        // 获取阿里云凭证
        updateToken()
        // 启动定时器
        startTimer()
    }

    /**
     * 阿里云埋点上报
     */
    private fun reportStats(reportStat: ArrayList<StatParams>, diffTime: Long) {
        // Builds one producer Log per event: the event's own keys first, then every non-empty
        // common parameter. A createTime is shifted by diffTime, e.g. "1000500" with diffTime 500
        // becomes "1000000"; a createTime that is not a number is left out of the log.
        Logger.log(TAG, "doReportStat, reportStat size=${reportStat.size}")
        Log.e(TAG, "doReportStat, reportStat size=${reportStat.size}")
        for (statParams in reportStat) {
            val log = com.aliyun.sls.android.producer.Log()
            val params = statParams.getParams()
            for ((key, value) in params) {
                if (TextUtils.equals("createTime", key)) {
                    try {
                        val createTime = value.toLong() - diffTime
                        log.putContent("createTime", createTime.toString())
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                } else {
                    log.putContent(key, value)
                }
            }
            for ((key, value) in commonParams) {
                if (!TextUtils.isEmpty(value)) {
                    log.putContent(key, value)
                }
            }
            // The producer batches these logs and sends them according to the settings in
            // configureProducer.
            producer?.addLog(log)
        }
        Logger.log(
            TAG, "doReportStat, " +
                    "size = ${reportStat.size} " +
                    "uid=${commonParams["uid"]}"
        )
        Log.e(
            TAG, "doReportStat, " +
                    "size = ${reportStat.size} " +
                    "uid=${commonParams["uid"]}"
        )
    }

    /**
     * 上报请求
     */
    fun scheduleFlush() {
        // Runs flush at once on the caller's thread, not on the handler thread.
        flush()
    }

    private fun fillCommonParams() {
        // The tracker name from the Adjust attribution, or "" when there is none; empty values are
        // skipped at report time.
        val channel =
            if (Adjust.getAttribution() != null) Adjust.getAttribution()
                .trackerName else ""
        val config = StatEngine.getConfig()
        // Without a StatEngine config only the device keys below (brand, model, sdk, activate,
        // uid, m2) are filled.
        if (config != null) {
            commonParams["pkg"] = config.getUserId() ?: ""
            commonParams["env"] = if (config.isDebugMode()) "release" else "dev"
            commonParams["channel"] = config.getCountry()
            commonParams["version"] = config.getAppVersion()
            commonParams["platform"] = config.getChannel()
            commonParams["language"] = config.getLanguage()
            commonParams["language"] = config.getLanguage()
            commonParams["tzone"] = config.getDeviceId() ?: ""
            commonParams["from"] = channel
        }
        commonParams["brand"] = Build.MANUFACTURER.lowercase()
        commonParams["model"] = Build.MODEL.lowercase()
        commonParams["sdk"] = DeviceUtils.getSDKVersion()
        // The activation time is written once to Preferences and read back on later runs, so it
        // stays the same across restarts.
        if (Preferences.getInstance().getLong("activate", 0) <= 0L) {
            val time = System.currentTimeMillis()
            Preferences.getInstance().putLong("activate", time)
        }
        commonParams["activate"] = Preferences.getInstance().getLong("activate", 0).toString()
        commonParams["uid"] = DeviceUtils.getUid()
        // If reading m2 throws, the key is simply absent.
        try {
            commonParams["m2"] = DeviceUtils.getM2()
        } catch (e: Exception) {
        }
    }


    private fun startTimer() {
        timerRunnable = FlushRunnable()
        stopTimerRunnable = StopTimerRunnable()
        handlerThread = HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND)
        handlerThread.start()
        serviceHandler = Handler(handlerThread.looper)
        // The first timed flush runs 15 s after construction.
        serviceHandler.postDelayed(timerRunnable, INTERVAL_FLUSH_TIME)
    }

    /**
     * 定时器Runnable
     */
    private inner class FlushRunnable : Runnable {
        override fun run() {
            flush()
        }
    }

    /**
     * 上报操作
     */
    private fun flush() {
        // Cancels both pending runnables so at most one of each is queued; each path below reposts
        // only what it needs.
        serviceHandler.removeCallbacks(timerRunnable)
        serviceHandler.removeCallbacks(stopTimerRunnable)
        // With an empty queue the timer is not reposted. timerStopped lets addStatEntity restart
        // it, and the listener is told after 30 s unless a new event arrives first.
        if (statEntities.isEmpty()) {
            serviceHandler.postDelayed(stopTimerRunnable, REAL_UPDATE_TIME)
            timerStopped.set(true)
            return
        }
        // No token yet, because a fetch is pending or failed: request one and retry in 15 s,
        // keeping the queued events.
        val currentToken = token ?: run {
            updateToken()
            serviceHandler.postDelayed(timerRunnable, INTERVAL_FLUSH_TIME)
            return
        }
        // A token counts as valid when it has no expiry (zero or less), or when its expiry in ms
        // is not before the current time corrected by diffTime. For example, expireTime 1,000,000
        // with now at 1,000,500 and diffTime 1000 gives a corrected time of 999,500, so the token
        // is still used.
        if (currentToken.expireTime <= 0 || currentToken.expireTime >= System.currentTimeMillis() - currentToken.diffTime) {
            // Re-reads the field because updateToken may have set it to null meanwhile; in that
            // case nothing is taken from the queue this round.
            token?.let { tokenData ->
                synchronized(statEntities) {
                    // Holding the list's own lock across copy, removal and reportStats blocks
                    // addStatEntity and putCommonParam until the batch is handed over.
                    val remains = statEntities.size
                    // A batch holds at most 100 events, e.g. 130 queued gives 100 now and 30 on
                    // the next tick 15 s later.
                    val batch = if (remains >= MAX_REPORT_SIZE) {
                        ArrayList(statEntities.subList(0, MAX_REPORT_SIZE))
                    } else {
                        ArrayList(statEntities.subList(0, remains))
                    }
                    statEntities.removeAll(batch)
                    reportStats(batch, tokenData.diffTime)
                }
            }
            serviceHandler.postDelayed(timerRunnable, INTERVAL_FLUSH_TIME)
        } else {
            // The token has expired: refresh it and retry in 15 s.
            updateToken()
            serviceHandler.postDelayed(timerRunnable, INTERVAL_FLUSH_TIME)
        }
    }

    /**
     * 定时器暂停Runnable
     */
    private inner class StopTimerRunnable : Runnable {
        override fun run() {
            // Runs 30 s after flush found the queue empty, unless addStatEntity cancelled it
            // first.
            statListener?.onStopTimer()
        }
    }

    /**
     * 定时器停止监听
     */
    interface StopListener {
        fun onStopTimer()
    }

    /**
     * 向队列中添加数据
     */
    fun addStatEntity(statEntity: StatParams) {
        // Called on the caller's thread. Example: before the first flush, events 1 to 4 only queue
        // and the 5th flushes. Later, the 30th queued event flushes at once; otherwise a parked
        // timer is restarted with a 15 s delay.
        statEntities.add(statEntity)
        serviceHandler.removeCallbacks(stopTimerRunnable)
        if (firstBatch.get()) {
            if (statEntities.size >= MIN_FIRST_BATCH_SIZE) {
                firstBatch.compareAndSet(true, false)
                flush()
            }
        } else {
            if (statEntities.size >= MAX_PACKAGE_SIZE) {
                flush()
            } else if (timerStopped.compareAndSet(true, false)) {
                serviceHandler.postDelayed(timerRunnable, INTERVAL_FLUSH_TIME)
            }
        }
    }

    /**
     * put公共数据
     */
    fun putCommonParam(key: String, value: String?) {
        // Null is stored as "", and reportStats skips empty values, so a null value omits the key.
        // Under the lock flush holds while reportStats reads the map.
        synchronized(statEntities) { commonParams[key] = value ?: "" }
    }


    /**
     * 配置阿里云日志服务上报配置
     */
    private fun configureProducer(tokenData: TokenData) {
        tokenData.utcToLocal()
        if (tokenData.credentials == null) {
            return
        }
        // The first token builds the config once. Later tokens only rotate the keys via
        // resetSecurityToken, so the endpoint, project, logstore and time offset stay as set by
        // the first token.
        if (producerConfig == null) {
            producerConfig = LogProducerConfig(
                // Property lucky.statEndpoint sends the logs elsewhere than the token says.
                System.getProperty("lucky.statEndpoint") ?: tokenData.endpoint,
                tokenData.logProject,
                tokenData.logstore,
                tokenData.credentials.accessKeyId,
                tokenData.credentials.accessKeySecret,
                tokenData.credentials.securityToken
            )
            producerConfig?.apply {
                setTopic(LOG_TOPIC)
                setPacketLogBytes(1024 * 1024)
                setPacketLogCount(1024)
                setPacketTimeout(3000)
                setMaxBufferLimit(64 * 1024 * 1024)
                setSendThreadCount(1)
                setPersistent(1)
                setPersistentFilePath("${Utils.getApp().filesDir}/log_hongbao.dat")
                setPersistentForceFlush(1)
                setPersistentMaxFileCount(10)
                setPersistentMaxFileSize(1024 * 1024)
                setPersistentMaxLogCount(65536)
                setConnectTimeoutSec(10)
                setSendTimeoutSec(15)
                setDestroyFlusherWaitSec(2)
                setDestroySenderWaitSec(2)
                setCompressType(1) // 设置是否压缩及所使用的压缩算法
                // Converts diffTime from ms to seconds and negates it, e.g. a diffTime of 5000
                // gives an offset of -5.
                setNtpTimeOffset(-(tokenData.diffTime.toInt()) / 1000)
                // Value in seconds: 7 days.
                setMaxLogDelayTime(7 * 86400)
                setDropDelayLog(0) // 不丢弃延迟上报的日志
                setDropUnauthorizedLog(0) // 不丢弃因为没有权限问题(例如AK错误)导致无法上报的日志
            }
        } else {
            producerConfig?.resetSecurityToken(
                tokenData.credentials.accessKeyId,
                tokenData.credentials.accessKeySecret,
                tokenData.credentials.securityToken
            )
        }
    }


    /**
     * 更新凭证
     */
    private fun updateToken() {
        // A second caller returns at once while a fetch is in flight.
        if (!tokenUpdating.compareAndSet(false, true)) {
            return
        }
        // Rate limit: a call within 5 s of the last completed fetch, e.g. 3000 ms after it,
        // returns and leaves the token as it is.
        if (System.currentTimeMillis() - lastTokenUpdateTime < TOKEN_UPDATE_TIME) {
            tokenUpdating.set(false)
            return
        }
        // Clearing the token first makes flush wait for new credentials instead of reporting with
        // the old ones.
        token = null
        // invokeOnCompletion also clears the flag if the coroutine throws or is cancelled.
        GlobalScope.launch(Dispatchers.Default) {
            val result = api.fetchToken()
            val success = result is ApiResult.Success
            val resultText = if (success) "successful" else "fail"
            Log.e(TAG, "updateToken : result = $resultText")
            Logger.log(TAG, "updateToken : result = $resultText")
            // The time is stamped on failure too, so a failed fetch also blocks retries for 5 s.
            lastTokenUpdateTime = System.currentTimeMillis()
            if (result is ApiResult.Success) {
                // The token, config and producer are assigned on the main thread, while flush
                // reads the token on the handler thread.
                withContext(Dispatchers.Main) {
                    token = result.data
                    configureProducer(result.data)
                    // The client is created only once. Any non-zero send result code requests a
                    // new token, subject to the same guard and 5 s limit.
                    if (producer == null) {
                        producer = LogProducerClient(
                            producerConfig
                        ) { code, reqId, errorMessage, logBytes, compressedBytes ->
                            if (code != 0) {
                                updateToken()
                            }
                        }
                    }
                    tokenUpdating.set(false)
                }
            } else {
                tokenUpdating.set(false)
            }
        }.invokeOnCompletion { tokenUpdating.set(false) }
    }

}
