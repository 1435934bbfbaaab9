/*
 * Provides user, device, locale, channel and build values, and receives the attribution tracker
 * name.
 */
package app.analytics

interface StatConfig {

  fun getUserId(): String?

  fun getDeviceId(): String?

  fun getCountry(): String

  fun getLanguage(): String

  fun getChannel(): String

  fun getAppVersion(): String

  fun isDebugMode(): Boolean

  fun setTrackerName(name: String?)
}
