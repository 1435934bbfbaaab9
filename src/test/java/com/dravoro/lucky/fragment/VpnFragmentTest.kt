package com.dravoro.lucky.fragment

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.dns.DnsResponder
import app.vpn.VpnRepository
import com.dravoro.lucky.R
import com.dravoro.lucky.manager.AdManager
import com.dravoro.lucky.manager.AppDataManager
import com.dravoro.lucky.manager.VpnConnectionController
import com.dravoro.lucky.manager.VpnConnectionController.ConnectionState
import com.tencent.mmkv.MMKV
import com.zalvarel.common.utils.AppUtils
import m4.FrescoControllerFactory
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
import org.robolectric.shadows.ShadowToast
import standin.untilIdle
import standin.api.ApiStandIn

@RunWith(RobolectricTestRunner::class)
class VpnFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: VpnConnectionController
    private lateinit var fragment: VpnFragment
    private lateinit var screen: ActivityController<FragmentActivity>

    private fun until(what: String, done: () -> Boolean) = untilIdle(what, { "state ${controller.state}" }, done)

    @Before
    fun setUp() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        ApiStandIn.startShared()
        DnsResponder.networkUp(app)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = cm.getNetworkCapabilities(cm.activeNetwork)!!
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        AppUtils.e(app)
        FrescoControllerFactory.a(app)
        MMKV.initialize(app)
        MMKV.defaultMMKV().remove("vpn_date")
        VpnRepository.instance = VpnRepository()
        VpnConnectionController.InstanceHolder.instance = VpnConnectionController()
        controller = VpnConnectionController.getInstance()
        // The app's start: init installs the VPN core, which stops at the signature check (a
        // licence-like check that stays in force); the screen goes on behind it.
        controller.init(app)
        AppDataManager.debugMode = true
        AdManager.getInstance().setAdVisible(true)
        screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = screen.get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        fragment = VpnFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The server list comes through ServerFetcher from the API stand-in
        until("server list") { fragment.mCurrentServer != null }
    }

    @After
    fun tearDown() {
        screen.pause().stop().destroy()
        controller.timer.cancel()
    }

    @Test
    fun connectWithNoTimeLeftShowsTheMessageAndDoesNotConnect() {
        controller.setConnectionTimeLeft(0)
        fragment.mBinding.ivStatus.performClick()
        assertEquals(app.getString(R.string.no_remaining_time_left_error), ShadowToast.getTextOfLatestToast())
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ConnectionState.Disconnect, controller.state)
    }

    @Test
    fun theAddTimeRewardAddsRewardTimeToTheQuota() {
        until("reward ad") { AdManager.getInstance().isRewardReady }
        val before = controller.connectionTimeLeft
        fragment.mBinding.tvAdd1hour.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The double offer: declining it keeps the single reward
        fragment.requireActivity().findViewById<TextView>(R.id.tv_no).performClick()
        assertEquals(before + AppDataManager.appConfig.rewardTime * 1000, controller.connectionTimeLeft)
        assertEquals(controller.connectionTimeLeft, MMKV.defaultMMKV().getInt("vpn_len", 0))
    }
}
