package com.miderex.core

import android.app.NotificationManager
import android.content.Context

internal fun BaseVpnService.changeNotification(notify: Boolean, binder: BaseVpnService.VpnBinder) {
	enableNotification = notify
	// Both flags must be set; otherwise foreground is dropped and the notification with id
	// portBase is cancelled.
	if(enableNotification && daemonNotification) {
		// running state 2: connected
		showNotification(foregroundIntent, if(runningState == 2) startingNotificationText else "Tap to connect", false)
	} else {
		// If we have a foreground service, stop it first.
		stopForeground(true)
		// Dismiss the notification.
		(getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(BaseVpnService.portBase)
	}
}
