/*
 * Runs the app's VPN service on top of AppVpnService and fills in its notification, icon, app
 * lists and launch intents. getCustomBigContentView and getCustomContentView each create a fresh
 * RemoteViews and keep it in a field, and onNotificationUpdate later edits those stored views in
 * place. So a view must have been created before an update can reach it, and updates made earlier
 * are skipped through the null-safe calls. Each update shows either a "Connect" layout or a "Speed
 * Up" layout with colored up and down speeds and a station name. Every notification tap opens
 * MainActivity with extras that say which action was chosen.
 */
package com.dravoro.lucky.service

import app.analytics.StatEngine
import app.analytics.StatParams
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RemoteViews
import com.c.ao.nima.AppVpnService
import com.zalvarel.common.utils.AppUtils
import com.dravoro.lucky.MainActivity
import com.dravoro.lucky.R
import com.dravoro.lucky.manager.VpnConnectionController
import java.util.ArrayList
import java.util.HashMap
import kotlin.random.Random

class VpnService: AppVpnService() {
    /**
     * instance refers to the object itself, and getSourceId supplies the "source" extra for the
     * notification intent.
     */
    object ConfigHolder {
        @JvmField
        val instance = this

        private const val sourceId = 10010

        fun getSourceId(): Int {
            return sourceId
        }
    }

    /**
     * Falls back to -1 when the application or its info is not available.
     */
    override val smallIcon: Int get() {
        if (AppUtils.getApp() != null && AppUtils.getApp().applicationInfo != null) {
            return AppUtils.getApp().applicationInfo.icon
        }
        return -1
    }

    /**
     * A new empty list is returned on every read, so the app adds no entries to the black list or
     * the white list.
     */
    override val userBlackListApps: MutableList<String> get() {
        return ArrayList()
    }

    override val userWhiteListApps: MutableList<String> get() {
        return ArrayList()
    }

    /**
     * These hold the most recently built views, which onNotificationUpdate edits. Until the
     * matching getter has run, they are null and updates to them are skipped.
     */
    private var bigRemoteViews: RemoteViews? = null
    private var smallRemoteViews: RemoteViews? = null
    /**
     * Maps two-letter lowercase country codes to display names. It is filled the first time the
     * small view is built and is used only when the controller has no originalServer.
     */
    var countryNames = HashMap<String?, String?>()

    /**
     * Uses the same rules as bytes shown on a page, with a "/s" suffix. For example, 2048 gives
     * "2KB/s" and 3145728 gives "3.00MB/s".
     */
    private fun formatSpeed(flow: Long?): String? {
        var text = "0"
        if (flow != null && flow >= 0) {
            text = if (flow / 1024.0f in 0.0..999.0) {
                "${flow / 1024}KB/s"
            } else {
                formatFloat(flow / 1024.0f / 1024, 2) + "MB/s"
            }
        }
        return text
    }

    private fun formatFloat(x: Float, scale: Int): String? {
        return String.format("%." + scale + "f", x)
    }

    override fun getCustomBigContentView(loadIcon: Boolean): RemoteViews {
        bigRemoteViews = RemoteViews(
            applicationContext.packageName,
            R.layout.layout_notif_content_big
        )
        return bigRemoteViews!!
    }

    override fun getCustomContentView(loadIcon: Boolean): RemoteViews {
        // The stat is sent every time the small view is rebuilt, not once per notification.
        StatEngine.dispatch("notification", StatParams().apply {
            setAction("show")
        })
        if (countryNames.size == 0) {
            initCountryNames()
        }
        smallRemoteViews = RemoteViews(packageName, R.layout.layout_notif_content)
        return smallRemoteViews!!
    }

    private fun initCountryNames() {
        countryNames["in"] = "India"
        countryNames["us"] = "USA"
        countryNames["sg"] = "Singapore"
        countryNames["ca"] = "Canada"
        countryNames["de"] = "Germany"
        countryNames["nl"] = "Netherlands"
        countryNames["jp"] = "Japan"
        countryNames["au"] = "Australia"
        countryNames["gb"] = "UK"
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    override fun onNotificationUpdate(
        connected: Boolean,
        traffic: Long?,
        upSpeed: Long?,
        downSpeed: Long?,
        con: String?,
        flag: Int
    ) {
        // In the disconnected layout, the title and title block are shown, the subtitle and speed
        // are hidden, and the action button starts a connection.
        if (!connected) {
            bigRemoteViews?.setTextViewText(R.id.notif_title_layout, "free and safe vpn")
            smallRemoteViews?.setTextViewText(R.id.notif_title_layout, "free and safe vpn")
            bigRemoteViews?.setTextViewText(R.id.notif_title, "No Connection")
            smallRemoteViews?.setTextViewText(R.id.notif_title, "No Connection")
            bigRemoteViews?.setTextViewText(R.id.notif_action, "Connect")
            smallRemoteViews?.setTextViewText(R.id.notif_action, "Connect")
            bigRemoteViews?.setViewVisibility(R.id.notif_title, View.VISIBLE)
            smallRemoteViews?.setViewVisibility(R.id.notif_title, View.VISIBLE)
            bigRemoteViews?.setViewVisibility(R.id.notif_subtitle, View.GONE)
            smallRemoteViews?.setViewVisibility(R.id.notif_subtitle, View.GONE)
            bigRemoteViews?.setViewVisibility(R.id.notif_title_layout, View.VISIBLE)
            smallRemoteViews?.setViewVisibility(R.id.notif_title_layout, View.VISIBLE)
            bigRemoteViews?.setViewVisibility(R.id.notif_speed, View.GONE)
            smallRemoteViews?.setViewVisibility(R.id.notif_speed, View.GONE)
            bigRemoteViews?.setTextColor(R.id.notif_title, resources.getColor(R.color.color_101922))
            smallRemoteViews?.setTextColor(R.id.notif_title, resources.getColor(R.color.color_101922))
            val bundle = Bundle()
            bundle.putString("notify", "connect")
            val intent = Intent(applicationContext, MainActivity::class.java)
            intent.putExtras(bundle)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Both branches use request code 0 for the same activity. Extras do not count when
            // Android matches PendingIntents, so FLAG_UPDATE_CURRENT replaces the "notify" extra
            // on the one shared PendingIntent.
            val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            bigRemoteViews?.setOnClickPendingIntent(R.id.notif_action, pendingIntent)
            smallRemoteViews?.setOnClickPendingIntent(R.id.notif_action, pendingIntent)
        } else {
            if (connected) {
                bigRemoteViews?.setTextViewText(R.id.notif_action, "Speed Up")
                smallRemoteViews?.setTextViewText(R.id.notif_action, "Speed Up")
                bigRemoteViews?.setViewVisibility(R.id.notif_title, View.GONE)
                smallRemoteViews?.setViewVisibility(R.id.notif_title, View.GONE)
                bigRemoteViews?.setViewVisibility(R.id.notif_subtitle, View.VISIBLE)
                smallRemoteViews?.setViewVisibility(R.id.notif_subtitle, View.VISIBLE)
                bigRemoteViews?.setViewVisibility(R.id.notif_title_layout, View.GONE)
                smallRemoteViews?.setViewVisibility(R.id.notif_title_layout, View.GONE)
                bigRemoteViews?.setViewVisibility(R.id.notif_speed, View.VISIBLE)
                smallRemoteViews?.setViewVisibility(R.id.notif_speed, View.VISIBLE)
                bigRemoteViews?.setTextColor(R.id.notif_subtitle, resources.getColor(R.color.color_FFF74D))
                smallRemoteViews?.setTextColor(R.id.notif_subtitle, resources.getColor(R.color.color_FFF74D))
                val spStyle = SpannableStringBuilder()
                // A null speed is added through string concatenation rather than formatted.
                spStyle.append("\u2191\u2191: " + (if (upSpeed == null) { null } else formatSpeed(upSpeed)))
                val start = spStyle.length
                spStyle.append("   ")
                spStyle.append("\u2193\u2193: " + (if (downSpeed != null) formatSpeed(downSpeed) else null))
                val colorSpan1 = ForegroundColorSpan(Color.parseColor("#00CBF5"))
                val colorSpan2 = ForegroundColorSpan(Color.parseColor("#1EDEBA"))
                // The first color covers the up text, from 0 to start. The second starts at start
                // + 1, one space into the three-space gap, and runs to the end. For example, if
                // the up part is "↑↑: 12KB/s" (length 10), the second color starts at index 11.
                spStyle.setSpan(colorSpan1, 0, start , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spStyle.setSpan(colorSpan2, start + 2 - 1, spStyle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                bigRemoteViews?.setTextViewText(R.id.notif_speed, if (connected) spStyle else "")
                smallRemoteViews?.setTextViewText(R.id.notif_speed, if (connected) spStyle else "")
                // The controller's originalServer nation comes first, then the code lookup for
                // con, then the app name.
                var stationName = getString(R.string.app_name)
                if (VpnConnectionController.getInstance().originalServer != null) {
                    stationName = VpnConnectionController.getInstance().originalServer.nation.toString()
                } else if (countryNames.containsKey(con)) {
                    stationName = countryNames[con].toString()
                }
                bigRemoteViews?.setTextViewText(R.id.notif_subtitle, if (connected) stationName else getString(R.string.app_name))
                smallRemoteViews?.setTextViewText(R.id.notif_subtitle, if (connected) stationName else getString(R.string.app_name))
                val bundle = Bundle()
                bundle.putString("notify", "speed up")
                val speedUpIntent = Intent(applicationContext, MainActivity::class.java)
                speedUpIntent.putExtras(bundle)
                speedUpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                val pendingIntent = PendingIntent.getActivity(this, 0, speedUpIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                bigRemoteViews?.setOnClickPendingIntent(R.id.notif_action, pendingIntent)
                smallRemoteViews?.setOnClickPendingIntent(R.id.notif_action, pendingIntent)
            }
        }
    }

    override fun getExtraList(): MutableList<String> {
        return ArrayList()
    }

    override fun getNotificationIntent(): PendingIntent {
        val connectIntent = Intent(applicationContext, MainActivity::class.java)
        connectIntent.putExtra("source", ConfigHolder.getSourceId())
        connectIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // A random request code from 0 to 999 lets this PendingIntent differ from the
        // request-code-0 intents above, though two calls can draw the same number.
        return PendingIntent.getActivity(applicationContext, Random.nextInt(1000), connectIntent, 0)
    }
}
