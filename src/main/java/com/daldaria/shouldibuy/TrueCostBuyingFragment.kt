/*
 * Works out what spending an amount costs in lost compound growth: the item cost grown yearly at a
 * percentage rate over a number of years, minus the cost itself. Three input fields are
 * reformatted on every keystroke by TextWatchers that strip non-digits and rebuild the text as
 * currency, percent or a whole number, all sharing one `current` string. Focus listeners reset a
 * field when it is entered and hide the keyboard when it is left. The calculate button parses the
 * formatted strings back with the same locale formatters, warns when the cost is zero, and
 * otherwise fills in and reveals the result views. A banner ad is loaded only if a stored
 * preference does not mark it removed.
 */
package com.daldaria.shouldibuy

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
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import java.util.Locale
import kotlin.math.pow

class TrueCostBuyingFragment : Fragment() {
    /**
     * Assigned only in onCreateView when the ad is not removed, so it stays uninitialized
     * otherwise; nothing else in this class reads it.
     */
    lateinit var mBannerAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_true_cost_buying, container, false)

        // `sp` is null when the fragment has no context yet, and then `adRemoved` below is null
        // too.
        val sp = context?.getSharedPreferences(
            "Should_I_Buy_Settings", Context.MODE_PRIVATE
        )
        // Only load the banner when the preferences say the ad has not been removed.
        val adRemoved = sp?.getBoolean("Ad Removed", false)
        // Comparing the nullable Boolean to false means a missing preferences object also skips
        // the ad, just as a true flag does.
        if (adRemoved == false) {
            mBannerAdView = view.findViewById(R.id.bannerAdView)
            val adRequest = AdRequest.Builder().build()
            mBannerAdView.loadAd(adRequest)
        }

        return view
    }

    /**
     * Uses the given view's window token, so any view attached to the fragment's window can be
     * passed in.
     */
    fun hideKeyboard(view: View) {
        val inputMethodManager = view.context?.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Shared end-of-editing step: hides the keyboard, then clears focus from the root layout. It
     * dereferences `view` with `!!`, so it must only run while the fragment's view exists.
     */
    fun doneButtonAction() {
        view?.let { hideKeyboard(it) }
        view!!.findViewById<ConstraintLayout>(R.id.trueCostBuyingLayout).clearFocus()
    }

    /**
     * Typed digits, in any script, are read as the currency's minor units, so every keystroke
     * shifts the amount. For example, "12345" becomes 123.45, shown as "$123.45" in a US locale.
     * Non-digits, including an old currency sign, are dropped first, and no digits gives zero.
     */
    fun inputStringToCurrencyString(stringText: String): String {
        val formatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
        val digits = stringText.filter { it.isDigit() }.map { it.digitToInt() }.joinToString("")
        val number = if (digits.isEmpty()) 0.0 else digits.toDouble()
        // Dividing by 10 to the power of the currency's fraction digits keeps input in minor
        // units, so for a currency with no fraction digits the typed digits are whole units.
        return formatter.format(number / Math.pow(10.0, formatter.maximumFractionDigits.toDouble()))
    }

    /**
     * Typed digits are hundredths of a percent: "1234" becomes 0.1234 and is shown as "12.34%" in
     * a US locale; no digits gives 0.00%.
     */
    fun inputStringtoPercentString(stringText: String): String {
        val formatter = NumberFormat.getPercentInstance()
        formatter.maximumFractionDigits = 2
        formatter.minimumFractionDigits = 2
        val digits = stringText.filter { it.isDigit() }.map { it.digitToInt() }.joinToString("")
        val number = if (digits.isEmpty()) 0.0 else digits.toDouble()
        return formatter.format(number / 10000)
    }

    fun inputStringtoIntegerString(stringText: String): String {
        val formatter = NumberFormat.getNumberInstance()
        formatter.maximumFractionDigits = 0
        formatter.minimumFractionDigits = 0
        val digits = stringText.filter { it.isDigit() }.map { it.digitToInt() }.joinToString("")
        val number = digits.toDouble()
        return formatter.format(number)
    }

    /**
     * Rounds to the locale currency's fraction digits, e.g. 162.889 becomes "$162.89" in a US
     * locale.
     */
    fun decimalNumberToCurrencyString(numberText: Double): String {
        val formatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
        return formatter.format(numberText)
    }

    fun decimalNumberToPercentString(numberText: Double): String {
        val formatter = NumberFormat.getPercentInstance()
        formatter.maximumFractionDigits = 2
        formatter.minimumFractionDigits = 2
        return formatter.format(numberText)
    }

    /**
     * Parses back text made by the percent formatters above; the percent formatter divides by 100,
     * so "5.00%" gives 0.05. Text that does not match the format throws ParseException.
     */
    fun percentStringToDecimalNumber(stringText: String): Double {
        val formatter = NumberFormat.getPercentInstance()
        formatter.maximumFractionDigits = 2
        formatter.minimumFractionDigits = 2
        val parsed = formatter.parse(stringText)
        return parsed.toDouble()
    }

    /**
     * Reverses the currency formatting for the default locale, e.g. "$123.45" gives 123.45; the
     * text must match that locale's currency pattern or parse throws.
     */
    fun currencyStringToDecimalNumber(stringText: String): Double {
        val formatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
        val parsed = formatter.parse(stringText)
        return parsed.toDouble()
    }

    /**
     * Initial field values: zero in the local currency, 0.00 percent and a period of "0".
     */
    fun setupData() {
        view!!.findViewById<EditText>(R.id.costText).setText(decimalNumberToCurrencyString(0.00))
        view!!.findViewById<EditText>(R.id.interestInvestmentRateText).setText(decimalNumberToPercentString(0.00))
        view!!.findViewById<EditText>(R.id.savingsInvestmentPeriodText).setText(0.toString())
    }

    /**
     * INVISIBLE keeps the result views' layout space, so showing them later does not shift the
     * inputs.
     */
    fun hideText() {
        view!!.findViewById<TextView>(R.id.foregoneEarningsCommentView).visibility = View.INVISIBLE
        view!!.findViewById<TextView>(R.id.foregoneEarningsView).visibility = View.INVISIBLE
        view!!.findViewById<TextView>(R.id.trueCostCommentView).visibility = View.INVISIBLE
        view!!.findViewById<TextView>(R.id.trueCostView).visibility = View.INVISIBLE
    }

    fun unhideText() {
        view!!.findViewById<TextView>(R.id.foregoneEarningsCommentView).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.foregoneEarningsView).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.trueCostCommentView).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.trueCostView).visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fill in the initial views
        hideKeyboard(view)
        // The fields are filled before the watchers are added below, so these setText calls are
        // not reformatted.
        setupData()
        hideText()
        // Set Keyboard Behavior
        val doneListener = TextView.OnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    doneButtonAction()
                    true
                }
                else -> false
            }
        }

        view.findViewById<EditText>(R.id.costText)?.setOnEditorActionListener(doneListener)
        view.findViewById<EditText>(R.id.interestInvestmentRateText)?.setOnEditorActionListener(doneListener)
        view.findViewById<EditText>(R.id.savingsInvestmentPeriodText)?.setOnEditorActionListener(doneListener)

        // Set FocusChangeListener.
        val focusChangeListener = View.OnFocusChangeListener {
                v, hasFocus ->
            when(hasFocus) {
                true -> {
                    when (v.id) {
                        R.id.costText -> {
                            // This setText runs through the cost TextWatcher, which reformats it
                            // to the same zero currency string.
                            view.findViewById<EditText>(R.id.costText)?.setText(decimalNumberToCurrencyString(0.00))
                        }
                        R.id.interestInvestmentRateText -> {
                            view.findViewById<EditText>(R.id.interestInvestmentRateText)?.setText(decimalNumberToPercentString(0.00))
                            var interestInvestmentRatePercentText = v.findViewById<EditText>(R.id.interestInvestmentRateText)?.text.toString()
                            // Drops the last character, which is the percent sign in locales that
                            // place it last, so the cursor lands just before it.
                            var cleanStringLength = interestInvestmentRatePercentText.dropLast(1).length

                            view.findViewById<EditText>(R.id.interestInvestmentRateText)?.setSelection(cleanStringLength)
                        }
                        R.id.savingsInvestmentPeriodText -> {
                            // The period watcher ignores empty text, so the field stays blank here
                            // instead of being reformatted.
                            view.findViewById<EditText>(R.id.savingsInvestmentPeriodText)?.setText("")
                        }
                    }
                }
                false ->{
                    when (v.id) {
                        R.id.costText -> {
                            doneButtonAction()
                        }
                        R.id.interestInvestmentRateText -> {
                            doneButtonAction()
                        }
                        R.id.savingsInvestmentPeriodText -> {
                            // A period left blank is restored to "0" on leaving, so the
                            // calculation always has a number to parse.
                            val currentText = v.findViewById<EditText>(R.id.savingsInvestmentPeriodText)?.text.toString()
                            if (currentText == "") {
                                view.findViewById<EditText>(R.id.savingsInvestmentPeriodText)?.setText(0.toString())
                            }
                            doneButtonAction()
                        }
                    }
                }
            }
        }

        // When the root layout itself gains focus, the keyboard is hidden and focus is cleared
        // again.
        view.findViewById<ConstraintLayout>(R.id.trueCostBuyingLayout)?.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
            when(hasFocus) {
                true -> {
                    doneButtonAction()
                }
            }
        })

        view?.findViewById<EditText>(R.id.costText)?.onFocusChangeListener = focusChangeListener
        view?.findViewById<EditText>(R.id.interestInvestmentRateText)?.onFocusChangeListener = focusChangeListener
        view?.findViewById<EditText>(R.id.savingsInvestmentPeriodText)?.onFocusChangeListener = focusChangeListener

        // Start monitoring text input
        // For cost of item.
        var current: String = ""
        view.findViewById<EditText>(R.id.costText)?.addTextChangedListener (
            object: TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val inputString = s.toString()
                    // The watcher is removed before setText so its own change does not re-enter
                    // it, then added back. The cursor goes to the end so the next digit appends:
                    // "$1.23" plus a typed 4 reads "$1.234", digits 1234, giving "$12.34".
                    if (inputString != current) {
                        view.findViewById<EditText>(R.id.costText)?.removeTextChangedListener(this)
                        current = inputStringToCurrencyString(inputString)
                        view.findViewById<EditText>(R.id.costText)?.setText(current)
                        view.findViewById<EditText>(R.id.costText)?.setSelection(current.length)
                        view.findViewById<EditText>(R.id.costText)?.addTextChangedListener(this)
                    }
                }
            }
        )

        // For interest / investment rate in percent.
        view.findViewById<EditText>(R.id.interestInvestmentRateText)?.addTextChangedListener(
            object: TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val inputString = s.toString()
                    // Same remove, set and re-add pattern as the cost field. Typing 1 before the
                    // sign of "5.00%" gives "5.001%", digits 5001, value 0.5001, shown as
                    // "50.01%".
                    if (inputString != current) {
                        view.findViewById<EditText>(R.id.interestInvestmentRateText)?.removeTextChangedListener(this)
                        val percentString = inputStringtoPercentString(inputString)
                        current = percentString
                        // Set the text
                        view.findViewById<EditText>(R.id.interestInvestmentRateText)?.setText(percentString)
                        // Place the cursor before the "%" sign.
                        val percentStringWithoutPercentSign = percentString.dropLast(1)
                        val cleanStringLength = percentStringWithoutPercentSign.length
                        view.findViewById<EditText>(R.id.interestInvestmentRateText)?.setSelection(cleanStringLength)
                        view.findViewById<EditText>(R.id.interestInvestmentRateText)?.addTextChangedListener(this)
                    }
                }
            }
        )

        // For period in years for foregone interest / investment.
        view.findViewById<EditText>(R.id.savingsInvestmentPeriodText)?.addTextChangedListener(
            object: TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val inputString = s.toString()
                    // Empty text is passed over so that blanking the field on focus does not reach
                    // the converter, which cannot parse an empty digit string.
                    if (inputString != current && inputString != "") {
                        view.findViewById<EditText>(R.id.savingsInvestmentPeriodText)?.removeTextChangedListener(this)
                        // Leading zeros vanish through the number parse: "05" becomes "5".
                        current = inputStringtoIntegerString(inputString)
                        view.findViewById<EditText>(R.id.savingsInvestmentPeriodText)?.setText(current)
                        view.findViewById<EditText>(R.id.savingsInvestmentPeriodText)?.setSelection(current.length)
                        view.findViewById<EditText>(R.id.savingsInvestmentPeriodText)?.addTextChangedListener(this)
                    }
                }
            }
        )

        // Calculate the True Cost and Foregone Interest / Investment earnings on press.
        view.findViewById<Button>(R.id.calculateButton)?.setOnClickListener {
            // Clearing focus first runs the focus-loss handlers, so a blank period is reset to "0"
            // before the fields are read.
            view?.findViewById<ConstraintLayout>(R.id.trueCostBuyingLayout)?.clearFocus()

            // Get current string of the Cost of Item.
            val costOfItemString = view.findViewById<EditText>(R.id.costText)?.text.toString()
            // Convert the string to decimal form.
            val costOfItem = currencyStringToDecimalNumber(costOfItemString)

            // Check that the cost of item is above zero.
            if (costOfItemString == decimalNumberToCurrencyString(0.0)) {
                // Reached when the cost text equals the formatted zero, e.g. "$0.00" in a US
                // locale. The dialog needs the hosting activity, and the results are hidden again
                // so output from an earlier run does not stay on screen.
                val builder : AlertDialog.Builder = AlertDialog.Builder(activity!!)
                builder.setMessage("Cost of Item should be above zero.")
                    .setPositiveButton("OK") { dialog, _ ->
                        dialog.dismiss()
                    }
                val alert: AlertDialog = builder.create()
                alert.setTitle("Incomplete information.")
                alert.show()
                hideText()
            }
            else {
                // Show all the texts.
                unhideText()

                // Get current string of the Interest / Rate of Return.
                val interestInvestmentRateString = view.findViewById<EditText>(R.id.interestInvestmentRateText)?.text.toString()
                // Convert the string to decimal form.
                val interestInvestmentRatePercent = percentStringToDecimalNumber(interestInvestmentRateString)

                // Get current string of the Period in Years.
                val savingsInvestmentPeriodYearsString = view.findViewById<EditText>(R.id.savingsInvestmentPeriodText)?.text.toString()
                // Convert the string to decimal form.
                val savingsInvestmentPeriodYears = savingsInvestmentPeriodYearsString.toDouble()
                // The singular form is used only when the period text is exactly "1".
                val optionalAdd: String = when (savingsInvestmentPeriodYearsString) {
                    "1" -> {
                        "year"
                    }
                    else -> {
                        "years"
                    }
                }

                // Compound the cost at the given rate over the period.
                val inflationAdjustedFutureValue =
                    costOfItem * (1 + interestInvestmentRatePercent).pow(savingsInvestmentPeriodYears)
                // Worked example: cost $100.00, rate "5.00%" (0.05), 10 years gives 100 × 1.05^10
                // ≈ 162.89, shown as "$162.89"; the foregone earnings below are then about $62.89.
                val futureValueString = decimalNumberToCurrencyString(inflationAdjustedFutureValue)

                // Compute the Foregone Interest / Investment earnings
                val foregoneEarnings = inflationAdjustedFutureValue-costOfItem
                // Get the string of the Foregone Interest / Investment earnings.
                val foregoneEarningsString = decimalNumberToCurrencyString(foregoneEarnings)

                // Update the text.
                view.findViewById<TextView>(R.id.foregoneEarningsCommentView)?.text = "Spending your $costOfItemString could cost you this much in foregone interest / investment earnings over $savingsInvestmentPeriodYearsString $optionalAdd."
                // Only the two amounts and the foregone-earnings sentence are updated;
                // trueCostCommentView is made visible but its text is not changed here.
                view.findViewById<TextView>(R.id.foregoneEarningsView)?.text = foregoneEarningsString
                view.findViewById<TextView>(R.id.trueCostView)?.text = futureValueString
            }
        }
    }
}
