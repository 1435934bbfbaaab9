package app.logs

import app.traffic.RealTimeTrafficLog
import org.json.JSONObject

/**
 * One report of a connection: values put under short keys, handed to the callback as JSON once
 * every expected value is there. A handler whose report was handed on, or found short, has
 * expired, and AnalysisRepository replaces it with a fresh one.
 */
open class ReportHandler(@JvmField val expectedSize: Int, @JvmField val callback: (String) -> Unit) {
  @JvmField var startTime = System.currentTimeMillis()
  @JvmField val values = LinkedHashMap<String, Long>()
  @JvmField var completed = true
  private var finished = false

  val expired: Boolean
    get() = finished || !completed

  fun isFinished(): Boolean {
    return finished
  }

  fun put(key: String, value: Int) {
    put(key, value.toLong())
  }

  fun put(key: String, value: Long) {
    values[key] = value
  }

  open fun buildReport(): String {
    finished = true
    return JSONObject(values as Map<*, *>).toString()
  }

  /**
   * Hands the report on when every expected value is there; a short report is flagged and not
   * sent.
   */
  fun finish() {
    if (finished) {
      return
    }
    if (values.size == expectedSize) {
      callback(buildReport())
    } else {
      completed = false
    }
  }
}

/** Connect overview: auto "a", step "n", city id "c" and connect count "cc". */
class ConnectionOverviewHandler(callback: (String) -> Unit) : ReportHandler(4, callback)

/** Connect start: api "a" (0 connect, 1 change server), connect count "cc" and strategy "p". */
class ConnectStartHandler(callback: (String) -> Unit) : ReportHandler(3, callback)

/**
 * Disconnect: auto "a", city id "c", connect count "cc", duration "d" since startTime, traffic
 * "mr", "rt", "mt", "tt" and proxy flag "p", with the reason as "r".
 */
class DisconnectHandler(callback: (String) -> Unit) : ReportHandler(9, callback) {
  private var reason = 0

  fun setReason(reason: Int) {
    this.reason = reason
  }

  override fun buildReport(): String {
    val report = JSONObject(super.buildReport())
    return report.put("r", reason).toString()
  }
}

/**
 * The session's traffic profile (city, server, auto, proxy mode, connect count) that goes to the
 * VPN service with the connect; update() lets AnalysisRepository start a fresh one.
 */
class TrafficState(@JvmField val update: () -> Unit) {
  @JvmField val report = RealTimeTrafficLog(null, null, null, null, null, null)
}
