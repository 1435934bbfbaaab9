package app.stat

import app.analytics.StatParams
import app.analytics.StatReporter

/**
 * The reporter that keeps every event for the Aliyun log: it accepts each key and hands the event,
 * marked with its key, to the AliyunStatManager that start() creates once StatEngine is configured.
 * Events dispatched before start() are not kept.
 */
class StatStore : StatReporter {

  private var manager: AliyunStatManager? = null

  fun start() {
    if (manager == null) {
      manager = AliyunStatManager()
    }
  }

  override fun accepts(key: String): Boolean {
    return true
  }

  override fun report(key: String, params: StatParams?, stringMap: HashMap<String, String>?) {
    val statParams = params ?: StatParams()
    statParams.setKey(key)
    manager?.addStatEntity(statParams)
  }
}
