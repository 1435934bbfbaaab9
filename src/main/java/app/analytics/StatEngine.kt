/*
 * Holds the global reporter list and config, and sends each dispatched event to every reporter
 * that accepts its id. Until configure runs, reporters is null and events are only logged.
 * dispatch logs first, returns if disabled, and otherwise copies the whitelisted keys from the
 * params into a new map for the reporters.
 */
package app.analytics

import logging.Logger

object StatEngine {

  private var reporters: List<StatReporter>? = null
  private var config: StatConfig? = null
  private var enabled = true

  fun setEnabled(e: Boolean) {
    enabled = e
  }

  fun getConfig(): StatConfig? {
    return config
  }

  fun configure(reporters: List<StatReporter>, config: StatConfig) {
    this.reporters = reporters
    this.config = config
  }

  fun dispatch(eventId: String, params: StatParams?) {
    Logger.log("statengine", String.format("key=%s, action=%s, label=%s, refer=%s", eventId,
            params?.getAction(),
            params?.getLabel(),
            params?.getExtra()
    ))
    if (!enabled) {
      return
    }
    val paramMap = params?.run {
      val allParams = getParams()
      if (allParams == null) {
        null
      } else {
        val reportedParams = HashMap<String, String>()
        // Only these keys pass through. For example, {action=a, uid=u, event_id=x} becomes
        // {action=a}, and null params give a null map.
        for (allowedParamKey in allowedParamKeys) {
          if (allParams.containsKey(allowedParamKey)) {
            reportedParams[allowedParamKey] = allParams[allowedParamKey]!!
          }
        }
        reportedParams
      }
    }

    reporters?.apply {
      if (isNotEmpty()) {
        for (s in this) {
          if (s.accepts(eventId)) {
            s.report(eventId, params, paramMap)
          }
        }
      }
    }
  }

  private val allowedParamKeys = listOf("action", "label", "refer", "extra", "extra1", "extra2", "extra3", "extra4")
}
