/*
 * Checks the Home tab: each of the eight tool buttons opens its own screen, and the interstitial
 * ad appears on a fixed schedule of Home resumes that the Ad Removed setting switches off.
 */
package com.daldaria.shouldibuy

import com.daldaria.shouldibuy.ui.home.HomeFragment
import com.google.android.gms.ads.AdListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Test
    fun eachButtonOpensItsTool() {
        val app = RunningApp()
        val tools = listOf(
            R.id.timeItWillCostMeButton to R.id.timeItWillCostMeFragment,
            R.id.trueCostBuyingButton to R.id.trueCostBuyingFragment,
            R.id.costOfMyHabitButton to R.id.costOfMyHabitFragment,
            R.id.shouldIBuyButton to R.id.shouldIBuyQuizFragment,
            R.id.canIAffordItButton to R.id.canIAffordItFragment,
            R.id.carPriceRangeButton to R.id.carPriceRangeFragment,
            R.id.housePriceRangeButton to R.id.housePriceRangeFragment,
            R.id.loanHealthCheckButton to R.id.loanHealthCheckFragment
        )
        // Going up after each check puts Home back on screen, so the next button is found in
        // Home's view.
        for ((button, tool) in tools) {
            app.tap(button)
            assertEquals(tool, app.destination)
            app.up()
        }
    }

    /** The resumes of Home at which an interstitial was shown, from the second to the tenth. */
    private fun interstitialResumes(app: RunningApp): List<Int> {
        val home = app.fragment as HomeFragment
        val shownAt = mutableListOf<Int>()
        // Setup has already resumed Home once, so counting starts at 1 and the loop covers resumes
        // 2 to 10.
        var resume = 1
        // The app's own listener is kept and still called on close, so whatever it does after an
        // ad closes goes on as before.
        val reload = home.mInterstitialAd.adListener
        home.mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                shownAt += resume
                reload.onAdClosed()
            }
        }
        while (resume < 10) {
            resume++
            app.controller.pause().resume()
        }
        return shownAt
    }

    @Test
    fun interstitialComesOnTheFourthAndTenthResumeUnlessAdsAreRemoved() {
        assertEquals(listOf(4, 10), interstitialResumes(RunningApp()))

        val adFree = RunningApp()
        adFree.prefs.edit().putBoolean("Ad Removed", true).commit()
        assertEquals(listOf<Int>(), interstitialResumes(adFree))
    }
}
