/*
 * Tests the Settings tab's screens. Monthly income works out each partner's after-tax income and
 * their total, saves every field as formatted text and shows the total on Settings. The three
 * totalling screens share one check of typing, saving and clearing, and amount fields are also
 * checked under Germany, Japan and Egypt. Amounts are typed as digits that fill from the right, so
 * 300000 becomes $3,000.00.
 */
package com.daldaria.shouldibuy

import android.icu.text.NumberFormat
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Each call builds a new app with the given settings and locale and goes straight to one
     * Settings screen.
     */
    private fun open(button: Int, settings: Map<String, String> = emptyMap(), locale: Locale = Locale.US): RunningApp {
        val app = RunningApp(settings, locale)
        app.tab(R.id.navigation_settings)
        app.tap(button)
        return app
    }

    private fun openIncome(): RunningApp {
        val app = open(R.id.monthlyIncomeButton)
        assertEquals(R.id.monthlyIncomeFragment, app.destination)
        return app
    }

    /**
     * Amounts of a screen beyond the US: the first line saved under the US locale still counts in
     * the total once the phone is set to Germany, a currency with no minor unit takes whole amounts,
     * and digits of another script are read.
     */
    private fun checkLocales(button: Int, first: Int, firstKey: String, second: Int, total: Int) {
        // The saved first line is a US-formatted string, and the German total expects it read as
        // 1,200 plus the 500.50 typed.
        val germany = open(button, mapOf(firstKey to "$1,200.00"), Locale.GERMANY)
        germany.enter(second, "50050")
        assertEquals(NumberFormat.getCurrencyInstance(Locale.GERMANY).format(1700.5), germany.text(total))

        val japan = open(button, locale = Locale.JAPAN)
        japan.type(first, "1200")
        // The yen has no minor unit, so the four digits make 1,200 rather than 12.00.
        assertEquals("￥1,200", japan.text(first))

        val egypt = Locale.forLanguageTag("ar-EG")
        val app = open(button, locale = egypt)
        // Two separate type calls: the second key is appended to text the Egyptian formatter
        // already wrote in its own digits, and 0.12 shows both were read.
        app.type(first, "1")
        app.type(first, "2")
        assertEquals(NumberFormat.getCurrencyInstance(egypt).format(0.12), app.text(first))
    }

    @Test
    fun monthlyIncomeGivesTheAfterTaxFiguresAndSavesThem() {
        val app = openIncome()
        app.type(R.id.incomeText, "300000")
        app.type(R.id.rentalIncomeText, "50000")
        app.type(R.id.taxRateText, "200")
        app.type(R.id.hoursText, "8")
        app.type(R.id.daysText, "5")
        app.type(R.id.spouseIncomeText, "200000")
        app.type(R.id.spouseTaxRateText, "100")
        app.type(R.id.spouseHoursText, "7")
        app.enter(R.id.spouseDaysText, "4")
        // With income $3,000 plus $500 rental at 20% tax the personal figure is $2,800, and $2,000
        // at 10% gives $1,800 for the spouse.
        assertEquals("$2,800.00", app.text(R.id.personalAfterTaxIncomeText))
        assertEquals("$1,800.00", app.text(R.id.spouseAfterTaxIncomeText))
        assertEquals("$4,600.00", app.text(R.id.totalMonthlyAfterTaxIncomeText))

        app.tap(R.id.saveIncomeButton)
        assertEquals(R.id.navigation_settings, app.destination)
        val saved = mapOf(
            "Income" to "$3,000.00", "Rental Income" to "$500.00", "Other Income" to "$0.00",
            "Tax Rate" to "20.0%", "Hours" to "8", "Days" to "5", "Personal After Tax Income" to "$2,800.00",
            "Spouse Income" to "$2,000.00", "Spouse Tax Rate" to "10.0%", "Spouse Hours" to "7",
            "Spouse Days" to "4", "Spouse After Tax Income" to "$1,800.00",
            "Total Monthly After Tax Income" to "$4,600.00"
        )
        // Each key is read back from the settings file, so one comparison covers every saved field
        // and its format.
        assertEquals(saved, saved.mapValues { app.prefs.getString(it.key, null) })
        // The Settings screen shows the saved total in its own row.
        assertEquals("$4,600.00", app.text(R.id.monthlyIncomeText))
    }

    @Test
    fun monthlyIncomeFieldsReadTheirAmountsInEveryLocale() {
        // A field whose text the user deletes whole reads as zero.
        val app = openIncome()
        app.type(R.id.incomeText, "100000")
        // setText replaces the text whole, as when a user deletes everything, instead of appending
        // as type does.
        app.find<EditText>(R.id.incomeText).setText("")
        app.type(R.id.taxRateText, "200")
        app.find<EditText>(R.id.taxRateText).setText("")
        assertEquals(listOf("$0.00", "0.0%"), listOf(app.text(R.id.incomeText), app.text(R.id.taxRateText)))

        // The income screen runs the same locale checks, with Income as the key of its first line.
        checkLocales(
            R.id.monthlyIncomeButton, R.id.incomeText, "Income", R.id.rentalIncomeText, R.id.totalMonthlyAfterTaxIncomeText
        )
    }

    @Test
    fun monthlyIncomeSaveChecksWhatIsMissing() {
        val app = openIncome()
        // Each save is refused while something is missing; the checks go from no income at all, to
        // personal days, to spouse days and hours.
        app.tap(R.id.saveIncomeButton)
        assertEquals("Incomplete information.", app.dialogTitle())
        assertEquals("Please complete your Personal or Spouse/Partner's income information.", app.dialogMessage())
        assertEquals(R.id.monthlyIncomeFragment, app.destination)

        app.type(R.id.incomeText, "100000")
        app.type(R.id.hoursText, "8")
        app.tap(R.id.saveIncomeButton)
        assertEquals("Please complete your Personal Days and Hours information.", app.dialogMessage())

        app.type(R.id.daysText, "5")
        app.type(R.id.spouseIncomeText, "50000")
        app.tap(R.id.saveIncomeButton)
        assertEquals("Please complete your Spouse/Partner's Days and Hours information.", app.dialogMessage())
        assertEquals(R.id.monthlyIncomeFragment, app.destination)
    }

    /** Types two lines of a totalling screen, saves, checks the total, then clears it. */
    private fun checkTotals(
        button: Int, first: Int, second: Int, total: Int, save: Int, clear: Int,
        totalKey: String, shownOnSettings: Int, firstKey: String
    ) {
        val app = RunningApp()
        app.tab(R.id.navigation_settings)
        app.tap(button)
        app.type(first, "120000")
        // 120000 and 50050 are $1,200.00 and $500.50, so the total is $1,700.50.
        app.enter(second, "50050")
        assertEquals("$1,700.50", app.text(total))
        app.tap(save)
        assertEquals(R.id.navigation_settings, app.destination)
        assertEquals("$1,700.50", app.prefs.getString(totalKey, null))
        assertEquals("$1,700.50", app.text(shownOnSettings))

        app.tap(button)
        // Clearing zeroes both the field and the saved total, and going up shows the zero on
        // Settings.
        app.tap(clear)
        assertEquals("$0.00", app.text(first))
        assertEquals("$0.00", app.prefs.getString(totalKey, null))
        app.up()
        assertEquals("$0.00", app.text(shownOnSettings))

        checkLocales(button, first, firstKey, second, total)
    }

    @Test
    fun monthlyExpensesTotalTheirLines() = checkTotals(
        R.id.monthlyExpensesButton, R.id.mortgageText, R.id.foodGroceriesText, R.id.totalMonthlyExpensesText,
        R.id.saveMonthlyExpensesButton, R.id.clearMonthlyExpensesButton, "Total Monthly Expenses",
        R.id.monthlyExpensesText, "Mortgage"
    )

    @Test
    fun shortTermDebtTotalsItsLines() = checkTotals(
        R.id.shortTermDebtButton, R.id.creditCardText, R.id.buyNowPayLaterText, R.id.totalShortTermDebtText,
        R.id.saveShortTermDebtButton, R.id.clearShortTermDebtButton, "Total Short Term Debt",
        R.id.shortTermDebtText, "Credit Card"
    )

    @Test
    fun liquidAssetsTotalTheirLines() = checkTotals(
        R.id.liquidAssetsSavingsButton, R.id.cashChequeSavingsText, R.id.otherLiquidAssetsText,
        R.id.totalLiquidAssetsSavingsText, R.id.saveLiquidAssetsSavingsButton, R.id.clearLiquidAssetsSavingsButton,
        "Total Liquid Assets Savings", R.id.liquidAssetsSavingsText, "Cash Cheque Savings"
    )

    @Test
    fun nameIsStoredAndShownAgain() {
        val app = RunningApp()
        app.tab(R.id.navigation_settings)
        // Done is pressed before the setting is read.
        app.enter(R.id.nameText, "Robin")
        assertEquals("Robin", app.prefs.getString("Name", null))
        app.tab(R.id.navigation_home)
        app.tab(R.id.navigation_settings)
        assertEquals("Robin", app.text(R.id.nameText))

        // Looking at the name and leaving it without typing keeps it.
        app.enter(R.id.nameText, "")
        assertEquals("Robin", app.prefs.getString("Name", null))
        assertEquals("Robin", app.text(R.id.nameText))
    }
}
