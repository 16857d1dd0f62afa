/*
 * Checks each Home tool's calculation from stored settings. Most tests start from a personal
 * after-tax income of $2,800 a month over 5 days of 8 hours. They type amounts as digits filling
 * from the right, pick spinner entries, press Calculate and read the result views, and missing
 * inputs must raise a dialog and keep results hidden. The last two tests check amount entry in yen
 * and Egyptian formats and the reading of US-formatted saved figures under a German locale.
 */
package com.daldaria.shouldibuy

import android.app.AlertDialog
import android.icu.text.NumberFormat
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

/**
 * The money tools of the Home tab, each opened from Home with the settings stored as the Settings
 * screens store them.
 */
@RunWith(RobolectricTestRunner::class)
class ToolsTest {

    /**
     * The total equals the personal figure, and no spouse figures are set, which checkIncomeNotSet
     * relies on.
     */
    private val personal = mapOf(
        "Personal After Tax Income" to "$2,800.00", "Days" to "5", "Hours" to "8",
        "Total Monthly After Tax Income" to "$2,800.00"
    )

    /**
     * Each call builds a new app with the given settings and locale and taps the tool on Home.
     */
    private fun open(tool: Int, settings: Map<String, String> = personal, locale: Locale = Locale.US): RunningApp {
        val app = RunningApp(settings, locale)
        app.tap(tool)
        return app
    }

    /** Calculates for an income that is not set: the dialog's Settings button opens the income screen. */
    private fun checkIncomeNotSet(app: RunningApp, results: Int) {
        // Spouse/Partner is chosen because the settings passed in hold no spouse income.
        app.pick(R.id.incomeSpinner, "Spouse/Partner")
        app.tap(R.id.calculateButton)
        assertEquals("Please set up your Spouse/Partner's Income Settings.", app.dialogMessage())
        assertFalse(app.shown(results))
        // The positive button is the one that opens the income settings screen.
        app.pressDialog(AlertDialog.BUTTON_POSITIVE)
        assertEquals(R.id.monthlyIncomeFragment, app.destination)
    }

    @Test
    fun timeItWillCostMe() {
        val app = open(
            R.id.timeItWillCostMeButton,
            personal + mapOf("Spouse After Tax Income" to "$1,800.00", "Spouse Days" to "4", "Spouse Hours" to "7")
        )
        app.type(R.id.costText, "50000")
        app.pick(R.id.timeSpinner, "Hours")
        app.tap(R.id.calculateButton)
        // $2,800 a month is $33,600 a year; over 52 weeks of 40 hours that gives $16.15 an hour,
        // and $500 takes 30.95 hours of it.
        assertEquals("$16.15 per hour after tax", app.text(R.id.earningsView))
        assertEquals("30.95 hours", app.text(R.id.workTimeView))

        app.pick(R.id.timeSpinner, "Months")
        app.tap(R.id.calculateButton)
        assertEquals("$2,800.00 per month after tax", app.text(R.id.earningsView))
        // By months the cost is 500 / 2,800, about 0.18.
        assertEquals("0.18 months", app.text(R.id.workTimeView))

        // A household's hourly pay adds each partner's own.
        app.pick(R.id.timeSpinner, "Hours")
        app.pick(R.id.incomeSpinner, "Household")
        app.tap(R.id.calculateButton)
        // The spouse's $1,800 over 4 days of 7 hours is about $14.84 an hour, which with $16.15
        // makes $30.99, and 500 / 30.99 is 16.13 hours.
        assertEquals("$30.99 per hour after tax", app.text(R.id.earningsView))
        assertEquals("16.13 hours", app.text(R.id.workTimeView))
    }

    @Test
    fun timeItWillCostMeAsksForTheDaysAndHours() {
        // Without Days there is no hourly rate to work from, so the tool asks for the days and
        // hours instead.
        val app = open(R.id.timeItWillCostMeButton, personal - "Days")
        app.type(R.id.costText, "50000")
        app.tap(R.id.calculateButton)
        assertEquals("Please set up your Personal Days & Hours Income Settings.", app.dialogMessage())
        assertFalse(app.shown(R.id.workTimeView))
        app.pressDialog(AlertDialog.BUTTON_POSITIVE)
        assertEquals(R.id.monthlyIncomeFragment, app.destination)
    }

    @Test
    fun trueCostOfBuying() {
        val app = open(R.id.trueCostBuyingButton)
        app.tap(R.id.calculateButton)
        assertEquals("Incomplete information.", app.dialogTitle())
        assertEquals("Cost of Item should be above zero.", app.dialogMessage())
        assertFalse(app.shown(R.id.trueCostView))

        app.type(R.id.costText, "100000")
        app.type(R.id.interestInvestmentRateText, "500")
        app.type(R.id.savingsInvestmentPeriodText, "10")
        app.tap(R.id.calculateButton)
        // $1,000 at 5% a year for 10 years grows to 1,000 × 1.05^10 = $1,628.89, so $628.89 is the
        // earnings given up.
        assertEquals("$1,628.89", app.text(R.id.trueCostView))
        assertEquals("$628.89", app.text(R.id.foregoneEarningsView))
        assertEquals(
            "Spending your $1,000.00 could cost you this much in foregone interest / investment earnings over 10 years.",
            app.text(R.id.foregoneEarningsCommentView)
        )
    }

    @Test
    fun costOfMyHabit() {
        val app = open(R.id.costOfMyHabitButton)
        app.type(R.id.costText, "500")
        app.type(R.id.numberOfTimesText, "1")
        app.pick(R.id.frequencySpinner, "per Day")
        app.tap(R.id.calculateButton)
        // $5 once a day is $1,825 a year; against $33,600 a year, or $646.15 a week, that is 2.82
        // weeks of work, and five years cost $9,125.
        assertEquals("$33,600.00 per year after tax", app.text(R.id.earningsView))
        assertEquals("$1,825.00 each year", app.text(R.id.annualCostView))
        assertEquals("2.82 weeks", app.text(R.id.workWeeksView))
        assertEquals("$9,125.00", app.text(R.id.fiveYearCostView))

        checkIncomeNotSet(app, R.id.annualCostView)
    }

    /**
     * Income of $4,000 a month against $2,000 of expenses and $1,000 of short term debt, with
     * $10,000 of cash inside $30,000 of liquid assets.
     */
    private val affordSettings = mapOf(
        "Personal After Tax Income" to "$4,000.00", "Total Monthly Expenses" to "$2,000.00",
        "Total Short Term Debt" to "$1,000.00", "Cash Cheque Savings" to "$10,000.00",
        "Total Liquid Assets Savings" to "$30,000.00"
    )

    @Test
    fun canIAffordIt() {
        val app = open(R.id.canIAffordItButton, affordSettings)
        app.type(R.id.costText, "500000")
        app.tap(R.id.calculateButton)
        assertEquals("APPROVED", app.text(R.id.approvedRejectedView))
        assertEquals(
            "Yes. You have enough to pay for this. But you will need to sell $6,000.00 of your liquid assets first.",
            app.text(R.id.yesNoView)
        )
        assertEquals("Pay off your outstanding $1,000.00 short term debt first.", app.text(R.id.payOffShortTermDebtView))
        // $20,000 is the $30,000 liquid total less the $10,000 of cash.
        assertEquals("$20,000.00", app.text(R.id.liquidAssetsAmountView))
        assertEquals("$12,000.00", app.text(R.id.emergencyFundAmountView))
        assertEquals("$19,000.00", app.text(R.id.availableSpendAmountView))

        app.type(R.id.costText, "2000000")
        app.tap(R.id.calculateButton)
        // At $20,000, above the $19,000 of available spend shown before, the verdict turns to
        // rejected.
        assertEquals("REJECTED", app.text(R.id.approvedRejectedView))
        assertEquals("You do not have enough to pay for this.", app.text(R.id.yesNoView))

        checkIncomeNotSet(app, R.id.approvedRejectedView)
    }

    @Test
    fun canIAffordItShowsAWarningThatAnEarlierCalculationLeftOut() {
        val app = open(
            R.id.canIAffordItButton,
            affordSettings + mapOf("Spouse After Tax Income" to "$1,800.00", "Total Monthly After Tax Income" to "$5,800.00")
        )
        app.type(R.id.costText, "10000")
        app.pick(R.id.incomeSpinner, "Household")
        app.tap(R.id.calculateButton)
        // The warning view is read by its text size: 0 when the household's $5,800 covers the
        // $2,000 of expenses, and above 0 once the spouse's $1,800 alone does not.
        assertEquals(0f, app.find<TextView>(R.id.tooMuchExpensesView).textSize)

        app.pick(R.id.incomeSpinner, "Spouse/Partner")
        app.tap(R.id.calculateButton)
        val warning = app.find<TextView>(R.id.tooMuchExpensesView)
        assertEquals(
            "Your monthly expenses are higher than your monthly income. You need to re-evaluate your expenses.",
            warning.text.toString()
        )
        assertTrue(warning.textSize > 0f)
    }

    @Test
    fun carPriceRange() {
        val app = open(R.id.carPriceRangeButton)
        app.tap(R.id.calculateButton)
        assertTrue(app.shown(R.id.maxCarPriceView))
        assertEquals("$33,600.00 per year after tax", app.text(R.id.earningsView))
        // The bands are 15%, 30% and 45% of $33,600 a year, and the top one is the maximum car
        // price.
        assertEquals("$15,120.00", app.text(R.id.maxCarPriceView))
        val rows = listOf(
            R.id.frugalAmountView, R.id.frugalPercentView, R.id.generalAmountView, R.id.generalPercentView,
            R.id.premiumAmountView, R.id.premiumPercentView
        ).map { app.text(it) }
        assertEquals(listOf("$5,040.00", "15.00%", "$10,080.00", "30.00%", "$15,120.00", "45.00%"), rows)

        checkIncomeNotSet(app, R.id.maxCarPriceView)
    }

    @Test
    fun housePriceRange() {
        val app = open(R.id.housePriceRangeButton)
        // Interest is typed as 600 for 6.00% and the deposit as 2000000 for $20,000; the loan
        // duration is left empty so the dialog appears.
        app.type(R.id.interestRateText, "600")
        app.type(R.id.depositText, "2000000")
        app.tap(R.id.calculateButton)
        assertEquals("Incomplete data.", app.dialogTitle())
        assertEquals("Loan Duration should be above zero.", app.dialogMessage())
        assertFalse(app.shown(R.id.maxHousePriceView))

        app.type(R.id.loanDurationText, "25")
        app.tap(R.id.calculateButton)
        // $1,064 is 38% of $2,800; repaid monthly at 0.5% over 300 months it funds about $165,140,
        // and the $20,000 deposit makes $185,140.10.
        assertEquals("$185,140.10", app.text(R.id.maxHousePriceView))
        assertEquals("$1,064.00", app.text(R.id.maxRepaymentAmountView))
        assertEquals("38.00%", app.text(R.id.pctMaxRepaymentAmountView))

        // A field whose text the user deletes whole reads as zero.
        app.find<EditText>(R.id.depositText).setText("")
        app.find<EditText>(R.id.interestRateText).setText("")
        assertEquals(listOf("$0.00", "0.00%"), listOf(app.text(R.id.depositText), app.text(R.id.interestRateText)))

        checkIncomeNotSet(app, R.id.maxHousePriceView)
    }

    @Test
    fun loanHealthCheck() {
        // Only income is set, so there are no loan repayments and the first calculation is
        // refused.
        val app = open(R.id.loanHealthCheckButton, mapOf("Personal After Tax Income" to "$4,000.00"))
        app.tap(R.id.calculateButton)
        assertEquals("Please set up your Loan Repayments in Expense Settings.", app.dialogMessage())
        assertFalse(app.shown(R.id.stressZoneView))

        // The bands are split at 35 % and 50 % of income, each bound counting to the lower band.
        val bands = listOf("$1,400.00", "$2,000.00", "$2,100.00").map { mortgage ->
            app.prefs.edit().putString("Mortgage", mortgage).putString("Car Loan", "$0.00").commit()
            // The settings change in place and each Calculate reads them again without reopening
            // the tool.
            app.tap(R.id.calculateButton)
            listOf(app.text(R.id.stressZoneView), app.text(R.id.totalLoanPercentView))
        }
        assertEquals(
            listOf(
                listOf("Repayment-Stress Free", "35.0%"),
                listOf("Danger of Repayment Stress", "50.0%"),
                listOf("Repayment Stress", "52.5%")
            ),
            bands
        )

        app.prefs.edit().putString("Car Loan", "$400.00").commit()
        app.tap(R.id.calculateButton)
        // With the $2,100 mortgage left from the bands, adding a $400 car loan gives $2,500, and
        // $400 is 10% of $4,000.
        assertEquals("$2,500.00", app.text(R.id.totalLoanAmountView))
        assertEquals("10.0%", app.text(R.id.carLoanPercentView))

        app.prefs.edit().putString("Mortgage", "$0.00").putString("Car Loan", "$0.00").commit()
        app.tap(R.id.calculateButton)
        // With both loans at zero the tool shows its dialog again, and its positive button leads
        // to the expenses settings.
        app.pressDialog(AlertDialog.BUTTON_POSITIVE)
        assertEquals(R.id.monthlyExpensesFragment, app.destination)
    }

    @Test
    fun toolsTakeAmountsInEveryCurrencyAndScript() {
        // A currency with no minor unit takes whole amounts.
        val amounts = listOf(
            R.id.timeItWillCostMeButton to R.id.costText, R.id.trueCostBuyingButton to R.id.costText,
            R.id.costOfMyHabitButton to R.id.costText, R.id.canIAffordItButton to R.id.costText,
            R.id.housePriceRangeButton to R.id.depositText
        )
        // Each tool opens in a new app under the Japanese locale, whose yen has no minor unit.
        for ((tool, field) in amounts) {
            val app = open(tool, locale = Locale.JAPAN)
            app.type(field, "1200")
            assertEquals("￥1,200", app.text(field))
        }

        // Digits typed after the formatter's own, of another script, are read with them.
        val egypt = Locale.forLanguageTag("ar-EG")
        // The percent fields show two fraction digits, so the expected text is built the same way
        // from 0.0012.
        val percent = NumberFormat.getPercentInstance(egypt).apply { minimumFractionDigits = 2 }
        val shown = mapOf(
            R.id.costText to NumberFormat.getCurrencyInstance(egypt).format(0.12),
            R.id.depositText to NumberFormat.getCurrencyInstance(egypt).format(0.12),
            R.id.interestInvestmentRateText to percent.format(0.0012),
            R.id.interestRateText to percent.format(0.0012),
            R.id.numberOfTimesText to NumberFormat.getNumberInstance(egypt).format(12),
            R.id.savingsInvestmentPeriodText to NumberFormat.getNumberInstance(egypt).format(12)
        )
        // Adds the rate, period and count fields to the amount fields, and each is checked on a
        // fresh app.
        val fields = amounts + listOf(
            R.id.trueCostBuyingButton to R.id.interestInvestmentRateText, R.id.trueCostBuyingButton to R.id.savingsInvestmentPeriodText,
            R.id.housePriceRangeButton to R.id.interestRateText, R.id.costOfMyHabitButton to R.id.numberOfTimesText
        )
        for ((tool, field) in fields) {
            val app = open(tool, locale = egypt)
            app.type(field, "1")
            // The second key is appended after the first has been reformatted in the locale's own
            // digits; the expected 0.12, 0.12% or 12 shows both were read.
            app.type(field, "2")
            assertEquals(shown[field], app.text(field))
        }
    }

    @Test
    fun toolsReadFiguresSavedUnderAnotherLocale() {
        val germany = Locale.GERMANY
        val euros = NumberFormat.getCurrencyInstance(germany)

        // Each tool reads US-formatted saved figures, such as $2,800.00, under the German locale
        // and shows its results in German format.
        open(R.id.carPriceRangeButton, locale = germany).run {
            tap(R.id.calculateButton)
            assertEquals(euros.format(15120.0), text(R.id.maxCarPriceView))
        }
        open(R.id.timeItWillCostMeButton, locale = germany).run {
            type(R.id.costText, "50000")
            pick(R.id.timeSpinner, "Hours")
            tap(R.id.calculateButton)
            assertEquals("30,95 hours", text(R.id.workTimeView))
        }
        open(R.id.costOfMyHabitButton, locale = germany).run {
            type(R.id.costText, "500")
            type(R.id.numberOfTimesText, "1")
            pick(R.id.frequencySpinner, "per Day")
            tap(R.id.calculateButton)
            assertEquals("2,82 weeks", text(R.id.workWeeksView))
        }
        open(R.id.housePriceRangeButton, locale = germany).run {
            type(R.id.interestRateText, "600")
            type(R.id.depositText, "2000000")
            type(R.id.loanDurationText, "25")
            tap(R.id.calculateButton)
            assertEquals(euros.format(185140.10), text(R.id.maxHousePriceView))
        }
        // affordSettings are passed explicitly, since the default personal settings have no
        // expenses or assets.
        open(R.id.canIAffordItButton, affordSettings, germany).run {
            type(R.id.costText, "500000")
            tap(R.id.calculateButton)
            assertEquals(euros.format(19000.0), text(R.id.availableSpendAmountView))
        }
        // $1,400 and $400 of repayments are read from US text and summed to 1,800, shown in euros.
        open(R.id.loanHealthCheckButton, mapOf("Mortgage" to "$1,400.00", "Car Loan" to "$400.00"), germany).run {
            tap(R.id.calculateButton)
            assertEquals(euros.format(1800.0), text(R.id.totalLoanAmountView))
        }
    }
}
