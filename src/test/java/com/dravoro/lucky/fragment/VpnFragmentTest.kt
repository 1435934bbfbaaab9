/*
 * Tests VpnFragment alone in a bare FragmentActivity, with a new VpnRepository and a new
 * VpnConnectionController put in place for each test, so the singletons' state from earlier tests
 * does not carry over. setUp replays the app's start: AppUtils, Fresco and MMKV are initialised,
 * the controller's init runs, a core is bound through VpnServiceTest.bindCore, a connecting
 * callback grants VPN consent on a later main-thread turn, and a config with no post-connect lock
 * is set. It then waits until the fragment has a current server. Tests tap ivStatus, dialog
 * buttons and game rows, and check the controller's state, the countdown texts, the MMKV keys
 * vpn_len, vpn_date and vpn_save, toasts and started activities. tearDown waits out Connecting,
 * disconnects if still connected, then destroys the screen, cancels the controller's timer and
 * destroys the service.
 */
package com.dravoro.lucky.fragment

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.dns.DnsResponder
import app.vpn.VpnRepository
import com.c.ao.nima.exposed.VpnManager
import com.dravoro.lucky.R
import com.dravoro.lucky.data.AppConfig
import com.dravoro.lucky.manager.AdManager
import com.dravoro.lucky.manager.AppDataManager
import com.dravoro.lucky.manager.VpnConnectionController
import com.dravoro.lucky.manager.VpnConnectionController.ConnectionState
import com.dravoro.lucky.service.VpnService
import com.miderex.core.VpnServiceTest
import com.tencent.mmkv.MMKV
import com.zalvarel.common.utils.AppUtils
import domain.DomainResolver
import m4.FrescoControllerFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import standin.untilIdle
import standin.api.ApiStandIn
import standin.vpn.ShadowLocalSocketImpl
import standin.vpn.ShadowVpnServiceBuilder
import standin.vpn.VpnServerStandIn
import util.TimeUtils

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnServiceBuilder::class, ShadowLocalSocketImpl::class])
class VpnFragmentTest {
    /**
     * Read once when the test object is built; the runner builds a new object for each test, so
     * each test gets its own application.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val responder = DnsResponder()
    private lateinit var service: VpnService
    private lateinit var controller: VpnConnectionController
    private lateinit var fragment: VpnFragment
    private lateinit var screen: ActivityController<FragmentActivity>

    private fun until(what: String, done: () -> Boolean) = untilIdle(what, { "state ${controller.state}" }, done)

    @Before
    fun setUp() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        ApiStandIn.startShared()
        VpnServerStandIn.startShared(app)
        DnsResponder.networkUp(app)
        System.setProperty("lucky.dnsServer", "127.0.0.1:${responder.port}")
        DomainResolver.dataDirs.add(0, app.noBackupFilesDir)
        AppUtils.init(app)
        FrescoControllerFactory.init(app)
        MMKV.initialize(app)
        // Drops a vpn_date that an earlier test may have stored, before this start reads the saved
        // time.
        MMKV.defaultMMKV().remove("vpn_date")
        VpnRepository.instance = VpnRepository()
        // Replacing the holder's instance gives each test a controller with no state left from the
        // last one.
        VpnConnectionController.InstanceHolder.instance = VpnConnectionController()
        controller = VpnConnectionController.getInstance()
        // The app's start: init installs the VPN core, which stops at the signature check (a
        // licence-like check that stays in force); the screen goes on behind it, with the service
        // class and its binder as the core's own tests give them.
        controller.init(app)
        service = VpnServiceTest.bindCore(app)
        // MainActivity's answer to the core's permission request: consent given in the system's
        // dialog, which answers later, on the main thread
        controller.setConnectingCallback { flow ->
            Handler(Looper.getMainLooper()).post {
                // A null prepare result is Robolectric's way of saying VPN consent has already
                // been given.
                ShadowVpnService.setPrepareResult(null)
                // trySend does not suspend; true lets the core carry on with the connection.
                flow.trySend(true)
            }
        }
        // The auto-connect test sets this to false and expects the new fragment to set it back;
        // true keeps the fragment here from connecting by itself.
        AppDataManager.autoConnected = true
        // The default config, with the status button not locked for connectionDelayTime seconds
        // after connecting
        AppDataManager.appConfig = AppConfig().apply { connectionDelayTime = 0 }
        // Ads are shown, so reward taps reach the AdManager's units.
        AdManager.getInstance().setAdVisible(true)
        screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = screen.get()
        // The theme is set before the fragment inflates its views, which need an AppCompat theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        fragment = VpnFragment()
        // commitNow adds the fragment synchronously, so mBinding exists once this returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The server list comes through ServerFetcher from the API stand-in
        until("server list") { fragment.mCurrentServer != null }
    }

    @After
    fun tearDown() {
        // A disconnect issued mid-connect could race the connection, so the state must settle
        // first.
        until("a settled state") { controller.state != ConnectionState.Connecting }
        if (controller.state != ConnectionState.Disconnect) {
            controller.disconnect(app)
            until("disconnect") { controller.state == ConnectionState.Disconnect }
        }
        screen.pause().stop().destroy()
        // Stops the controller's timer, which would otherwise go on ticking after the test ends.
        controller.timer.cancel()
        service.onDestroy()
        responder.close()
        System.setProperty("lucky.dnsServer", "127.0.0.1")
    }

    private fun connectByButton() {
        // The click moves the state to Connecting synchronously; the countdown view appears only
        // after the looper runs.
        fragment.mBinding.ivStatus.performClick()
        assertEquals(ConnectionState.Connecting, controller.state)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, fragment.mBinding.tvConnectDown.visibility)
        // Matches the connecting string followed by digits and "s", e.g. the string then "12s";
        // the string goes into the pattern as it stands.
        assertTrue(Regex(app.getString(R.string.connection_connecting) + "\\d+s").matches(fragment.mBinding.tvConnectDown.text))
        until("connection") { controller.state == ConnectionState.Connected }
    }

    @Test
    fun theStatusButtonConnectsAndTheTimeLeftCountsDown() {
        assertEquals(ConnectionState.Disconnect, controller.state)
        // The quota in milliseconds, as the stored vpn_len is.
        val quota = controller.connectionTimeLeft
        connectByButton()
        // Each connected second is taken off the quota, shown and stored
        val oneSecondLess = app.getString(R.string.connection_time_left, TimeUtils.formatDuration(quota - 1000L))
        // Both the shown text and the stored vpn_len must drop by one second, e.g. a quota of
        // 3,600,000 becomes 3,599,000.
        until("time left") {
            fragment.mBinding.tvConnectInfo.text.toString() == oneSecondLess && MMKV.defaultMMKV().getInt("vpn_len", 0) == quota - 1000
        }
    }

    @Test
    fun confirmInTheDisconnectDialogDisconnects() {
        connectByButton()
        // The status button takes clicks again only once mStatusCanClick is set, some time after
        // connecting.
        until("the status button") { fragment.mStatusCanClick }
        fragment.mBinding.ivStatus.performClick()
        // A tap while connected opens the confirm window rather than disconnecting at once.
        assertTrue(fragment.mDisconnectWindow.isShowing)
        fragment.mDisconnectWindow.contentView.findViewById<TextView>(R.id.tv_yes).performClick()
        until("disconnect") { controller.state == ConnectionState.Disconnect }
        // A user's confirmed disconnect ends with the normal stop reason.
        assertEquals(VpnManager.STOP_REASON_NORMAL, controller.sessionStats.statusCode)
        assertFalse(fragment.mDisconnectWindow.isShowing)
    }

    @Test
    fun whileConnectedAGameTapAndTheDialogsCancelOpenTheirPagesInTheBrowser() {
        // A browser activity that handles ACTION_VIEW on http and https, so the app's browser
        // intents resolve to an activity.
        val browser = ComponentName("com.browser", "com.browser.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
            addDataScheme("http")
        })
        connectByButton()
        until("the game grid") { fragment.mBinding.llGameLayout.visibility == View.VISIBLE && fragment.mStatusCanClick }
        val games = fragment.mBinding.rcvGame
        // The grid has one item per entry of the config's gameList.
        assertEquals(AppDataManager.appConfig.gameList.size, games.adapter!!.itemCount)
        games.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // nextStartedActivity is the intent the tap started; its data must be the game's jumpUrl.
        assertEquals(AppDataManager.appConfig.gameList[1].jumpUrl, shadowOf(screen.get()).nextStartedActivity.dataString)

        fragment.mBinding.ivStatus.performClick()
        // Cancel opens windowCancelUrl, or gameUrl when that is empty, and the connection stays
        // up.
        fragment.mDisconnectWindow.contentView.findViewById<TextView>(R.id.tv_no).performClick()
        val page = AppDataManager.appConfig.windowCancelUrl.ifEmpty { AppDataManager.gameUrl }
        assertEquals(page, shadowOf(screen.get()).nextStartedActivity.dataString)
        assertEquals(ConnectionState.Connected, controller.state)
    }

    @Test
    fun theTimeLeftRunningOutEndsTheConnection() {
        connectByButton()
        // One second left, so the controller's next tick brings the time to 0 and ends the
        // connection.
        controller.setConnectionTimeLeft(1000)
        until("disconnect") { controller.state == ConnectionState.Disconnect }
        assertEquals(0, controller.connectionTimeLeft)
    }

    @Test
    fun aNewHomeScreenConnectsByItselfOnceTheVpnIsPermitted() {
        // Removing and adding a fresh fragment replays the home screen being opened again.
        screen.get().supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        ShadowVpnService.setPrepareResult(null)
        // Consent is granted and no auto-connect has happened yet, so the new fragment must start
        // a connection by itself.
        AppDataManager.autoConnected = false
        fragment = VpnFragment()
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        until("connection") { controller.state == ConnectionState.Connected }
        assertTrue(AppDataManager.autoConnected)
    }

    @Test
    fun connectWithNoTimeLeftShowsTheMessageAndDoesNotConnect() {
        controller.setConnectionTimeLeft(0)
        fragment.mBinding.ivStatus.performClick()
        assertEquals(app.getString(R.string.no_remaining_time_left_error), ShadowToast.getTextOfLatestToast())
        // Gives other threads half a second of real time to act before the final state is checked.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ConnectionState.Disconnect, controller.state)
    }

    @Test
    fun theAddTimeRewardAddsRewardTimeToTheQuota() {
        // The add-time button needs a loaded reward video.
        until("reward ad") { AdManager.getInstance().isRewardReady }
        val before = controller.connectionTimeLeft
        fragment.mBinding.tvAdd1hour.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The double offer: declining it keeps the single reward
        fragment.requireActivity().findViewById<TextView>(R.id.tv_no).performClick()
        // rewardTime is in seconds and the quota in milliseconds, e.g. a rewardTime of 3600 adds
        // 3,600,000.
        assertEquals(before + AppDataManager.appConfig.rewardTime * 1000, controller.connectionTimeLeft)
        // The new quota is stored under vpn_len right away.
        assertEquals(controller.connectionTimeLeft, MMKV.defaultMMKV().getInt("vpn_len", 0))
        // Accepting it when the second video cannot be shown keeps the single reward too
        until("reward ad") { AdManager.getInstance().isRewardReady }
        fragment.mBinding.tvAdd1hour.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        until("second reward ad") { AdManager.getInstance().isRewardReady }
        // Hiding ads makes the second video impossible to show after the user accepts the double
        // offer.
        AdManager.getInstance().setAdVisible(false)
        fragment.requireActivity().findViewById<TextView>(R.id.tv_yes).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Two single rewards in total, one from each round: rewardTime times 2000 milliseconds.
        assertEquals(before + AppDataManager.appConfig.rewardTime * 2000, controller.connectionTimeLeft)
    }

    @Test
    fun aConnectionFailingWithNoServerChosenShowsTheFailure() {
        // With no server chosen, the failure has to be reported without a server to name.
        fragment.mCurrentServer = null
        controller.updateState(ConnectionState.Failure)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.connection_failure), ShadowToast.getTextOfLatestToast())
        // no VPN runs, so none is left to stop
        controller.updateState(ConnectionState.Disconnect)
    }

    @Test
    fun aDisconnectWhileNoScreenListensEndsTheConnectedState() {
        connectByButton()
        // With no listeners, only the controller itself can move to Disconnect.
        controller.listeners.clear()
        controller.disconnect(app)
        until("disconnect") { controller.state == ConnectionState.Disconnect }
    }

    @Test
    fun theTimeLeftStoredTodayIsKeptAtTheNextStart() {
        // the start of today (UTC)
        val today = System.currentTimeMillis() / 86_400_000 * 86_400_000
        // Integer division then multiplication by 86,400,000, the milliseconds of a day, drops the
        // time of day; both stored dates fall on today.
        MMKV.defaultMMKV().apply { encode("vpn_date", today); encode("vpn_save", today); encode("vpn_len", 1234000) }
        // Reads the stored values again, as the app's start does.
        controller.loadConnectionTime()
        assertEquals(1234000, controller.connectionTimeLeft)
    }
}
