/*
 * Forwards an allow-list of events to the Facebook app events logger. Construction starts SDK
 * initialization, and its completion callback turns off automatic event logging and activates the
 * app. report does nothing until the SDK reports itself initialized, then logs the key with the
 * string map as Bundle entries.
 */
package app.analytics

import android.app.Application
import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger

class FacebookStatReporter(application: Application) : StatReporter {
  private val application: Application;
  private val allowedEvents = listOf("home_show")

  init {
    this.application = application
  }

  /**
   * Init blocks run in order, so the application field is already set when the callback's initSdk
   * reads it.
   */
  init {
    FacebookSdk.sdkInitialize(application) { initSdk(this) }
  }

  companion object {
    fun initSdk(facebookStatReporter: FacebookStatReporter) {
      FacebookSdk.setAutoLogAppEventsEnabled(false)
      AppEventsLogger.activateApp(facebookStatReporter.application)
    }
  }

  override fun accepts(key: String): Boolean {
    return allowedEvents.contains(key)
  }

  override fun report(key: String, params: StatParams?, stringMap: HashMap<String, String>?) {
    if (!FacebookSdk.isInitialized()) {
      return
    }
    val bundle = Bundle()
    stringMap?.run {
      for (entry in stringMap.entries) {
        bundle.putString(entry.key, entry.value)
      }
    }
    val facebook = AppEventsLogger.newLogger(application)
    facebook.logEvent(key, bundle)
    if ("day1_active" == key) {
      facebook.logEvent("Schedule")
    }
  }

}
