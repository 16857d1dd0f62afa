/*
 * Tests the More tab and the remove-ads purchase. Both menu entries open with their titles, and
 * restoring with nothing bought leaves ads in place. A purchase recorded through BillingClient
 * sets the Ad Removed setting, whether it is restored later or made while the screen is open, and
 * once restored the gated banner is empty.
 */
package com.daldaria.shouldibuy

import com.android.billingclient.api.BillingClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoreTest {

    private val removeAds = "com.daldaria.shouldibuy.remove_ads"

    private fun openRemoveAds(app: RunningApp) {
        app.tab(R.id.navigation_more)
        app.tap(R.id.removeAdsMenuButton)
        assertEquals(R.id.removeAdsFragment, app.destination)
    }

    private fun adRemoved(app: RunningApp) = app.prefs.getBoolean("Ad Removed", false)

    @Test
    fun moreTabReachesRemoveAdsAndMoreApps() {
        val app = RunningApp()
        openRemoveAds(app)
        assertEquals("Remove ads", app.title)
        // Going up from Remove ads returns to the More menu, where the More apps button is.
        app.up()
        app.tap(R.id.moreAppsButton)
        assertEquals(R.id.moreAppsFragment, app.destination)
        assertEquals("More apps", app.title)
    }

    @Test
    fun withNothingBoughtAdsStay() {
        val app = RunningApp()
        openRemoveAds(app)
        app.tap(R.id.removeAdsButton)
        app.tap(R.id.restorePurchaseButton)
        assertEquals("Ads Not Removed", app.dialogTitle())
        assertEquals("You have no purchases to restore.", app.dialogMessage())
        assertFalse(adRemoved(app))
    }

    @Test
    fun restoringAPurchaseRemovesTheGatedAds() {
        val app = RunningApp()
        app.tap(R.id.timeItWillCostMeButton)
        // The banner reads Ad before the purchase, so the empty text at the end shows the change.
        assertEquals("Ad", app.text(R.id.bannerAdView))
        app.up()

        BillingClient.recordPurchase(app.activity, removeAds)
        openRemoveAds(app)
        app.tap(R.id.restorePurchaseButton)
        assertEquals("Purchases Restored", app.dialogTitle())
        assertTrue(adRemoved(app))

        app.tab(R.id.navigation_home)
        app.tap(R.id.timeItWillCostMeButton)
        assertEquals("", app.text(R.id.bannerAdView))
    }

    @Test
    fun aPurchaseMadeWhileOnTheScreenRemovesAds() {
        val app = RunningApp()
        openRemoveAds(app)
        BillingClient.recordPurchase(app.activity, removeAds)
        // idle runs the main looper so the purchase update reaches the open screen before the
        // setting is read.
        app.idle()
        assertTrue(adRemoved(app))
    }
}
