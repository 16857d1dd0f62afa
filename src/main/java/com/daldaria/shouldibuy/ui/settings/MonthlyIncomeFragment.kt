/*
 * Shows and stores a monthly income form for a person and a spouse or partner: income, rental
 * income, other income, hours, days and tax rate, plus three after-tax results. onViewCreated
 * first restores every field from SharedPreferences. It then attaches editor-action, focus and
 * text-change listeners. The text watchers rewrite each keystroke into locale currency,
 * one-decimal percent, or hours and days capped at 24 and 7, and all of them share one local
 * currentString. Pressing Done or leaving a field runs doneButtonAction, which recomputes the
 * after-tax fields from the displayed text and saves every field. Save validates before navigating
 * up; Clear resets every field to zero and saves.
 */
package com.daldaria.shouldibuy.ui.settings

import android.app.AlertDialog
import android.content.Context
import android.icu.text.NumberFormat
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.daldaria.shouldibuy.R
import java.math.RoundingMode
import java.text.ParseException
import java.util.Locale

/**
 * Holds no fields of its own. All state lives in the EditText contents and in the preferences
 * file, and every helper finds its views again by id on each call.
 */
class MonthlyIncomeFragment : Fragment() {

    /**
     * Adds nothing to the superclass; all setup happens once the view exists, in onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Passes false so the inflated layout is not attached to container here; the fragment
     * machinery attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_monthly_income, container, false)
    }

    /**
     * Uses the window token of the view passed in, so any attached view of this fragment works;
     * flag 0 requests a plain hide with no extra conditions.
     */
    fun hideKeyboard(view: View) {
        val inputMethodManager = view.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Order matters: clearing focus first makes the field that is being edited lose focus, and its
     * focus listener also runs this method. Totals are then recomputed before saveData, so the
     * stored after-tax strings always match the stored inputs.
     */
    fun doneButtonAction(){
            view?.let { hideKeyboard(it) }
            val screen = requireView().findViewById<ConstraintLayout>(R.id.totalMonthlyIncomeLayout)
            screen.clearFocus()

            // Reads the currently displayed strings, so any field still blank at this point is
            // parsed as such; the focus handlers turn blank hours and days into "0" before calling
            // here.
            addTotalMonthlyAfterTaxIncome()
            saveData()
        }


    /**
     * Cash-register style entry: every digit in the text is kept and the whole run is shifted by
     * the currency's fraction digits. In a two-decimal locale, "$12.34" with a 5 typed at the end
     * gives digits 12345 and becomes "$123.45", and a backspace on "$12.34" gives 1234 → "$12.34"
     * → "$1.23" pattern ("$12.3" → 123 → "$1.23").
     */
    fun inputStringToCurrencyString(stringText: String): String {
        val currencyFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault())

        // Digits in any script are read as minor units of the currency; none at all means zero.
        val inputNumber = stringText.filter { it.isDigit() }.map { it.digitToInt() }.joinToString("")
        // The digit string becomes a Double, so a very long run of digits loses its low digits
        // rather than failing. A zero-decimal currency divides by 10^0 = 1, so the digits are read
        // as whole units.
        return currencyFormatter.format((inputNumber.toDoubleOrNull() ?: 0.0)/Math.pow(10.0, currencyFormatter.maximumFractionDigits.toDouble()))
    }

    fun inputStringtoPercentString(stringText: String): String {
        // The percent instance multiplies by 100 when formatting, which is why the tenths count is
        // divided by 1000 and not by 10.
        val percentFormatter = NumberFormat.getPercentInstance()
        percentFormatter.maximumFractionDigits = 1
        percentFormatter.minimumFractionDigits = 1

        val inputNumber = stringText.filter { it.isDigit() }.map { it.digitToInt() }.joinToString("")
        // The digits are read as tenths of a percent, so "12.5%" becomes "125", then 0.125, and
        // formats back as "12.5%". Both fraction-digit settings must stay at one. With two digits
        // shown, "12.50%" would read as 1250 and grow to 125.00%. No digits means zero.
        return percentFormatter.format((inputNumber.toDoubleOrNull() ?: 0.0)/1000)
    }

    /**
     * Its output is also compared as a string against field text: Save tests the total against
     * decimalNumberToCurrencyString(0.00). That comparison works only because
     * inputStringToCurrencyString, the zero defaults and the totals all use the same
     * default-locale currency formatter, so 0.0 always renders identically.
     */
    fun decimalNumberToCurrencyString(numberText: Double): String {
        return NumberFormat.getCurrencyInstance(Locale.getDefault()).format(numberText)
    }

    /**
     * Uses the same one-fraction-digit settings as inputStringtoPercentString, so the zero shown
     * after Clear or on focus equals what the tax watcher writes for an empty entry.
     */
    fun decimalNumberToPercentString(numberText: Double): String {
        val percentFormatter = NumberFormat.getPercentInstance()
        percentFormatter.maximumFractionDigits = 1
        percentFormatter.minimumFractionDigits = 1
        return percentFormatter.format(numberText)
    }

    /**
     * Inverse of the percent format: "12.5%" parses to 0.125, ready to use in 1 - rate. Unlike the
     * currency reader there is no digit fallback, so text the formatter cannot parse throws
     * ParseException out of this method.
     */
    fun percentStringToDecimalNumber(stringText: String): Double{
        val percentFormatter = NumberFormat.getPercentInstance()
        percentFormatter.maximumFractionDigits = 1
        percentFormatter.minimumFractionDigits = 1
        return percentFormatter.parse(stringText).toDouble()
    }

    /**
     * Text that is not in the default locale's currency form, such as a value saved under another
     * locale, is read by its digits as typed text is.
     */
    fun currencyStringToDecimalNumber(stringText: String): Double{
        // Always parses with the default locale's currency format, the same one the watchers and
        // defaults write with.
        val currencyFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
        // On ParseException the text is first rewritten through inputStringToCurrencyString and
        // then parsed again, so only the digits count. For example, any text whose digits are
        // 123456 becomes 1234.56 under a two-decimal currency, and text with no digits becomes
        // 0.0.
        return try { currencyFormatter.parse(stringText).toDouble() }
            catch (e: ParseException) { currencyFormatter.parse(inputStringToCurrencyString(stringText)).toDouble() }
    }



    /**
     * Computes after-tax income per person as (income + rental + other) × (1 − rate), rounds it to
     * two decimals and writes the personal, spouse and total fields. Example: 3,000.00 + 500.00 +
     * 0.00 at 12.5% gives 3500 × 0.875 = 3062.50. A spouse with 2,000.00 at 20.0% gives 1600.00,
     * so the total is 4662.50.
     */
    fun addTotalMonthlyAfterTaxIncome(){
        // The watchers and the zero defaults keep every field in the current locale's currency
        // form; text restored from another locale is read by its digits.
        val personalIncome =  currencyStringToDecimalNumber("${getView()?.findViewById<EditText>(R.id.incomeText)?.text}")
        val personalRentalIncome = currencyStringToDecimalNumber("${getView()?.findViewById<EditText>(R.id.rentalIncomeText)?.text}")
        val personalOtherIncome = currencyStringToDecimalNumber("${getView()?.findViewById<EditText>(R.id.otherIncomeText)?.text}")
        // This text goes to percentStringToDecimalNumber, which has no fallback, so the tax field
        // must already hold percent-formatted text. The tax watcher and the zero defaults keep it
        // that way.
        val personalTaxRate = percentStringToDecimalNumber("${getView()?.findViewById<EditText>(R.id.taxRateText)?.text}")

        // No range is applied to the rate, so a rate above 100.0% yields a negative amount. Going
        // through toString() rounds the Double's shortest decimal form: HALF_EVEN turns a value
        // printed as 1000.005 into 1000.00 and one printed as 1000.015 into 1000.02.
        val personalIncomeAfterTax = ((personalIncome+personalRentalIncome+personalOtherIncome)*(1-personalTaxRate))
            .toString().toBigDecimal().setScale(2, RoundingMode.HALF_EVEN).toDouble()

        // The after-tax fields have no text watcher, so this formatted text is stored exactly as
        // written.
        val personalAITstr = decimalNumberToCurrencyString(personalIncomeAfterTax)
        requireView().findViewById<EditText>(R.id.personalAfterTaxIncomeText).setText(personalAITstr)

        // Same computation as the personal block, using the spouse fields and the spouse tax rate.
        val spouseIncome =  currencyStringToDecimalNumber("${getView()?.findViewById<EditText>(R.id.spouseIncomeText)?.text}")
        val spouseRentalIncome = currencyStringToDecimalNumber("${getView()?.findViewById<EditText>(R.id.spouseRentalIncomeText)?.text}")
        val spouseOtherIncome = currencyStringToDecimalNumber("${getView()?.findViewById<EditText>(R.id.spouseOtherIncomeText)?.text}")
        val spouseTaxRate = percentStringToDecimalNumber("${getView()?.findViewById<EditText>(R.id.spouseTaxRateText)?.text}")

        val spouseIncomeAfterTax = ((spouseIncome+spouseRentalIncome+spouseOtherIncome)*(1-spouseTaxRate))
            .toString().toBigDecimal().setScale(2, RoundingMode.HALF_EVEN).toDouble()

        val spouseAITstr = decimalNumberToCurrencyString(spouseIncomeAfterTax)
        requireView().findViewById<EditText>(R.id.spouseAfterTaxIncomeText).setText(spouseAITstr)

        // Adds the two already-rounded amounts, so the total matches the sum of the two shown
        // values; the formatter renders any binary residue of the Double sum at the currency's
        // digits.
        val totalAITstr = decimalNumberToCurrencyString(spouseIncomeAfterTax+personalIncomeAfterTax)
        requireView().findViewById<EditText>(R.id.totalMonthlyAfterTaxIncomeText).setText(totalAITstr)
    }

    /**
     * Persists the fifteen displayed strings as formatted text, including currency symbols and
     * percent signs. This is why the readers above must parse formatted text, and why the keys
     * here must match those in retrieveData exactly.
     */
    fun saveData(){
        view?.let { hideKeyboard(it) }
        val screen = requireView().findViewById<ConstraintLayout>(R.id.totalMonthlyIncomeLayout)
        screen.clearFocus()

        // When the fragment has no context, sharedPref is null and every write below is skipped
        // through the safe calls.
        val sharedPref = context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)

        // Each putString is followed by apply, which updates the in-memory preferences at once and
        // writes to disk in the background.
        with (sharedPref?.edit()) {
            this?.putString("Income", "${getView()?.findViewById<EditText>(R.id.incomeText)?.text}")?.apply()
            this?.putString("Rental Income", "${getView()?.findViewById<EditText>(R.id.rentalIncomeText)?.text}")?.apply()
            this?.putString("Other Income", "${getView()?.findViewById<EditText>(R.id.otherIncomeText)?.text}")?.apply()
            this?.putString("Hours", "${getView()?.findViewById<EditText>(R.id.hoursText)?.text}")?.apply()
            this?.putString("Days", "${getView()?.findViewById<EditText>(R.id.daysText)?.text}")?.apply()
            this?.putString("Tax Rate", "${getView()?.findViewById<EditText>(R.id.taxRateText)?.text}")?.apply()
            this?.putString("Personal After Tax Income", "${getView()?.findViewById<EditText>(R.id.personalAfterTaxIncomeText)?.text}")?.apply()
            this?.putString("Spouse Income", "${getView()?.findViewById<EditText>(R.id.spouseIncomeText)?.text}")?.apply()
            this?.putString("Spouse Rental Income", "${getView()?.findViewById<EditText>(R.id.spouseRentalIncomeText)?.text}")?.apply()
            this?.putString("Spouse Other Income", "${getView()?.findViewById<EditText>(R.id.spouseOtherIncomeText)?.text}")?.apply()
            this?.putString("Spouse Hours", "${getView()?.findViewById<EditText>(R.id.spouseHoursText)?.text}")?.apply()
            this?.putString("Spouse Days", "${getView()?.findViewById<EditText>(R.id.spouseDaysText)?.text}")?.apply()
            this?.putString("Spouse After Tax Income", "${getView()?.findViewById<EditText>(R.id.spouseAfterTaxIncomeText)?.text}")?.apply()
            this?.putString("Spouse Tax Rate", "${getView()?.findViewById<EditText>(R.id.spouseTaxRateText)?.text}")?.apply()
            this?.putString("Total Monthly After Tax Income", "${getView()?.findViewById<EditText>(R.id.totalMonthlyAfterTaxIncomeText)?.text}")?.apply()
        }
    }

    /**
     * Runs in onViewCreated before any watcher or focus listener is attached. Restored text is
     * therefore shown as saved, not reformatted, and these setText calls do not trigger a save.
     */
    fun retrieveData(){
        val sharedPref = context?.getSharedPreferences(
            "Should_I_Buy_Settings", Context.MODE_PRIVATE)

        // A missing key falls back to the same zero text that clearData writes, so a first run
        // looks like a cleared form.
        requireView().findViewById<EditText>(R.id.incomeText).setText(sharedPref?.getString("Income", decimalNumberToCurrencyString(0.00)))
        requireView().findViewById<EditText>(R.id.rentalIncomeText).setText(sharedPref?.getString("Rental Income", decimalNumberToCurrencyString(0.00)))
        requireView().findViewById<EditText>(R.id.otherIncomeText).setText(sharedPref?.getString("Other Income", decimalNumberToCurrencyString(0.00)))
        // Hours and days default to the plain string "0", which is exactly what the Save checks
        // compare against.
        requireView().findViewById<EditText>(R.id.hoursText).setText(sharedPref?.getString("Hours", "0"))
        requireView().findViewById<EditText>(R.id.daysText).setText(sharedPref?.getString("Days", "0"))
        requireView().findViewById<EditText>(R.id.taxRateText).setText(sharedPref?.getString("Tax Rate", decimalNumberToPercentString(0.00)))
        requireView().findViewById<EditText>(R.id.personalAfterTaxIncomeText).setText(sharedPref?.getString("Personal After Tax Income",decimalNumberToCurrencyString(0.00)))
        requireView().findViewById<EditText>(R.id.hoursText).setText(sharedPref?.getString("Hours", "0"))
        requireView().findViewById<EditText>(R.id.spouseIncomeText).setText(sharedPref?.getString("Spouse Income", decimalNumberToCurrencyString(0.00)))
        requireView().findViewById<EditText>(R.id.spouseRentalIncomeText).setText(sharedPref?.getString("Spouse Rental Income", decimalNumberToCurrencyString(0.00)))
        requireView().findViewById<EditText>(R.id.spouseOtherIncomeText).setText(sharedPref?.getString("Spouse Other Income", decimalNumberToCurrencyString(0.00)))
        requireView().findViewById<EditText>(R.id.spouseHoursText).setText(sharedPref?.getString("Spouse Hours", "0"))
        requireView().findViewById<EditText>(R.id.spouseDaysText).setText(sharedPref?.getString("Spouse Days", "0"))
        requireView().findViewById<EditText>(R.id.spouseTaxRateText).setText(sharedPref?.getString("Spouse Tax Rate", decimalNumberToPercentString(0.00)))
        requireView().findViewById<EditText>(R.id.spouseAfterTaxIncomeText).setText(sharedPref?.getString("Spouse After Tax Income", decimalNumberToCurrencyString(0.00)))
        requireView().findViewById<EditText>(R.id.totalMonthlyAfterTaxIncomeText).setText(sharedPref?.getString("Total Monthly After Tax Income",decimalNumberToCurrencyString(0.00)))
    }

    /**
     * Resets every input and result to its zero form and then saves. Watchers are attached by the
     * time this runs, so each setText passes through them. A money field's zero text is rewritten
     * to the same zero text, and "0" in hours or days passes the caps unchanged. The result fields
     * are set directly and not recomputed.
     */
    fun clearData() {
        view?.let { hideKeyboard(it) }
        val screen = requireView().findViewById<ConstraintLayout>(R.id.totalMonthlyIncomeLayout)
        screen.clearFocus()
        requireView().findViewById<EditText>(R.id.incomeText).setText(decimalNumberToCurrencyString(0.00))
        requireView().findViewById<EditText>(R.id.rentalIncomeText).setText(decimalNumberToCurrencyString(0.00))
        requireView().findViewById<EditText>(R.id.otherIncomeText).setText(decimalNumberToCurrencyString(0.00))
        requireView().findViewById<EditText>(R.id.hoursText).setText("0")
        requireView().findViewById<EditText>(R.id.daysText).setText("0")
        requireView().findViewById<EditText>(R.id.taxRateText).setText(decimalNumberToPercentString(0.00))
        requireView().findViewById<EditText>(R.id.personalAfterTaxIncomeText).setText(decimalNumberToCurrencyString(0.00))
        requireView().findViewById<EditText>(R.id.spouseIncomeText).setText(decimalNumberToCurrencyString(0.00))
        requireView().findViewById<EditText>(R.id.spouseRentalIncomeText).setText(decimalNumberToCurrencyString(0.00))
        requireView().findViewById<EditText>(R.id.spouseOtherIncomeText).setText(decimalNumberToCurrencyString(0.00))
        requireView().findViewById<EditText>(R.id.spouseHoursText).setText("0")
        requireView().findViewById<EditText>(R.id.spouseDaysText).setText("0")
        requireView().findViewById<EditText>(R.id.spouseTaxRateText).setText(decimalNumberToPercentString(0.00))
        requireView().findViewById<EditText>(R.id.spouseAfterTaxIncomeText).setText(decimalNumberToCurrencyString(0.00))
        requireView().findViewById<EditText>(R.id.totalMonthlyAfterTaxIncomeText).setText(decimalNumberToCurrencyString(0.00))
        // saveData makes the cleared values persist, so reopening the screen restores zeros and
        // not the previous entries.
        saveData()
    }

    /**
     * The steps must stay in this order: restore saved text first, then attach listeners, so
     * restoring neither reformats values nor writes them back.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        retrieveData()

        // on editor action listener
        val keyboardActionListener = TextView.OnEditorActionListener { v, actionId, _ ->
            if(actionId == EditorInfo.IME_ACTION_DONE) {
                // Done recomputes and saves. Returning true marks the action as handled, while
                // false for any other action leaves the keyboard's default behavior in place.
                doneButtonAction()
                true
            } else {
                false
            }
        }
        // The listener is attached to the twelve input fields only; the three after-tax fields
        // never trigger a recompute from the keyboard.
        requireView().findViewById<EditText>(R.id.incomeText).setOnEditorActionListener(keyboardActionListener)
        requireView().findViewById<EditText>(R.id.rentalIncomeText).setOnEditorActionListener(keyboardActionListener)
        requireView().findViewById<EditText>(R.id.otherIncomeText).setOnEditorActionListener(keyboardActionListener)
        requireView().findViewById<EditText>(R.id.hoursText).setOnEditorActionListener(keyboardActionListener)
        requireView().findViewById<EditText>(R.id.daysText).setOnEditorActionListener(keyboardActionListener)
        requireView().findViewById<EditText>(R.id.taxRateText).setOnEditorActionListener(keyboardActionListener)
        requireView().findViewById<EditText>(R.id.spouseIncomeText).setOnEditorActionListener(keyboardActionListener)
        requireView().findViewById<EditText>(R.id.spouseRentalIncomeText).setOnEditorActionListener(keyboardActionListener)
        requireView().findViewById<EditText>(R.id.spouseOtherIncomeText).setOnEditorActionListener(keyboardActionListener)
        requireView().findViewById<EditText>(R.id.spouseHoursText).setOnEditorActionListener(keyboardActionListener)
        requireView().findViewById<EditText>(R.id.spouseDaysText).setOnEditorActionListener(keyboardActionListener)
        requireView().findViewById<EditText>(R.id.spouseTaxRateText).setOnEditorActionListener(keyboardActionListener)

        // on focus change listener
        val focusChangeListener = View.OnFocusChangeListener {  v, hasFocus ->

            if(hasFocus){
                // Matches v against each field by object equality. A field that gains focus is
                // wiped: money and tax fields go to their zero text, and hours and days go to
                // blank. Focusing a field and leaving it without typing therefore saves zero for
                // it.
                when(v)
                {
                    // After this reset, typing 5 produces "$0.005" in a two-decimal locale, which
                    // the watcher turns into "$0.05". Each new digit then shifts in from the
                    // right.
                    requireView().findViewById<EditText>(R.id.incomeText) -> requireView().findViewById<EditText>(R.id.incomeText).setText(decimalNumberToCurrencyString(0.00))
                    requireView().findViewById<EditText>(R.id.rentalIncomeText) -> requireView().findViewById<EditText>(R.id.rentalIncomeText).setText(decimalNumberToCurrencyString(0.00))
                    requireView().findViewById<EditText>(R.id.otherIncomeText) -> requireView().findViewById<EditText>(R.id.otherIncomeText).setText(decimalNumberToCurrencyString(0.00))
                    // The hour watcher skips empty text, so the field stays blank here until a
                    // digit is typed; the focus-loss branch turns a remaining blank into "0".
                    requireView().findViewById<EditText>(R.id.hoursText) -> requireView().findViewById<EditText>(R.id.hoursText).setText("")
                    requireView().findViewById<EditText>(R.id.daysText) -> requireView().findViewById<EditText>(R.id.daysText).setText("")
                    requireView().findViewById<EditText>(R.id.taxRateText) -> requireView().findViewById<EditText>(R.id.taxRateText).setText(decimalNumberToPercentString(0.00))
                    requireView().findViewById<EditText>(R.id.spouseIncomeText) -> requireView().findViewById<EditText>(R.id.spouseIncomeText).setText(decimalNumberToCurrencyString(0.00))
                    requireView().findViewById<EditText>(R.id.spouseRentalIncomeText) -> requireView().findViewById<EditText>(R.id.spouseRentalIncomeText).setText(decimalNumberToCurrencyString(0.00))
                    requireView().findViewById<EditText>(R.id.spouseOtherIncomeText) -> requireView().findViewById<EditText>(R.id.spouseOtherIncomeText).setText(decimalNumberToCurrencyString(0.00))
                    requireView().findViewById<EditText>(R.id.spouseHoursText) -> requireView().findViewById<EditText>(R.id.spouseHoursText).setText("")
                    requireView().findViewById<EditText>(R.id.spouseDaysText) -> requireView().findViewById<EditText>(R.id.spouseDaysText).setText("")
                    requireView().findViewById<EditText>(R.id.spouseTaxRateText) -> requireView().findViewById<EditText>(R.id.spouseTaxRateText).setText(decimalNumberToPercentString(0.00))

                }
            }
            else {
                // Losing focus on any of the twelve fields recomputes the totals and saves. For
                // hours and days, a blank is replaced by "0" first, so the saved value and the
                // Save button's "0" checks see a number.
                when(v)
                {
                    requireView().findViewById<EditText>(R.id.incomeText) -> { doneButtonAction()}
                    requireView().findViewById<EditText>(R.id.rentalIncomeText) -> {doneButtonAction()}
                    requireView().findViewById<EditText>(R.id.otherIncomeText) -> {doneButtonAction()}
                    requireView().findViewById<EditText>(R.id.hoursText) -> {
                        // View.findViewById also checks the view itself, so this reads the text of
                        // v, the hours field.
                        if("${v.findViewById<EditText>(R.id.hoursText)?.text}" == ""){
                            // This setText passes through the hour watcher, which accepts "0"
                            // because 0 is within the cap.
                            requireView().findViewById<EditText>(R.id.hoursText).setText("0")
                        }
                        doneButtonAction()
                    }
                    requireView().findViewById<EditText>(R.id.daysText) -> {
                        if("${v.findViewById<EditText>(R.id.daysText)?.text}" == ""){
                            requireView().findViewById<EditText>(R.id.daysText).setText("0")
                        }
                        doneButtonAction()
                    }
                    requireView().findViewById<EditText>(R.id.taxRateText) -> {doneButtonAction()}
                    requireView().findViewById<EditText>(R.id.spouseIncomeText) -> {doneButtonAction()}
                    requireView().findViewById<EditText>(R.id.spouseRentalIncomeText) -> {doneButtonAction()}
                    requireView().findViewById<EditText>(R.id.spouseOtherIncomeText) -> {doneButtonAction()}
                    requireView().findViewById<EditText>(R.id.spouseHoursText) -> {
                        if("${v.findViewById<EditText>(R.id.spouseHoursText)?.text}" == ""){
                            requireView().findViewById<EditText>(R.id.spouseHoursText).setText("0")
                        }
                        doneButtonAction()
                    }
                    requireView().findViewById<EditText>(R.id.spouseDaysText) ->{
                        if("${v.findViewById<EditText>(R.id.spouseDaysText)?.text}" == ""){
                            requireView().findViewById<EditText>(R.id.spouseDaysText).setText("0")
                        }
                        doneButtonAction()
                    }
                    requireView().findViewById<EditText>(R.id.spouseTaxRateText) -> {doneButtonAction()}
                }
            }
        }

        // Runs the same recompute-and-save step when the container itself gains focus; losing
        // focus does nothing.
        val layoutChangeListener = View.OnFocusChangeListener {  v, hasFocus ->

            if(hasFocus){doneButtonAction() }}

        requireView().findViewById<ConstraintLayout>(R.id.totalMonthlyIncomeLayout).onFocusChangeListener = layoutChangeListener
        requireView().findViewById<EditText>(R.id.incomeText).onFocusChangeListener = focusChangeListener
        requireView().findViewById<EditText>(R.id.rentalIncomeText).onFocusChangeListener = focusChangeListener
        requireView().findViewById<EditText>(R.id.otherIncomeText).onFocusChangeListener = focusChangeListener
        requireView().findViewById<EditText>(R.id.hoursText).onFocusChangeListener = focusChangeListener
        requireView().findViewById<EditText>(R.id.daysText).onFocusChangeListener = focusChangeListener
        requireView().findViewById<EditText>(R.id.taxRateText).onFocusChangeListener = focusChangeListener
        requireView().findViewById<EditText>(R.id.spouseIncomeText).onFocusChangeListener = focusChangeListener
        requireView().findViewById<EditText>(R.id.spouseRentalIncomeText).onFocusChangeListener = focusChangeListener
        requireView().findViewById<EditText>(R.id.spouseOtherIncomeText).onFocusChangeListener = focusChangeListener
        requireView().findViewById<EditText>(R.id.spouseHoursText).onFocusChangeListener = focusChangeListener
        requireView().findViewById<EditText>(R.id.spouseDaysText).onFocusChangeListener = focusChangeListener
        requireView().findViewById<EditText>(R.id.spouseTaxRateText).onFocusChangeListener = focusChangeListener

        // input manager for day, hour, income, and tax rate

        var currentString = ""

        // Watcher for the personal income field. For example, "$12.34" with a 5 appended becomes
        // "$123.45", and a backspace to "$12.3" becomes "$1.23". The rewrite happens inside
        // onTextChanged, so the text the user typed never stays on screen.
        val incomeManager = object: TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val stringText = "$s"
                // currentString is one variable shared by all twelve watchers. A change is skipped
                // only when the text equals the last string any watcher wrote, except in the days
                // watchers. The listener is
                // detached around setText so the rewrite does not re-enter this method.
                if (stringText != currentString){
                    requireView().findViewById<EditText>(R.id.incomeText).removeTextChangedListener(this)
                    val tempStr = inputStringToCurrencyString(stringText)
                    currentString = tempStr
                    requireView().findViewById<EditText>(R.id.incomeText).setText(tempStr)
                    // The cursor is placed at the end of the new string, whose length can differ
                    // from the typed text once separators appear. The next digit is then appended
                    // as the lowest minor unit.
                    requireView().findViewById<EditText>(R.id.incomeText).setSelection(tempStr.length)
                    requireView().findViewById<EditText>(R.id.incomeText).addTextChangedListener(this)
                    return
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        }

        // Same behavior as the personal income watcher, bound to the rental income field by id.
        val rentalIncomeManager = object: TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val stringText = "$s"
                if (stringText != currentString){
                    requireView().findViewById<EditText>(R.id.rentalIncomeText).removeTextChangedListener(this)
                    val tempStr = inputStringToCurrencyString(stringText)
                    currentString = tempStr
                    requireView().findViewById<EditText>(R.id.rentalIncomeText).setText(tempStr)
                    requireView().findViewById<EditText>(R.id.rentalIncomeText).setSelection(tempStr.length)
                    requireView().findViewById<EditText>(R.id.rentalIncomeText).addTextChangedListener(this)
                    return
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        }

        // Same behavior as the personal income watcher, bound to the other-income field by id.
        val otherIncomeManager = object: TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val stringText = "$s"
                if (stringText != currentString){
                    requireView().findViewById<EditText>(R.id.otherIncomeText).removeTextChangedListener(this)
                    val tempStr = inputStringToCurrencyString(stringText)
                    currentString = tempStr
                    requireView().findViewById<EditText>(R.id.otherIncomeText).setText(tempStr)
                    requireView().findViewById<EditText>(R.id.otherIncomeText).setSelection(tempStr.length)
                    requireView().findViewById<EditText>(R.id.otherIncomeText).addTextChangedListener(this)
                    return
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        }

        // Accepts at most 24 by dropping the last character of any entry whose digits exceed 24.
        // Typing 3 then 0 gives "30", which is reduced to "3"; "2" then "4" stays "24". Empty text
        // is ignored, so the blank left by the focus handler stays blank.
        val hourManager = object: TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var stringText = "$s"
                if (stringText != currentString && stringText != ""){
                    requireView().findViewById<EditText>(R.id.hoursText).removeTextChangedListener(this)
                    val checkVal = stringText.filter { it.isDigit() }.toInt()
                    if(checkVal > 24 && stringText != ""){
                        stringText = stringText.dropLast(1)
                    }
                    currentString = stringText
                    requireView().findViewById<EditText>(R.id.hoursText).setText(stringText)
                    requireView().findViewById<EditText>(R.id.hoursText).setSelection(stringText.length)
                    requireView().findViewById<EditText>(R.id.hoursText).addTextChangedListener(this)
                    return
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        }

        // Same scheme with a cap of 7. "1" then "2" gives "12", which is cut back to "1". A lone
        // "8" is cut to an empty string, which is written with the listener detached and so stays
        // blank.
        val dayManager = object: TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var stringText = "$s"
                // Days are checked even when the text equals what another watcher last wrote, such
                // as an hours field's "9".
                if (stringText != ""){
                    requireView().findViewById<EditText>(R.id.daysText).removeTextChangedListener(this)
                    val checkVal = stringText.filter { it.isDigit() }.toInt()
                    if(checkVal > 7 && stringText != ""){
                        stringText = stringText.dropLast(1)
                    }
                    currentString = stringText
                    requireView().findViewById<EditText>(R.id.daysText).setText(stringText)
                    requireView().findViewById<EditText>(R.id.daysText).setSelection(stringText.length)
                    requireView().findViewById<EditText>(R.id.daysText).addTextChangedListener(this)
                    return
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        }

        // Tax rates are entered as tenths of a percent. The cursor goes one character before the
        // end so new digits land before a trailing percent sign: "12.5%" plus 3 becomes "12.53%",
        // then 1253 → "125.3%", and deleting the 5 gives "12.%" → 12 → "1.2%". This placement
        // depends on the formatted text ending in a one-character percent sign.
        val taxRateManager = object: TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val stringText = "$s"
                if (stringText != currentString){
                    requireView().findViewById<EditText>(R.id.taxRateText).removeTextChangedListener(this)
                    val tempStr = inputStringtoPercentString(stringText)
                    currentString = tempStr
                    requireView().findViewById<EditText>(R.id.taxRateText).setText(tempStr)
                    requireView().findViewById<EditText>(R.id.taxRateText).setSelection(tempStr.dropLast(1).length)
                    requireView().findViewById<EditText>(R.id.taxRateText).addTextChangedListener(this)
                    return
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        }
        // Each watcher rewrites only the field it finds by id, so each instance must be added to
        // that same field and to no other.
        requireView().findViewById<EditText>(R.id.incomeText).addTextChangedListener(incomeManager)
        requireView().findViewById<EditText>(R.id.rentalIncomeText).addTextChangedListener(rentalIncomeManager)
        requireView().findViewById<EditText>(R.id.otherIncomeText).addTextChangedListener(otherIncomeManager)
        requireView().findViewById<EditText>(R.id.hoursText).addTextChangedListener(hourManager)
        requireView().findViewById<EditText>(R.id.daysText).addTextChangedListener(dayManager)
        requireView().findViewById<EditText>(R.id.taxRateText).addTextChangedListener(taxRateManager)

        // spouse input manager

        val spouseIncomeManager = object: TextWatcher {

            // Spouse copy of the personal income watcher, bound to the spouse income field.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val stringText = "$s"
                if (stringText != currentString){
                    requireView().findViewById<EditText>(R.id.spouseIncomeText).removeTextChangedListener(this)
                    val tempStr = inputStringToCurrencyString(stringText)
                    currentString = tempStr
                    requireView().findViewById<EditText>(R.id.spouseIncomeText).setText(tempStr)
                    requireView().findViewById<EditText>(R.id.spouseIncomeText).setSelection(tempStr.length)
                    requireView().findViewById<EditText>(R.id.spouseIncomeText).addTextChangedListener(this)
                    return
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        }

        val spouseRentalIncomeManager = object: TextWatcher {

            // Spouse copy of the rental income watcher; it shares the same currentString as the
            // personal watchers.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val stringText = "$s"
                if (stringText != currentString){
                    requireView().findViewById<EditText>(R.id.spouseRentalIncomeText).removeTextChangedListener(this)
                    val tempStr = inputStringToCurrencyString(stringText)
                    currentString = tempStr
                    requireView().findViewById<EditText>(R.id.spouseRentalIncomeText).setText(tempStr)
                    requireView().findViewById<EditText>(R.id.spouseRentalIncomeText).setSelection(tempStr.length)
                    requireView().findViewById<EditText>(R.id.spouseRentalIncomeText).addTextChangedListener(this)
                    return
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        }

        val spouseOtherIncomeManager = object: TextWatcher {

            // Spouse copy of the other-income watcher.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val stringText = "$s"
                if (stringText != currentString){
                    requireView().findViewById<EditText>(R.id.spouseOtherIncomeText).removeTextChangedListener(this)
                    val tempStr = inputStringToCurrencyString(stringText)
                    currentString = tempStr
                    requireView().findViewById<EditText>(R.id.spouseOtherIncomeText).setText(tempStr)
                    requireView().findViewById<EditText>(R.id.spouseOtherIncomeText).setSelection(tempStr.length)
                    requireView().findViewById<EditText>(R.id.spouseOtherIncomeText).addTextChangedListener(this)
                    return
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        }

        val spouseHourManager = object: TextWatcher {

            // Spouse hours follow the same cap of 24 and the same empty-text skip as the personal
            // hours watcher.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var stringText = "$s"
                if (stringText != currentString && stringText != ""){
                    requireView().findViewById<EditText>(R.id.spouseHoursText).removeTextChangedListener(this)
                    val checkVal = stringText.filter { it.isDigit() }.toInt()
                    if(checkVal > 24 && stringText != ""){
                        stringText = stringText.dropLast(1)
                    }
                    currentString = stringText
                    requireView().findViewById<EditText>(R.id.spouseHoursText).setText(stringText)
                    requireView().findViewById<EditText>(R.id.spouseHoursText).setSelection(stringText.length)
                    requireView().findViewById<EditText>(R.id.spouseHoursText).addTextChangedListener(this)
                    return
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        }

        val spouseDayManager = object: TextWatcher {

            // Spouse days follow the same cap of 7 as the personal days watcher; for example, "9"
            // is cut to blank.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var stringText = "$s"
                if (stringText != ""){
                    requireView().findViewById<EditText>(R.id.spouseDaysText).removeTextChangedListener(this)
                    val checkVal = stringText.filter { it.isDigit() }.toInt()
                    if(checkVal > 7 && stringText != ""){
                        stringText = stringText.dropLast(1)
                    }
                    currentString = stringText
                    requireView().findViewById<EditText>(R.id.spouseDaysText).setText(stringText)
                    requireView().findViewById<EditText>(R.id.spouseDaysText).setSelection(stringText.length)
                    requireView().findViewById<EditText>(R.id.spouseDaysText).addTextChangedListener(this)
                    return
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        }

        val spouseTaxRateManager = object: TextWatcher {

            // Spouse copy of the tax-rate watcher, with the same tenths-of-a-percent entry and the
            // cursor placed before the last character.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val stringText = "$s"
                if (stringText != currentString){
                    requireView().findViewById<EditText>(R.id.spouseTaxRateText).removeTextChangedListener(this)
                    val tempStr = inputStringtoPercentString(stringText)
                    currentString = tempStr
                    requireView().findViewById<EditText>(R.id.spouseTaxRateText).setText(tempStr)
                    requireView().findViewById<EditText>(R.id.spouseTaxRateText).setSelection(tempStr.dropLast(1).length)
                    requireView().findViewById<EditText>(R.id.spouseTaxRateText).addTextChangedListener(this)
                    return
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        }
        // These are attached after retrieveData as well, so saved spouse values are shown without
        // reformatting.
        requireView().findViewById<EditText>(R.id.spouseIncomeText).addTextChangedListener(spouseIncomeManager)
        requireView().findViewById<EditText>(R.id.spouseRentalIncomeText).addTextChangedListener(spouseRentalIncomeManager)
        requireView().findViewById<EditText>(R.id.spouseOtherIncomeText).addTextChangedListener(spouseOtherIncomeManager)
        requireView().findViewById<EditText>(R.id.spouseHoursText).addTextChangedListener(spouseHourManager)
        requireView().findViewById<EditText>(R.id.spouseDaysText).addTextChangedListener(spouseDayManager)
        requireView().findViewById<EditText>(R.id.spouseTaxRateText).addTextChangedListener(spouseTaxRateManager)

        // on click listener

        requireView().findViewById<Button>(R.id.saveIncomeButton).setOnClickListener {
            // Clearing focus first makes the focused field's focus-loss handler run, turning
            // blanks into "0" and recomputing totals. The values read below are therefore current.
            val screen = requireView().findViewById<ConstraintLayout>(R.id.totalMonthlyIncomeLayout)
            screen.clearFocus()

            // view here is the onViewCreated parameter captured by the lambda, the same root view
            // that requireView returns while it is alive.
            val daysWorked = "${view.findViewById<EditText>(R.id.daysText)?.text}"
            val hoursWorked = "${view.findViewById<EditText>(R.id.hoursText)?.text}"
            val personalAfterTaxIncomeText= "${view.findViewById<EditText>(R.id.personalAfterTaxIncomeText)?.text}"
            val spouseDaysWorked = "${view.findViewById<EditText>(R.id.spouseDaysText)?.text}"
            val spouseHoursWorked = "${view.findViewById<EditText>(R.id.spouseHoursText)?.text}"
            val spouseAfterTaxIncomeText= "${view.findViewById<EditText>(R.id.spouseAfterTaxIncomeText)?.text}"
            val totalAfterTaxIncomeText =  "${view.findViewById<EditText>(R.id.totalMonthlyAfterTaxIncomeText)?.text}"

            // Both people's after-tax income at zero gives exactly the zero currency text, which
            // shows this dialog. A negative total does not match and passes this check.
            if (totalAfterTaxIncomeText == decimalNumberToCurrencyString(0.00)){
                // Each dialog only informs the user; OK dismisses it, and the user stays on this
                // screen with nothing saved by this click.
                val builder = AlertDialog.Builder(requireActivity())
                builder.setMessage("Please complete your Personal or Spouse/Partner's income information.")
                builder.setPositiveButton("OK") { dialog, which ->
                    dialog.dismiss()
                }
                val dlg = builder.create()
                dlg.setTitle("Incomplete information.")
                dlg.show()

            } else if ((daysWorked == "0" || hoursWorked == "0") && personalAfterTaxIncomeText != decimalNumberToCurrencyString(0.00)){
                // Reached when the total is nonzero but the person earns something with days or
                // hours exactly "0". For example, a personal after-tax income of 2,000.00 with
                // hours "0" shows this message.
                val builder = AlertDialog.Builder(requireActivity())
                builder.setMessage("Please complete your Personal Days and Hours information.")
                builder.setPositiveButton("OK") { dialog, which ->
                    dialog.dismiss()
                }
                val dlg = builder.create()
                dlg.setTitle("Incomplete information.")
                dlg.show()
            } else if ((spouseDaysWorked == "0" || spouseHoursWorked == "0") && spouseAfterTaxIncomeText != decimalNumberToCurrencyString(0.00)){
                val builder = AlertDialog.Builder(requireActivity())
                builder.setMessage("Please complete your Spouse/Partner's Days and Hours information.")
                builder.setPositiveButton("OK") { dialog, which ->
                    dialog.dismiss()
                }
                val dlg = builder.create()
                dlg.setTitle("Incomplete information.")
                dlg.show()
            } else{
                // All checks passed: recompute and save once more, then return to the previous
                // destination.
                doneButtonAction()
                findNavController().navigateUp()
            }
        }
        // Clear resets and saves at once without a confirmation and without leaving the screen.
        requireView().findViewById<Button>(R.id.clearIncomeButton).setOnClickListener{
           clearData()
        }

    }
}
