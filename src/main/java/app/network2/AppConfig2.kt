package app.network2

import app.stats.Memory
import utils.DeviceUtils
import java.util.Locale
import java.util.UUID

/**
 * The identity sent in the API's common parameters: user and device ids, the package, a session id
 * that lasts as long as the process, and the country and language of the default locale.
 */
object AppConfig2 {
    @JvmField
    val instance = this

    /** A random id, made on the first start and kept in the preferences. */
    val userId: String
        get() = Memory.getInstance().pref.getString("userId", null)
            ?: UUID.randomUUID().toString().also { Memory.getInstance().pref.edit().putString("userId", it).apply() }
    val deviceId: String? get() = DeviceUtils.getAndroidId(Memory.getInstance().context)
    val packageName: String get() = Memory.getInstance().context.packageName
    val sessionId: String = UUID.randomUUID().toString()
    val country: String get() = Locale.getDefault().country
    val language: String get() = Locale.getDefault().language
}
