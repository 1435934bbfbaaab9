package app.vpn

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.c.ao.nima.AppVpnService
import com.miderex.core.BaseVpnService
import kotlinx.coroutines.delay

/**
 * Waits a few seconds (longer on Android Q and above), then leaves the foreground state
 * and cancels the service notification.
 */
internal suspend fun AppVpnService.delayDisappearJob() {
    // Waits 5 s on Android Q and above, 2 s below; cancelling the coroutine during the wait skips
    // both steps.
    val delay = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) 5000L else 2000L
    delay(delay)
    stopForeground(true)
    val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    nm.cancel(BaseVpnService.portBase)
}
