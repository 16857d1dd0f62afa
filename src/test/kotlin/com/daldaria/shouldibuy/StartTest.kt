/*
 * Checks the app's first screen: it opens on Home with its title, shows the eight tool buttons in
 * order, can open a tool and come back up, and switches to the Settings and More tabs.
 */
package com.daldaria.shouldibuy

import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun startsOnHomeWithItsToolsAndTabs() {
        val app = RunningApp()
        assertEquals(R.id.navigation_home, app.destination)
        assertEquals("Home", app.title)
        // Reading the buttons' text also shows that each id is in Home's view, since find would
        // fail otherwise.
        val buttons = listOf(
            R.id.timeItWillCostMeButton, R.id.trueCostBuyingButton, R.id.costOfMyHabitButton,
            R.id.shouldIBuyButton, R.id.canIAffordItButton, R.id.carPriceRangeButton,
            R.id.housePriceRangeButton, R.id.loanHealthCheckButton
        ).map { app.find<Button>(it).text.toString() }
        assertEquals(
            listOf(
                "Time it will cost me", "True cost of buying", "Cost of my habit", "Should I buy it?",
                "Can I afford it?", "Car price range", "House price range", "Loan health check"
            ),
            buttons
        )

        app.tap(R.id.housePriceRangeButton)
        assertEquals(R.id.housePriceRangeFragment, app.destination)
        assertEquals("House price range", app.title)
        app.up()
        assertEquals(R.id.navigation_home, app.destination)

        // Tabs are selected through the bottom navigation view, as a user taps them.
        app.tab(R.id.navigation_settings)
        assertEquals(R.id.navigation_settings, app.destination)
        app.tab(R.id.navigation_more)
        assertEquals(R.id.navigation_more, app.destination)
    }
}
