/*
 * Runs the app's start screens under Robolectric with the real App created lazily. The @Before
 * method starts ApiStandIn, only then touches the application, which creates App, and gives the
 * package a signature. launchMain follows the splash activity's start intent into MainActivity,
 * and launchToHome taps start and lets the main looper run for 4 seconds to reach the home
 * destination. reset closes every opened MainActivity and clears the VPN shadow and the ad
 * property, so later tests start without them.
 */
package com.dravoro.lucky

import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.dravoro.lucky.activity.SplashActivity
import com.dravoro.lucky.fragment.VpnFragment
import com.dravoro.lucky.manager.VpnConnectionController
import kotlinx.coroutines.channels.Channel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

/**
 * The start as a user meets it: the launcher splash opens MainActivity, whose splash screen leads
 * to the home screen; the VPN consent bridge; Back on the home screen.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = App::class)
class AppStartTest {

    @Before
    fun startStandInThenApp() {
        // No ad fills, so none is left loaded for the tests that run after these.
        System.setProperty("lucky.adNoFill", "ironsource,topon")
        standin.api.ApiStandIn.startShared()
        // Because the application is loaded lazily, this first access creates App, after
        // startShared has run.
        val app = RuntimeEnvironment.getApplication()
        // An installed app is signed; MainActivity logs its first signature.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("00"))
    }

    /**
     * Every MainActivity launched is kept here so that reset can close it.
     */
    private val opened = ArrayList<ActivityController<MainActivity>>()

    @After
    fun reset() {
        // The app's activity tracking outlives the test: leave no activity in front.
        opened.forEach { it.close() }
        ShadowVpnService.reset()
        System.clearProperty("lucky.adNoFill")
    }

    /**
     * Advances the main looper's clock by ms, running each task that comes due in that span.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Returns the id of the current destination of the navigation graph hosted in main_frame, or
     * null when there is none.
     */
    private fun destination(main: MainActivity) =
        Navigation.findNavController(main, R.id.main_frame).currentDestination?.id

    /** Launches as the launcher does and returns the MainActivity the splash activity opens. */
    private fun launchMain(): ActivityController<MainActivity> {
        val splashController = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = splashController.get()
        // The splash activity starts MainActivity during setup, so its intent is already recorded
        // here.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
        // MainActivity gets the very intent the splash activity sent, extras included.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        opened.add(main)
        // The splash activity is taken through to destroy so it is not left alive behind
        // MainActivity.
        splashController.pause().stop().destroy()
        return main
    }

    private fun launch(): MainActivity = launchMain().get()

    /**
     * The default argument launches a fresh MainActivity when no controller is passed.
     */
    private fun launchToHome(controller: ActivityController<MainActivity> = launchMain()): MainActivity {
        val main = controller.get()
        assertEquals(R.id.splashFragment, destination(main))
        main.findViewById<View>(R.id.tv_start).performClick()
        idle(4000)
        assertEquals(R.id.homeFragment, destination(main))
        return main
    }

    @Test
    fun startTapThroughTheSplashReachesTheHomeScreen() {
        val main = launch()
        assertEquals(R.id.splashFragment, destination(main))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_info).visibility)
        main.findViewById<View>(R.id.tv_start).performClick()
        // This is read right after the tap, before the looper runs, so the progress is showing
        // while the start is waiting.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.progress).visibility)
        idle(4000)
        assertEquals(R.id.homeFragment, destination(main))
        val host = main.supportFragmentManager.findFragmentById(R.id.main_frame) as NavHostFragment
        assertTrue(host.childFragmentManager.fragments[0] is VpnFragment)
    }

    @Test
    fun startShowsTheOpenAppAdOnce() {
        // IronSource fills
        System.setProperty("lucky.adNoFill", "topon")
        val main = launch()
        idle(1000)
        main.findViewById<View>(R.id.tv_start).performClick()
        idle(4000)
        assertEquals(R.id.homeFragment, destination(main))
        assertFalse(ShadowToast.showedToast("No ads to show"))
        // none is left loaded for the tests that run after these
        System.setProperty("lucky.adNoFill", "ironsource,topon")
        val ads = com.dravoro.lucky.manager.AdManager.getInstance()
        // Shows each loaded ad until AdManager has neither kind ready, so none survives into later
        // tests. Each pass lets the looper run for 100 ms.
        while (ads.isInsertReady || ads.isRewardReady) {
            ads.showInsert(com.dravoro.lucky.ad.AdParams.Builder().setActivity(main).build(), null)
            ads.showReward(com.dravoro.lucky.ad.AdParams.Builder().setActivity(main).build(), null)
            idle(100)
        }
    }

    @Test
    fun aBannedDeviceStaysOnThePromptAndStartOnlyTellsWhy() {
        val telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java)
        // A SIM country of cn is the case this test expects to be turned away at the start tap.
        shadowOf(telephony).setSimCountryIso("cn")
        val main = launch()
        main.findViewById<View>(R.id.tv_start).performClick()
        assertEquals(main.getString(R.string.account_banned), ShadowToast.getTextOfLatestToast())
        idle(4000)
        assertEquals(R.id.splashFragment, destination(main))
    }

    @Test
    fun consentGrantedAnswersTrueAndRefusedAnswersFalse() {
        val main = launchToHome()
        // A non-null prepare intent makes VpnService.prepare report that consent is still needed.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.SETUP_VPN"))
        for ((result, answer) in listOf(Activity.RESULT_OK to true, Activity.RESULT_CANCELED to false)) {
            // Capacity 1 lets the answer wait in the channel, so tryReceive can read it without a
            // suspended receiver.
            val channel = Channel<Boolean>(1)
            VpnConnectionController.getInstance().connectingCallback.onResult(channel)
            val request = shadowOf(main).nextStartedActivityForResult
            // 1001 is the request code the controller starts the prepare intent with.
            assertEquals(1001, request.requestCode)
            // Delivering the result is what puts the answer in the channel: RESULT_OK gives true
            // and RESULT_CANCELED gives false.
            shadowOf(main).receiveResult(request.intent, result, null)
            assertEquals(answer, channel.tryReceive().getOrNull())
        }
    }

    @Test
    fun consentAlreadyGivenAnswersTrueWithoutAsking() {
        val main = launchToHome()
        // A null prepare result means consent is already held.
        ShadowVpnService.setPrepareResult(null)
        val channel = Channel<Boolean>(1)
        VpnConnectionController.getInstance().connectingCallback.onResult(channel)
        assertEquals(true, channel.tryReceive().getOrNull())
        // Drains every started-for-result intent until none is left, and checks that none used
        // 1001.
        assertFalse(generateSequence { shadowOf(main).nextStartedActivityForResult }.any { it.requestCode == 1001 })
    }

    @Test
    fun backOnTheHomeScreenOpensTheExitDialogAndItsYesFinishes() {
        val main = launchToHome()
        // On the home screen, Back shows a popup instead of finishing the activity.
        main.onBackPressed()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertNotNull(popup)
        assertTrue(popup.isShowing)
        assertFalse(main.isFinishing)
        // The popup's tv_yes button is what finishes the activity.
        popup.contentView.findViewById<View>(R.id.tv_yes).performClick()
        assertTrue(main.isFinishing)
    }
}
