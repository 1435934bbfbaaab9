/*
 * Exercises AdManager and two of its ad units in a plain Activity. Before each test StatEngine is
 * configured with a reporter that records every event key and string map in stats, and AdManager
 * is initialised and made visible; init must report success by the end of one looper idle. No-fill
 * is steered through the lucky.adNoFill system property, a comma list of network names, which the
 * After method clears. The tests cover a reward reaching the screen once whichever network fills,
 * two overlapping loads on one TopRewardAd, the banner's context, and how a failed interstitial
 * load is reported.
 */
package com.dravoro.lucky.manager

import ads.LoadListener
import ads.ShowListener
import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import app.analytics.StatConfig
import app.analytics.StatEngine
import app.analytics.StatParams
import app.analytics.StatReporter
import com.dravoro.lucky.ad.AdParams
import com.dravoro.lucky.ad.ironsource.IronBannerAd
import com.dravoro.lucky.ad.topon.TopRewardAd
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdManagerTest {
    /**
     * Every reported event key with its string map, in the order they were reported.
     */
    private val stats = ArrayList<Pair<String, Map<String, String>?>>()
    /**
     * A singleton shared across tests; setUp calls init on it again each time.
     */
    private val ads = AdManager.getInstance()
    private lateinit var activity: Activity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun startAds() {
        StatEngine.configure(listOf(object : StatReporter {
            // Accepts every key, so no event is filtered out before it reaches stats.
            override fun accepts(key: String) = true
            override fun report(key: String, params: StatParams?, stringMap: HashMap<String, String>?) {
                stats.add(key to stringMap)
            }
        }), object : StatConfig {
            override fun getUserId() = "pkg"
            override fun getDeviceId() = "zone"
            override fun getCountry() = "default"
            override fun getLanguage() = "en"
            override fun getChannel() = "channel"
            override fun getAppVersion() = "1.2.2"
            override fun isDebugMode() = true
            override fun setTrackerName(name: String?) {}
        })
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var started = false
        ads.init(activity, object : AdManager.InitListener {
            override fun success() {
                started = true
            }

            override fun fail(reason: String) {}
        })
        ads.setAdVisible(true)
        idle()
        // init's success callback must have run by the end of the idle.
        assertTrue(started)
    }

    @After
    fun fillAgain() {
        System.clearProperty("lucky.adNoFill")
    }

    @Test
    fun theRewardOfTheReadyUnitReachesTheScreenOnce() {
        // Only one network fills at a time, so the show must go to that network's unit.
        for (empty in listOf("topon", "ironsource")) {
            // Each pass makes one network give no fill, so the ready reward can only come from the
            // other.
            System.setProperty("lucky.adNoFill", empty)
            ads.loadReward(AdParams.Builder().setTag("add_time").build(), null)
            idle()
            // The load must have been filled by the network left.
            assertTrue(ads.isRewardReady)

            var rewards = 0
            var failed = false
            ads.showReward(AdParams.Builder().setTag("addtime").setActivity(activity).build(), object : ShowListener {
                override fun onAdReward(params: AdParams?) {
                    rewards++
                }

                override fun onShowFailed(params: AdParams?) {
                    failed = true
                }
            })
            idle()
            // Exactly one reward per show; the message names the network that gave no fill.
            assertEquals("reward with no fill from $empty", 1, rewards)
            assertFalse(failed)
        }
    }

    @Test
    fun aLoadAskedForWhileOneRunsLeavesTheRunningOneItsListener() {
        // A unit built directly, with no AdManager in between.
        val unit = TopRewardAd(activity)
        val answers = ArrayList<String>()
        for (caller in listOf("first", "second")) {
            // Both loads start before any idle, so the second arrives while the first is still
            // running.
            unit.load(AdParams(), object : LoadListener {
                override fun onLoadSuccess(params: AdParams?) {
                    answers.add("$caller loaded")
                }

                override fun onLoadFailed(params: AdParams?) {
                    answers.add("$caller failed")
                }
            })
        }
        idle()
        // The second caller fails at once, and the first then gets its success; the order shows
        // the second failure came first.
        assertEquals(listOf("second failed", "first loaded"), answers)
    }

    @Test
    fun theBannerIsMadeForTheActivityItIsShownIn() {
        // One banner object, shown in turn in two activities.
        val banner = IronBannerAd()
        // another screen opens on top, and each shows the banner
        for (screen in listOf(activity, Robolectric.buildActivity(Activity::class.java).setup().get())) {
            val parent = FrameLayout(screen)
            banner.show(AdParams.Builder().setActivity(screen).setBannerParent(parent).setTag("window").build(), null)
            // The view the banner adds as the parent's first child must be built with the screen
            // it is shown in as its context.
            assertEquals(screen, parent.getChildAt(0).context)
        }
    }

    @Test
    fun aFailedLoadReachesOnLoadFailedAndTheStats() {
        // Neither network fills, so both loads fail.
        System.setProperty("lucky.adNoFill", "ironsource,topon")
        val errors = HashSet<String?>()
        ads.loadInsert(AdParams.Builder().setTag("openapp").build(), object : LoadListener {
            override fun onLoadSuccess(params: AdParams?) {
                errors.add("loaded")
            }

            override fun onLoadFailed(params: AdParams?) {
                errors.add(params?.errorMessage)
            }
        })
        idle()

        // One error text from each network; a set ignores their order and any repeats.
        assertEquals(setOf("No ads to show", "code[4001], desc[no fill]"), errors)
        assertFalse(ads.isInsertReady)
        // Only the ad_load events whose action is fail.
        val fails = stats.filter { it.first == "ad_load" && it.second?.get("action") == "fail" }
        assertTrue(fails.isNotEmpty())
        for (fail in fails) {
            // Each failure event holds exactly these three entries; refer is the tag the load was
            // asked with.
            assertEquals(mapOf("action" to "fail", "label" to "insert", "refer" to "openapp"), fail.second)
        }
    }
}
