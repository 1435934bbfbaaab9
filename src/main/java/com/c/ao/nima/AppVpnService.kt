/*
 * Runs the foreground notification and the traffic reporting for a VPN service built on
 * BaseVpnService, and leaves icons, custom notification views and app lists to subclasses. The
 * status callbacks go to showNotification, which posts a static foreground notification.
 * onNotificationCancelled starts two coroutines: a loop that samples tunnel rates into
 * currentStats and redraws the notification about once a second, and a four-step schedule of
 * traffic log updates. Both jobs run in GlobalScope, and only onScopeStart stops them, by clearing
 * running and cancelling them. Every notification uses the channel "sailing service" and the id
 * portBase, so each post replaces the previous one.
 */
package com.c.ao.nima

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.widget.RemoteViews
import androidx.annotation.Keep
import androidx.core.app.NotificationCompat
import com.miderex.core.BaseVpnService
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.qos.UpdateTrafficCoroutine
import app.qos.UpdateTrafficLogCoroutine
import app.traffic.TrafficStats
import app.vpn.delayDisappearJob

abstract class AppVpnService : BaseVpnService() {
    companion object {
        const val NONE = 0
    }

    /**
     * Guard for the notificationJob loop. The loop sets it true when it starts and onScopeStart
     * sets it false. It is only checked on sampling passes, so a stop takes effect within about a
     * second.
     */
    private var running = true
    /**
     * Turns true after the 61st sampling pass, roughly a minute of loop time, and stays true.
     */
    private var warmedUp = false
    private val statsChanged = AtomicBoolean(false)
    private var stateJob: Job? = null
    private var notificationJob: Job? = null
    /**
     * Latest result of tunnelServer.computeRates(), written by each sampling pass and read by the
     * drawing pass that follows. It is null before the first sample or while tunnelServer is null.
     */
    private var currentStats: Pair<TrafficStats, Boolean>? = null
    private val logTag = AppVpnService::class.java.simpleName


    override fun resolveHost(
        host: String,
        requestAddress: String
    ): List<String>? = null

    override fun onHostResolved(
        host: String,
        requestAddress: String,
        ips: List<String>
    ) {

    }

    /**
     * The three status callbacks differ only in the text they pass. With daemonNotification off,
     * each call counts as one-shot.
     */
    override fun onNotificationRemoved(notification: PendingIntent?) {
        showNotification(notification, "Tap to connect", !daemonNotification)
    }

    override fun onNotificationUpdated(notification: PendingIntent?) {
        showNotification(notification, "Connecting...", !daemonNotification)
    }

    override fun onNotificationPosted(notification: PendingIntent?) {
        showNotification(notification, "Disconnecting...", !daemonNotification)
    }

    private var statsJob: Job? = null

    /**
     * Posts the live notification and starts the sampling loop and the log schedule. The loop
     * keeps this builder and rebuilds it later, so this first build is shown only until the first
     * rebuild.
     */
    override fun onNotificationCancelled(notification: PendingIntent?) {

        var builder: NotificationCompat.Builder? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel()
                NotificationCompat.Builder(this@AppVpnService, "sailing service")
            } else {
                NotificationCompat.Builder(this@AppVpnService, "sailing service")
            }

        // The loop itself calls the runningState == 2 test "connected". The views chosen here are
        // not refreshed until a rebuild.
        var bigContentView = getCustomBigContentView(runningState == 2)
        var smallContentView = getCustomContentView(runningState == 2)

        builder?.setSmallIcon(smallIcon)
            ?.setContentIntent(notification)
            ?.setCustomBigContentView(bigContentView)
            ?.setCustomContentView(smallContentView)

        var builtNotification = builder?.build()
        // Assigning flags replaces everything build() set with FLAG_ONGOING_EVENT alone.
        builtNotification?.flags = Notification.FLAG_ONGOING_EVENT
        // If either flag is off, nothing is posted yet. The notification then first appears when a
        // drawing pass calls notify, provided enableNotification is on.
        if (enableNotification && daemonNotification)
            startForeground(portBase, builtNotification)

        // The delays add up, so the four samples are taken at about 0.5 s, 15.5 s, 465.5 s and
        // 1815.5 s (about 30 min) after start. The else branch is never reached because idx runs
        // from 1 to 4.
        statsJob = GlobalScope.launch(Dispatchers.Main) {
            for (idx in 1..4) {
                val delayDuration = when (idx) {
                    1 -> 500L
                    2 -> 15 * 1000L
                    3 -> 7500 * 60L
                    4 -> 1350 * 1000L
                    else -> 1000L
                }

                delay(delayDuration)
                // Rates and uptime are read on Main before the launch, so the log gets this
                // moment's values and not the values from whenever monitorScope runs the
                // coroutine.
                val stats = tunnelServer?.computeRates()?.first
                val time = uptime
                GlobalScope.launch(monitorScope) {
                    UpdateTrafficLogCoroutine(
                        this@AppVpnService,
                        stats,
                        time,
                        idx,
                        null
                    ).invoke(this, null)
                }
            }
        }

        // Alternates two kinds of pass. A sampling pass (noWait false) reads rates, reports them
        // and waits one second. A drawing pass (noWait true) follows it at once and re-posts the
        // notification. With notifications enabled, each second holds one sample and one redraw.
        // With them disabled, only sampling passes run.
        notificationJob = GlobalScope.launch(Dispatchers.Main) {
            var noWait = false
            // Counts sampling passes since the last rebuild. At 300, about five minutes, the next
            // drawing pass builds a fresh notification. A failed notify sets it to 300 to force
            // the same.
            var passesSinceRebuild = 0
            var analyzeProgress = 0
            running = true
            while (true) {
                if (noWait) {
                    // Clearing noWait makes the pass after this continue a sampling pass. The
                    // condition clears isRunning as it reads it. If an earlier test is already
                    // true, though, isRunning is neither read nor cleared, and it triggers one
                    // more rebuild on the next drawing pass.
                    noWait = false
                    // rebuild after a failed notify, a dropped builder or a pending refresh request
                    if (passesSinceRebuild >= 300 || builder == null || isRunning.also { isRunning = false }) {

                        bigContentView = getCustomBigContentView(runningState == 2)
                        smallContentView = getCustomContentView(runningState == 2)

                        builder =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                createNotificationChannel()
                                NotificationCompat.Builder(
                                    this@AppVpnService,
                                    "sailing service"
                                )
                            } else {
                                NotificationCompat.Builder(
                                    this@AppVpnService,
                                    "sailing service"
                                )
                            }

                        builder?.setSmallIcon(smallIcon)
                            ?.setContentIntent(notification)
                            ?.setCustomBigContentView(bigContentView)
                            ?.setCustomContentView(smallContentView)
                        builtNotification = builder?.build()
                        builtNotification?.flags = Notification.FLAG_ONGOING_EVENT
                        // Unlike the first build, a rebuild always goes through startForeground,
                        // even when daemonNotification is off.
                        this@AppVpnService.startForeground(portBase, builtNotification)
                        passesSinceRebuild = 0
                    }
                    // Fallbacks for the subclass: speeds become 0 when no sample exists, the name
                    // becomes "?" and the group id becomes -1.
                    val connected = runningState == 2
                    val speedDown = currentStats?.first?.rxSpeed ?: 0L
                    val speedUp = currentStats?.first?.txSpeed ?: 0L
                    val name = currentProxy?.abbreviation ?: "?"
                    val proxyGroupId = currentProxy?.groupId ?: -1

                    // Called on every drawing pass, whether or not a rebuild happened, just before
                    // the re-post.
                    onNotificationUpdate(connected, uptime,
                        speedDown, speedUp, name, proxyGroupId
                    )

                    val notificationManager = getSystemService(
                        Context.NOTIFICATION_SERVICE
                    ) as? NotificationManager

                    // With no manager, the post is skipped and the loop goes on.
                    if (notificationManager != null) {
                        try {
                            notificationManager.notify(portBase, builtNotification)
                        } catch (re: RuntimeException) {
                            // forces a rebuild on the next update
                            passesSinceRebuild = 300
                        }

                    }
                    // continue skips the running check, so a drawing pass always finishes before a
                    // stop is noticed.
                    continue
                }
                // After onScopeStart clears running, the loop ends here, unless cancellation at a
                // delay ends it first.
                if (!running) break
                if (warmedUp) {
                    analyzeProgress = 0
                } else {
                    // Trace: starting from 0, the check sees 60 on the 61st sampling pass and sets
                    // warmedUp, and the counter ends at 61. From then on each pass resets it to 0.
                    if (analyzeProgress >= 60) {
                        warmedUp = true
                    }
                    analyzeProgress++
                }
                // The whole pair is kept for the drawing pass, but only its first element goes to
                // UpdateTrafficCoroutine.
                currentStats = tunnelServer?.computeRates()
                val stats = currentStats?.first
                val proxy = currentProxy
                val time = uptime
                // stats, proxy and time are copied into vals, so the coroutine works on this
                // pass's values even if the fields change meanwhile.
                GlobalScope.launch(monitorScope) {
                    UpdateTrafficCoroutine(
                        this@AppVpnService,
                        stats,
                        proxy,
                        time,
                        null
                    ).invoke(this, null)
                }

                // With notifications off, each sampling pass removes the notification and drops
                // the builder. The null builder then forces a rebuild on the first drawing pass
                // after notifications are turned back on.
                if (!enableNotification) {
                    stopForeground(true)
                    val notificationManager =
                        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancel(portBase)
                    builder = null

                    delay(1000L)

                } else {
                    // Setting noWait makes the pass after this delay a drawing pass.
                    passesSinceRebuild++
                    noWait = true

                    delay(1000L)
                }
            }
        }
    }

    /**
     * Registers the low-importance channel that every notification here is built on, and returns
     * its id. Each builder in this class calls it first on Android O and above. Below O it throws,
     * and every caller checks SDK_INT beforehand.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun createNotificationChannel(): String {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) throw IllegalStateException("createNotificationChannel can not called below 29")

        val channel = NotificationChannel(
            "sailing service",
            "VPN STATUS", NotificationManager.IMPORTANCE_LOW
        )

        channel.lightColor = Color.BLUE
        // VISIBILITY_PRIVATE hides the notification's content on a secure lock screen.
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

        val service =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(channel)
        return "sailing service"
    }

    @get:Keep
    abstract val smallIcon: Int

    @get:Keep
    abstract val userBlackListApps: List<String>

    @get:Keep
    abstract val userWhiteListApps: List<String>

    /**
     * Both view getters get the runningState == 2 test and are called on every build and rebuild.
     */
    @Keep
    abstract fun getCustomBigContentView(running: Boolean): RemoteViews

    @Keep
    abstract fun getCustomContentView(running: Boolean): RemoteViews

    /**
     * Receives the connection flag, uptime, speeds, proxy abbreviation and group id from each
     * drawing pass. From showNotification it receives false, nulls and -1.
     */
    @Keep
    abstract fun onNotificationUpdate(
        running: Boolean,
        uptime: Long?,
        speedDown: Long?,
        speedUp: Long?,
        name: String?,
        proxyGroupId: Int
    )

    /**
     * Builds a fresh notification and always promotes it through startForeground. Before that, it
     * tells the subclass through onNotificationUpdate that nothing is connected.
     */
    override fun showNotification(notification: PendingIntent?, content: String, oneShot: Boolean) {
        var builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
            NotificationCompat.Builder(this@AppVpnService, "sailing service")
        } else {
            NotificationCompat.Builder(this@AppVpnService, "sailing service")
        }

        val bigContentView = getCustomBigContentView(runningState == 2)
        val smallContentView = getCustomContentView(runningState == 2)

        onNotificationUpdate(false, null, null, null, null, -1)

        builder.setSmallIcon(smallIcon)
            ?.setContentIntent(notification)
            ?.setCustomBigContentView(bigContentView)
            ?.setCustomContentView(smallContentView)

        var notification = builder.build()
        notification?.flags = Notification.FLAG_ONGOING_EVENT
        this@AppVpnService.startForeground(portBase, notification)


        // Any earlier stateJob is cancelled first, so at most one delayDisappearJob is pending. It
        // runs only in one-shot mode or with notifications disabled.
        if (oneShot || !enableNotification) {
            stateJob?.cancel()
            stateJob = GlobalScope.launch(Dispatchers.IO) {
                delayDisappearJob()
            }
        } else {
            stateJob?.cancel()
            stateJob = null
        }
    }

    /**
     * Starts empty, and getDnsServers appends the subclass's userWhiteListApps to it.
     */
    private var userWhiteList = ArrayList<String>()
    /**
     * Built-in package names, which getExcludedRoutes extends with userBlackListApps.
     */
    private var userBlackList = arrayListOf<String>(
        "com.delphicoder.flud.paid",
        "com.foossi.bitcloud",
        "com.frostwire.android",
        "com.kexmon.bittorent",
        "com.hrsali.movies.browser",
        "com.biglybt.android.client",
        "idm.internet.download.manager",
        "lt.yts",
        "com.amnis",
        "com.content.magnetsearch",
        "com.content.magnetsearch",
        "idm.internet.download.manager.plus",
        "com.asterisklab.tornado",
        "com.AndroidA.DroiDownloader",
        "com.technoxyz.android",
        "com.rilo.venn.moviedownloader",
        "movie.tvshow.details",
        "com.yts.latest_movies",
        "org.itsasoftware.dast",
        "com.siberianwildapps.tapeer",
        "idm.internet.download.manager.adm.lite",
        "reminder.todo.list.com",
        "com.techbii.seedr",
        "net.yupol.transmissionremote.app",
        "org.equeim.tremotesf",
        "com.tamo.venn.movies",
        "org.transdroid.lite",
        "org.freedownloadmanager.fdm",
        "org.jsp.wide",
        "com.markpellow.nzb360",
        "mx.yts.sabinapp.yify",
        "app1337xfree.movies.tvseries.music.free.app.nw",
        "org.viento.breeze",
        "org.acestream.media",
        "com.resilio.sync",
        "cn.rootvip.download",
        "org.viento.probreeze",
        "com.nilsdev.yts_browser",
        "com.dario.aria2app",
        "com.ytsmoviedownload.moviedownloader",
        "com.movie.skd.downloader",
        "com.ss.video",
        "com.portcase.player.android",
        "com.movie.hd.movies",
        "org.acestream.media.atv",
        "com.masterwok.shrimplesearch",
        "app.no.ytsnoads",
        "com.neogb.rtac",
        "com.tutor93.tovplay",
        "movie.show.moviedownloader",
        "free.freemovies.moviedownloader.yts",
        "com.uzbeckyi.gambit",
        "nl.jandervoss.nzbmanager",
        "com.rsa.transgui",
        "com.kexmon.theMovieApp",
        "com.flowapp.tvmagnet",
        "demo.magnet.glitter",
        "com.rsa.transguip",
        "com.gbsoft.transmission",
        "com.downloadmanager.moviedownloader",
        "com.sg.moviesindex",
        "cili.niao.search.bt.ci.li",
        "com.redhat.movie_downloader",
        "com.flowapp.tvmagnet2",
        "com.horizonhigh.webseriesdownloader",
        "com.efs.movietime",
        "com.sancel.vlmediaplayer",
        "com.revolgenx.lemillion",
        "Bitport.io",
        "io.bitport.app",
        "topl.app.player.android",
        "com.logiclooper.idm",
        "com.rubycell.apps.internet.download.manager",
        "com.skaytouch.skydownloader",
        "idm.full.free",
        "com.appybuilder.ideaberry0.tolink",
        "it.emrc.android",
        "com.internet.delivered",
        "com.ap.transmission.btc",
        "com.box.video.downloader",
        "org.dkf.jmule",
        "org.dkfsoft.AndroidMuleFree",
        "org.dkfsoft.AMule",
        "org.anacletus.geted2k",
        "com.devwom.amldonkey",
        "org.genux.muledroid",
        "zerolab.android.pdown",
        "com.delphicoder.flud",
        "com.vuze.android.remote",
        "com.rilo.coding.muvi"
    )


    /**
     * Appends userWhiteListApps and returns the field itself, so callers hold the live list and
     * not a copy.
     */
    override fun getDnsServers(): List<String> {
        userWhiteList.addAll(userWhiteListApps)
        return userWhiteList
    }

    /**
     * Appends userBlackListApps to the built-in names and returns the field itself.
     */
    override fun getExcludedRoutes(): List<String> {
        userBlackList.addAll(userBlackListApps)
        return userBlackList
    }

    override fun getNotificationText(): String = "VPN"

    /**
     * Clearing running ends the sampling loop at its next check, and the launched coroutine
     * cancels and waits for both jobs inside scope. The notification with id portBase is cancelled
     * right away, without waiting for that coroutine.
     */
    override fun onScopeStart(scope: CoroutineScope) {
        running = false
        scope.launch {
            notificationJob?.cancelAndJoin()
            statsJob?.cancelAndJoin()
        }

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

        notificationManager?.cancel(portBase)

    }

}
