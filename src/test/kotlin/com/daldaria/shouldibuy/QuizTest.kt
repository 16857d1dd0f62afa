package com.daldaria.shouldibuy

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuizTest {

    @Test
    fun walksFromHomeToAnAnswerAndBackToTheFirstQuestion() {
        val app = RunningApp()
        app.tap(R.id.shouldIBuyButton)
        assertEquals("Should I buy it?", app.title)
        assertEquals("I want it", app.text(R.id.wantItButton))
        app.tap(R.id.needItButton)
        assertEquals("No", app.text(R.id.notNowButton))
        app.tap(R.id.notNowButton)
        assertEquals(R.id.preventImpulseBuyingFragment, app.destination)
        assertEquals("Ad", app.text(R.id.bannerAdView))

        app.tap(R.id.tryAgainImpulseBuyingButton)
        assertEquals(R.id.shouldIBuyQuizFragment, app.destination)
        assertEquals("I need it", app.text(R.id.needItButton))
    }

    @Test
    fun everyAnswerIsReachedByItsRouteAndTriesAgain() {
        val app = RunningApp()
        app.tap(R.id.shouldIBuyButton)
        // This prefix answers need it, right now, no similar item, cannot borrow and no other
        // need, and ends on the cash or card question shared by the last four routes.
        val toCompare = listOf(
            R.id.needItButton, R.id.rightNowButton, R.id.noSimilarButton, R.id.cannotBorrowButton,
            R.id.noOtherNeedButton
        )
        // Each route starts on the first question; for example, cash then not compared passes the
        // compare question and ends on compare prices, while card, can pay off, compared also
        // passes it and ends on go buy.
        val routes = listOf(
            listOf(R.id.wantItButton, R.id.justWantItButton) to R.id.wastingMoneyFragment,
            listOf(R.id.wantItButton, R.id.fillsNeedButton, R.id.notNowButton) to R.id.preventImpulseBuyingFragment,
            listOf(R.id.needItButton, R.id.rightNowButton, R.id.haveSimilarButton) to R.id.doNotNeedItFragment,
            listOf(R.id.needItButton, R.id.rightNowButton, R.id.noSimilarButton, R.id.canBorrowButton) to R.id.goBorrowFragment,
            listOf(R.id.needItButton, R.id.rightNowButton, R.id.noSimilarButton, R.id.cannotBorrowButton, R.id.otherNeedButton) to R.id.goSaveFragment,
            toCompare + listOf(R.id.cashButton, R.id.notComparedButton) to R.id.comparePricesFragment,
            toCompare + listOf(R.id.cashButton, R.id.comparedButton) to R.id.goBuyFragment,
            toCompare + listOf(R.id.cardButton, R.id.cannotPayOffButton) to R.id.goSaveFragment,
            toCompare + listOf(R.id.cardButton, R.id.canPayOffButton, R.id.comparedButton) to R.id.goBuyFragment
        )
        val tryAgain = mapOf(
            R.id.wastingMoneyFragment to R.id.tryAgainWasteOfMoneyButton,
            R.id.preventImpulseBuyingFragment to R.id.tryAgainImpulseBuyingButton,
            R.id.doNotNeedItFragment to R.id.tryAgainSomethingSimilarButton,
            R.id.goBorrowFragment to R.id.tryAgainGoBorrowButton,
            R.id.goSaveFragment to R.id.tryAgainGoSaveButton,
            R.id.comparePricesFragment to R.id.tryAgainComparePricesButton,
            R.id.goBuyFragment to R.id.tryAgainGoBuyButton
        )
        for ((answers, answer) in routes) {
            answers.forEach { app.tap(it) }
            // The resource entry name is the failure message, so a wrong route names the answer it
            // should have reached.
            assertEquals(app.activity.resources.getResourceEntryName(answer), answer, app.destination)
            // Trying again is what puts the next route back on the first question.
            app.tap(tryAgain.getValue(answer))
            assertEquals(R.id.shouldIBuyQuizFragment, app.destination)
        }
    }
}
