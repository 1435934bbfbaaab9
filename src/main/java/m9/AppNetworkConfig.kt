package m9

import android.app.Application
import android.content.pm.ApplicationInfo
import com.zalvarel.common.utils.AppUtils
import network.NetworkRequestInfo
import utils.DeviceUtils

/**
 * What the app's API client sends about the app: no login, so the guest token is the device id.
 */
class AppNetworkConfig(private val app: Application) : NetworkRequestInfo {
    override fun getAppName(): String = AppUtils.getDeviceId()
    @Suppress("DEPRECATION")
    override fun getAppVersionCode(): Int = app.packageManager.getPackageInfo(app.packageName, 0).versionCode
    override fun isCertPinningEnabled(): Boolean = false
    override fun getApplication(): Application = app
    override fun isDebug(): Boolean = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    override fun isLoggedIn(): Boolean = false
    override fun getToken(): String = ""
    override fun getGuestToken(): String = DeviceUtils.getAndroidId(app) ?: ""
}
