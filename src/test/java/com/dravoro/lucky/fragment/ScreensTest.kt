/*
 * Drives MainActivity's screens end to end under Robolectric, with the app's real
 * VpnConnectionController singleton, a VPN core bound by VpnServiceTest.bindCore and the servers
 * started by ApiStandIn and VpnServerStandIn. setUp starts those servers and a DnsResponder, waits
 * for the controller to hold a server list, swaps in a new VpnRepository, taps through the splash
 * screen and waits for the home fragment. Tests then tap views found through shown() and check the
 * NavController's destination, the controller's state and servers, toasts or WebView loads. The
 * controller outlives each test, so tearDown stops the VPN, waits for the service to settle and
 * forces the controller back to Disconnect. Every wait goes through until(), which passes
 * untilIdle the wait's name and the controller's current state.
 */
package com.dravoro.lucky.fragment

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.Signature
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import java.time.Duration
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.dns.DnsResponder
import app.vpn.VpnRepository
import com.c.ao.nima.exposed.VpnManager
import com.c.ao.nima.exposed.model.Server
import com.c.ao.nima.exposed.model.ServersList
import com.dravoro.lucky.App
import com.dravoro.lucky.MainActivity
import com.dravoro.lucky.R
import com.dravoro.lucky.manager.AppDataManager
import com.dravoro.lucky.manager.VpnConnectionController
import com.dravoro.lucky.manager.VpnConnectionController.ConnectionState
import com.dravoro.lucky.service.VpnService
import com.miderex.core.BaseVpnService
import com.miderex.core.VpnServiceTest
import com.zalvarel.common.view.CommonTitleLayout
import com.zalvarel.common.view.CustomListLayout
import domain.DomainResolver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import standin.untilIdle
import standin.api.ApiStandIn
import standin.vpn.ShadowLocalSocketImpl
import standin.vpn.ShadowVpnServiceBuilder
import standin.vpn.VpnServerStandIn
import util.TimeUtils

/**
 * The server list, the result, web and about screens and the notification's actions, in MainActivity with
 * the API and VPN server stand-ins, behind the VPN core's signature check.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = App::class, shadows = [ShadowVpnServiceBuilder::class, ShadowLocalSocketImpl::class])
class ScreensTest {
    /**
     * A getter, so each access asks Robolectric for the application of the test that is running
     * now.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read through getInstance() on every access, so after any replacement of the singleton the
     * test still reaches the current controller.
     */
    private val controller get() = VpnConnectionController.getInstance()
    /**
     * One responder per test instance; setUp hands its port to the app through lucky.dnsServer,
     * and tearDown closes it.
     */
    private val responder = DnsResponder()
    private lateinit var service: VpnService
    private lateinit var activity: ActivityController<MainActivity>
    /**
     * Looked up on each access, because the activity is rebuilt for every test; R.id.main_frame is
     * the navigation host inside MainActivity.
     */
    private val nav: NavController get() = Navigation.findNavController(activity.get(), R.id.main_frame)

    /**
     * Adds the controller's state, e.g. "state Connecting", as the text untilIdle gets alongside
     * the wait's name.
     */
    private fun until(what: String, done: () -> Boolean) = untilIdle(what, { "state ${controller.state}" }, done)

    @Before
    fun setUp() {
        // The API settings point at the stand-in before the app starts
        ApiStandIn.startShared()
        // A fixed ANDROID_ID, so every run reads the same secure id.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        VpnServerStandIn.startShared(app)
        DnsResponder.networkUp(app)
        System.setProperty("lucky.dnsServer", "127.0.0.1:${responder.port}")
        // Index 0 puts the app's no-backup directory ahead of every entry DomainResolver.dataDirs
        // already holds.
        DomainResolver.dataDirs.add(0, app.noBackupFilesDir)
        // Nothing below may replace the VPN core until the controller has finished its init and
        // holds a server list.
        until("controller") { controller.initialized && controller.serversList != null }
        // A fresh VPN core for each test, with the controller's listeners as its init registers them
        VpnRepository.instance = VpnRepository()
        controller.registerListeners()
        // The returned service is kept so that tearDown can destroy it after the VPN has been
        // stopped.
        service = VpnServiceTest.bindCore(app)
        // An installed app is signed
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0102"))
        // setup() runs create, start and resume, so the splash screen's views exist for the tap
        // below.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The splash screen's start button, then its loading bar
        activity.get().findViewById<View>(R.id.tv_start).performClick()
        // Advances the main looper's clock by five seconds, so work the loading bar scheduled
        // within that time runs now, not in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        until("home screen") { nav.currentDestination?.id == R.id.homeFragment }
        // The user has given the VPN consent before
        ShadowVpnService.setPrepareResult(null)
    }

    @After
    fun tearDown() {
        // Takes the activity through the rest of its lifecycle before the VPN is stopped and the
        // service destroyed.
        activity.pause().stop().destroy()
        VpnManager.stopVpnAnyway(app)
        service.onDestroy()
        // The stop binds the VPN core first, on this test's main looper
        until("stopped service") { VpnRepository.instance.getActiveClient() != null && service.processManager == null && service.runningState == 0 }
        // The controller outlives the test; the next one starts disconnected
        controller.updateState(ConnectionState.Disconnect)
        // The responder's port is freed here; resetting the property keeps later code from being
        // pointed at this closed port.
        responder.close()
        System.setProperty("lucky.dnsServer", "127.0.0.1")
    }

    /**
     * The type expected at the call site picks T, e.g. shown<RecyclerView>(R.id.rv_vpn).
     */
    private fun <T : View> shown(id: Int): T = activity.get().findViewById(id)

    @Test
    fun theServerListShowsOneGroupPerNationAndATapConnectsToThatServer() {
        // The stand-in's two cities under two nations, and a second server of the first nation
        val one = Server(1, "Local One", "Germany", "LO", false, 11, null, "90", 1)
        val two = Server(2, "Local Two", "Japan", "LT", false, 21, null, "50", 1)
        val three = Server(1, "Local Three", "Germany", "L3", false, 12, null, "10", 1)
        // Called on the class, this replaces the list the controller fetched during setUp.
        VpnConnectionController.onServersUpdated(ServersList(listOf(one, two, three), emptyList(), emptyList()))
        nav.navigate(R.id.serverFragment, Bundle().apply { putString("from", "home") })
        // The ?: 0 covers the moment before the adapter is set, so the wait simply goes on.
        until("server list") { (shown<RecyclerView>(R.id.rv_vpn).adapter?.itemCount ?: 0) > 0 }

        val list = shown<RecyclerView>(R.id.rv_vpn)
        // findViewHolderForAdapterPosition gives null for a row that is not laid out; the !!
        // relies on all of these few rows fitting on screen.
        val rows = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        // Only nation rows hold a tv_country view, so this keeps the group headers and drops all
        // other rows.
        val countries = rows.filter { it.findViewById<View>(R.id.tv_country) != null }
        assertEquals(listOf("Germany", "Japan"), countries.map { it.findViewById<TextView>(R.id.tv_country).text.toString() })

        val japan = countries[1]
        // A tap on a group header expands it; its list_children then holds one view per server of
        // that nation.
        japan.performClick()
        val servers = japan.findViewById<CustomListLayout>(R.id.list_children)
        // Japan has only server two, so one child; Germany has servers one and three, so two.
        assertEquals(1, servers.childCount)
        assertEquals("Local Two", servers.getChildAt(0).findViewById<TextView>(R.id.city_name_text).text.toString())
        val germany = countries[0]
        germany.performClick()
        assertEquals(2, germany.findViewById<CustomListLayout>(R.id.list_children).childCount)

        // The first tap asks for the reward video, the second shows it, and its reward selects
        // the server
        servers.getChildAt(0).performClick()
        // Runs the work the first tap posted, which readies the video that the second tap shows.
        shadowOf(Looper.getMainLooper()).idle()
        servers.getChildAt(0).performClick()
        // Lets the reward callback run on the main thread before the selected server is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(two, controller.selectedServer)
        // Back from the video's screen, the list returns home, which connects to it
        activity.pause().resume()
        // The connection starts only when the list returns home, so the destination check follows
        // the wait.
        until("connection") { controller.state == ConnectionState.Connected }
        assertEquals(R.id.homeFragment, nav.currentDestination?.id)
        assertEquals(2, controller.currentServer.cityId)
    }

    @Test
    fun theRouteButtonAndTheConnectionRowOpenTheServerList() {
        // Both the route icon and the connection row must open the same list; each is tried from
        // the home screen.
        for (id in listOf(R.id.iv_switch, R.id.ll_conncet_info)) {
            shown<View>(id).performClick()
            assertEquals(R.id.serverFragment, nav.currentDestination?.id)
            // Popping returns to home, so the next id's view exists again; idle() runs the
            // fragment change the pop queued.
            nav.popBackStack()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun theResultScreenShowsTheSessionsNationTrafficAndDuration() {
        // The first server of the list fetched during setUp.
        val server = controller.serversList.normalServers!![0]
        controller.connect(server)
        until("connection") { controller.state == ConnectionState.Connected }
        // Read while connected, so the check below uses the nation of the session that the
        // disconnect ends.
        val nation = controller.currentServer.nation
        // MainActivity opens the result screen on the disconnect
        controller.disconnect(app)
        until("result screen") { nav.currentDestination?.id == R.id.resultFragment }

        // The statistics of the session that just ended, from which the result screen takes its
        // numbers.
        val stats = controller.sessionStats
        assertEquals(nation, shown<TextView>(R.id.tv_station).text.toString())
        assertEquals("${stats.trafficBytes / 1024}KB", shown<TextView>(R.id.tv_flow).text.toString())
        // Expected text comes from the same TimeUtils.formatDuration, so only the value shown is
        // under test, not its format.
        assertEquals(TimeUtils.formatDuration(stats.duration), shown<TextView>(R.id.tv_len).text.toString())
    }

    @Test
    fun theNotificationsConnectActionOpensTheServerListAndConnectsToTheFirstServer() {
        // With no server selected, the connect action has to fall back to the list's first server.
        controller.setSelectedServer(null)
        // An intent with no extras, as the launcher's, leaves the screen as it is
        activity.newIntent(Intent(app, MainActivity::class.java))
        assertEquals(R.id.homeFragment, nav.currentDestination?.id)
        // The "notify" extra set to "connect" routes to the server list and starts a connection.
        activity.newIntent(Intent(app, MainActivity::class.java).putExtra("notify", "connect"))
        assertEquals(R.id.serverFragment, nav.currentDestination?.id)
        until("connection") { controller.state == ConnectionState.Connected }
        assertEquals(controller.serversList.normalServers!![0].cityId, controller.currentServer.cityId)
    }

    @Test
    fun theWebPageLoadsItsUrlUnderItsTitleShowsLoadErrorsAndClosesOnBack() {
        val url = AppDataManager.gameUrl
        // The web screen takes the page to load and its title from these two arguments.
        nav.navigate(R.id.h5Fragment, Bundle().apply { putString("url", url); putString("title", "Game") })
        shadowOf(Looper.getMainLooper()).idle()
        val web = shown<WebView>(R.id.webview)
        // The shadow records the URL passed to loadUrl; no page is fetched.
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertEquals("Game", shown<CommonTitleLayout>(R.id.ctl_title).getTitle().text.toString())
        // The page's host refuses the connection
        shadowOf(web).webViewClient.onReceivedError(web, -6, "net::ERR_CONNECTION_REFUSED", url)
        // Lets the toast that the error handler posts be shown.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Game loading failed, Please quit game page and retry!", ShadowToast.getTextOfLatestToast())
        // Back at the first page asks to close it
        activity.get().onBackPressed()
        // A back press on the first page opens mH5DismissWindow instead of leaving; its text must
        // be the exit question.
        assertEquals(app.getString(R.string.dialog_exit_content),
            activity.get().mH5DismissWindow.contentView.findViewById<TextView>(R.id.tv_middle_title).text.toString())
        // Confirming closes the web screen and returns to home.
        activity.get().mH5DismissWindow.contentView.findViewById<View>(R.id.tv_middle_yes).performClick()
        assertEquals(R.id.homeFragment, nav.currentDestination?.id)
    }

    @Test
    fun aboutUsFromTheMenuShowsTheVersionAndGoesBack() {
        shown<View>(R.id.iv_more).performClick()
        // The menu opens as a PopupWindow, which the shadow application records as its latest.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.ll_about_us).performClick()
        until("about us") { nav.currentDestination?.id == R.id.aboutFragment }
        // The version string expected on the about screen is 1.2.2.
        assertEquals("Version 1.2.2", shown<TextView>(R.id.tv_version).text.toString())
        shown<CommonTitleLayout>(R.id.ctl_title).getBack().performClick()
        assertEquals(R.id.homeFragment, nav.currentDestination?.id)
    }

    @Test
    fun theNotificationsSpeedUpAndBodyOpenTheirConfiguredPages() {
        controller.connect(controller.serversList.normalServers!![0])
        until("connection") { controller.state == ConnectionState.Connected }
        // appConfig is shared by every test; the finally block puts back the fields changed here,
        // and resets sentOutOfApp.
        val config = AppDataManager.appConfig
        // With connectionJumpAppWeb on, the notification's actions open their pages in the app's
        // web screen.
        config.connectionJumpAppWeb = true
        config.notificationUrl = "http://localhost/notification.html"
        try {
            activity.newIntent(Intent(app, MainActivity::class.java).putExtra("notify", "speed up"))
            shadowOf(Looper.getMainLooper()).idle()
            // The "speed up" action must load the config's speedUpUrl.
            assertEquals(config.speedUpUrl, shadowOf(shown<WebView>(R.id.webview)).lastLoadedUrl)
            nav.popBackStack()
            // The service's notification shows the app's content and opens MainActivity with source 10010;
            // the starting notification's timer may have taken it down, and the service's loop posts it
            // again each second
            var notification: Notification? = null
            // Each round advances the looper's clock by one second, so the service's per-second
            // loop can post its notification again.
            until("the service's notification") {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                // The service's notification has the id BaseVpnService.portBase.
                notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(BaseVpnService.portBase)
                notification != null
            }
            assertEquals(R.layout.layout_notif_content, notification!!.contentView.layoutId)
            // savedIntent is the intent inside the notification's PendingIntent, delivered as if
            // the user had tapped it.
            activity.newIntent(shadowOf(notification!!.contentIntent).savedIntent)
            shadowOf(Looper.getMainLooper()).idle()
            // A tap on the notification's body must load notificationUrl, which was set above.
            assertEquals(config.notificationUrl, shadowOf(shown<WebView>(R.id.webview)).lastLoadedUrl)
        } finally {
            config.connectionJumpAppWeb = false
            config.notificationUrl = AppDataManager.gameUrl
            AppDataManager.sentOutOfApp = false
        }
    }
}
