package app.analysis

import androidx.room.Room
import app.api.ApiService
import app.logs.ConnectStartHandler
import app.logs.ConnectionOverviewHandler
import app.logs.DisconnectHandler
import app.logs.TrafficState
import app.network.NetworkRepository
import app.stats.Memory
import app.vpn.Injection
import app.vpn.VpnPreferences
import app.vpn.VpnRepository
import com.c.ao.nima.Coder
import com.c.ao.nima.db.AppDatabase
import com.c.ao.nima.db.DatabaseCallback
import com.c.ao.nima.db.entity.LogEntity
import com.c.ao.nima.exposed.VpnManager
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.ConcurrentLinkedQueue

class AnalysisRepository(private val settings: NetworkRepository) {
  private val apiService by lazy {
    Injection.get(ApiService::class.java)
  }

  private val database by lazy {
    val app = Memory.getInstance().context
    if (AppDatabase.instance == null) {
      synchronized(AppDatabase::class.java) {
        if (AppDatabase.instance == null) {
          val instance = Room.databaseBuilder(
            app.applicationContext,
            AppDatabase::class.java, "com.barbour.sdk.vpn"
          )
            .addCallback(DatabaseCallback())
            .build()
          AppDatabase.instance = instance

          // post the status if the database file already exists
          with(app.applicationContext) {
            // build() does not open the database, so the file exists only if an earlier run
            // created it.
            if (getDatabasePath("com.barbour.sdk.vpn").exists()) {
              instance.getStatusLiveData().postValue(true)
            }
          }
        }
      }
    }
    AppDatabase.instance!!
  }


  private val powerBase = arrayListOf(1,2,4,8,16,32,64,128)
  private var backoffIndex = 0

  private var active = true
  private val pendingJobs = ConcurrentLinkedQueue<Deferred<Unit>>()
  @JvmField var samplePosition: Float


  /**
   *  checks if the value should be logged or not
   */
  private suspend fun shouldLog(value : String): Boolean = withContext(Dispatchers.IO){
    var shouldLog = false
    val state = settings.persistenceSettingState
    if(state.isPersistenceAllowed){
      val whiteList = state.whitePage
      shouldLog = whiteList.contains(value)
    }
    shouldLog
  }

  suspend fun logSdkInitCount()  {

    // Only names on the white list are stored, and only while persistence is allowed.
    if(!shouldLog("sdkInitCount")){
      return
    }else{
      // The insert runs apart from the caller and is queued so the upload loop can await it.
      val action = GlobalScope.async {
        val db = database
        val param = hashMapOf("v" to VpnManager.versionCode)
        val blockString =
          VpnPreferences.instance.gson.toJson(
            param,
            object : TypeToken<HashMap<String, Any>>() {}.type
          )
        val log = LogEntity("sdkInitCount", blockString)
        db.getLogDao().insert(log)
      }
      pendingJobs.add(action)


    }

  }




  private suspend fun reportConnection(url: String?, time: Long, authToken: String): Boolean =
    try {
      apiService.sendConnectionReport(url, time, authToken)?.let {
        // Any non-null response counts as reported, whatever its HTTP status.
        it.code() != null
      }?:false
    } catch (e: Exception) {
      // retrofit rejects a null url; such an entry counts as reported
      (e is IllegalArgumentException && e.message?.contains("@Url parameter is null") == true)
    }


  private suspend fun encodeNimeId(block: String): String {
    val context = Memory.getInstance().context
    val enc = Coder.encodeSync(context, block, "nimeid", true)
    // Maps '+' and '/' to '-' and '_' and drops '=' padding, giving the URL-safe form.
    return enc.replace("+", "-").replace("/", "_").replace("=", "")
  }


  fun getGlobalProxyState(): TrafficState {
    //cache the state until its callback clears it
    if(globalProxyState ==null){
      globalProxyState = TrafficState{globalProxyState =null}
      // Global proxy maps to mode 0, anything else to 1.
      val gpState = if(VpnManager.isGlobalProxy) 0 else 1
      globalProxyState!!.report.proxyAll = gpState
    }
    return globalProxyState!!
  }

  fun getConnectionOverviewHandler(): ConnectionOverviewHandler {
    // A handler is reused until it has expired; then a fresh one replaces it.
    val currentOverviewHandler = if(connectionOverview!=null && !connectionOverview!!.expired) {
      connectionOverview
    }else {
      null
    }

    connectionOverview = currentOverviewHandler

    if(connectionOverview == null){
      connectionOverview =  ConnectionOverviewHandler{
        logConnectionOverview(it)
      }
    }
    return connectionOverview!!
  }

  fun getConnectStartHandler(): ConnectStartHandler {
    val currentConnectStart = if(connectStart!=null && !connectStart!!.expired) {
      connectStart
    }else {
      null
    }

    connectStart = currentConnectStart

    if(connectStart == null){
      connectStart =  ConnectStartHandler{
        logConnectStart(it)
      }
    }
    return connectStart!!
  }

  fun getDisconnectHandler(): DisconnectHandler {
    val currentDisconnect = if(disconnect!=null && !disconnect!!.expired) {
      disconnect
    }else {
      null
    }

    disconnect = currentDisconnect

    if(disconnect == null){
      disconnect =  DisconnectHandler{
        logDisconnect(it)

      }
    }
    return disconnect!!
  }

  private var globalProxyState : TrafficState? =null
  private var connectionOverview: ConnectionOverviewHandler? =null
  private var connectStart: ConnectStartHandler? =null
  private var disconnect: DisconnectHandler? =null


  /**
   * The record of the connection being made: its startTime, reset when the servers are checked,
   * gives the disconnect report's duration.
   */
  fun connectRecord(): DisconnectHandler? {
    return getDisconnectHandler()
  }

  /**
   * The session profile handed to the VPN service with the connect: its update() drops it here, so
   * the next connect starts a fresh one.
   */
  fun dnsConfig(): TrafficState? {
    return getGlobalProxyState()
  }

  /**
   * Opens the log database; the upload loop is already running since the instance was created.
   */
  fun init() {
    database
  }

  /**
   * Stores one report as a log row when sampling allows its type; the upload loop sends it.
   */
  @Suppress("UNCHECKED_CAST")
  suspend fun store(type: String, block: String) {
    val allowed = withContext(Dispatchers.IO, ShouldLogCheck(this, type, null) as suspend CoroutineScope.() -> Boolean)
    if (allowed) {
      database.getLogDao().insert(LogEntity(type, block))
    }
  }

  fun logConnectStart(name:String){
    GlobalScope.launch {
      logConnectStartAction(name)
    }
  }

  fun logDisconnect(name: String){
    GlobalScope.launch {
      logDisconnectAction(name)
    }
  }

  init {
    // read db to send logs
    GlobalScope.launch(Dispatchers.IO + NonCancellable) {
      while (active) {
        var t = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time
        val dao = database.getLogDao()
        val logs =
          try {
            dao.getLogs(10)
          } catch (t: Throwable) {
            null
          }

        //only perform upload if connected and no connect is in progress
        if ((logs?.isEmpty() != true || pendingJobs.isNotEmpty()) && settings.connectedLive.value !=false &&
          !VpnRepository.getInstance().vpnConnecting.get()) {
          backoffIndex = 0

          //wait for pending jobs to complete before continuing
          (0 until 10).forEach {
            // Awaits at most 10 queued inserts per pass, so rows written just now are seen on the
            // next read.
            // A failed insert is skipped, so it does not end the loop.
            runCatching { pendingJobs.poll()?.await() }
          }

          // the encoded block of the entry being sent
          val trimmedLogs = ArrayList<String>()
          if (logs == null) {
            continue
          }

          for (logEntity in logs) {
            t = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time
            trimmedLogs.clear()
            trimmedLogs.add(encodeNimeId(logEntity.block))

            var isReportSuccess = true
            // Each entry sends its own block once, with its own url, 3 s after the previous report.
            for (encodedId in trimmedLogs) {
              delay(3000)
              // The time argument is the entry's age in ms at this point, since t is refreshed for
              // each entry.
              val valid = reportConnection(logEntity.url, t - logEntity.time, encodedId)
              if(!valid){
                isReportSuccess = false
              }
            }
            //delete the entry once every report succeeded
            if (isReportSuccess) {
              val logDao = database.getLogDao()
              try {
                logDao.delete(logEntity)
              } catch (t: Throwable) {
              }
            }
          }


        }else{
          //not connected or connecting, back off the service loop
          backoffIndex =
              if(backoffIndex>=powerBase.size-1) powerBase.size-1
              else backoffIndex+1

          // The index is raised before use, so waits run 2, 4, 8 ... 128 s and then stay at 128 s
          // until a pass with work resets it to 0.
          val delayTime = powerBase[backoffIndex] * 1000L
          delay(delayTime)
        }

      }
    }
    samplePosition= -1f
  }


  fun logConnectionOverview(name: String){
    GlobalScope.launch {
      logConnectionOverviewAction(name)
    }
  }

  companion object {
    var TAG: String = AnalysisRepository::class.java.simpleName

    private var instance: AnalysisRepository? = null

    /**
     * Double-checked so concurrent first calls share one repository.
     */
    fun instance(): AnalysisRepository {
      return getInstance()
    }

    fun getInstance(): AnalysisRepository {
      if (instance == null) {
        synchronized(AnalysisRepository::class.java) {
          if (instance == null) {
            instance = AnalysisRepository(NetworkRepository.getInstance())
          }
        }
      }
      return instance!!
    }
  }
}
private suspend fun logConnectStartAction(name: String) {
  AnalysisRepository.getInstance().store("connectStart", name)
}

private suspend fun logDisconnectAction(name: String) {
  AnalysisRepository.getInstance().store("disconnect", name)
}

private suspend fun logConnectionOverviewAction(name: String) {
  AnalysisRepository.getInstance().store("connOverview", name)
}
