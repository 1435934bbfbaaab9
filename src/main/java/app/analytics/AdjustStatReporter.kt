/*
 * Starts the Adjust SDK when constructed and forwards events whose keys appear in a fixed token
 * map to Adjust. The constructor chooses the production or sandbox environment from isOfficial,
 * attaches deeplink and attribution listeners, and turns on verbose logging outside official
 * builds before calling Adjust.onCreate. report looks up the event token for the key and adds each
 * entry of the string map as a callback parameter. Attribution changes are passed back into
 * StatEngine's current config as the tracker name.
 */
package app.analytics

import android.app.Application
import android.net.Uri
import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.adjust.sdk.OnAttributionChangedListener
import com.adjust.sdk.OnDeeplinkResponseListener

class AdjustStatReporter(
        context: Application,
        isOfficial: Boolean,
) : StatReporter {

  /**
   * Keys are the event names that accepts checks. Values are the Adjust event tokens handed to
   * AdjustEvent.
   */
  private val tokens: Map<String, String> = mapOf("test" to "YOUR_ADJUST_EVENT_TOKEN")

  init {
    val adjustConfig = AdjustConfig(
            context,
            "YOUR_ADJUST_APP_TOKEN",
            if (isOfficial) {
              "production"
            } else {
              "sandbox"
            }
    )
    adjustConfig.setOnDeeplinkResponseListener(
            AdjustDeeplinkListener()
    )
    adjustConfig.setOnAttributionChangedListener(AdjustAttributionListener())

    if (!isOfficial) {
      adjustConfig.setLogLevel(LogLevel.VERBOSE)
    }

    Adjust.onCreate(adjustConfig)
  }

  override fun accepts(key: String): Boolean {
    return tokens.containsKey(key)
  }

  /**
   * params is not read here. Only the filtered string map built by StatEngine reaches Adjust.
   */
  override fun report(key: String, params: StatParams?, stringMap: HashMap<String, String>?) {
    val adjustEvent = AdjustEvent(tokens[key])
    // 添加参数
    stringMap?.run {
      for (entry in stringMap.entries) {
        adjustEvent.addCallbackParameter(entry.key, entry.value)
      }
    }
    Adjust.trackEvent(adjustEvent)
  }

  class AdjustDeeplinkListener : OnDeeplinkResponseListener {
    override fun launchReceivedDeeplink(uri: Uri?): Boolean {
      Log.e("adjust", "deeplink=$uri")
      // Returning false logs the deeplink without asking the SDK to launch it.
      return false
    }
  }

  class AdjustAttributionListener : OnAttributionChangedListener {
    override fun onAttributionChanged(attribution: AdjustAttribution?) {
      val name = attribution?.trackerName
      Log.e("adjust", "trackerName=$name")
      // Before StatEngine.configure has run, getConfig returns null and the tracker name is
      // dropped.
      StatEngine.getConfig()?.run { setTrackerName(name) }
    }

  }

}
