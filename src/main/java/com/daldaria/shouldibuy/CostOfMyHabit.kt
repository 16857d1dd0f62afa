/*
 * Turns the price and repeat count of a habit into a yearly cost, a five-year cost and the weeks
 * of after-tax pay needed to cover it, and shows a banner ad unless ads are marked removed.
 * onCreateView inflates the layout and loads the ad. onViewCreated then writes zero defaults,
 * attaches keyboard, focus and text-change listeners, and sets the calculate handler. Two text
 * watchers reformat the cost field as locale currency and the count field as a grouped integer on
 * each keystroke. On calculate, the chosen income is read from shared preferences as currency
 * text, checked against the formatted zero, parsed back with the converter helpers and scaled by
 * the frequency spinner's choice to fill four result pairs.
 */
package com.daldaria.shouldibuy

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.icu.text.NumberFormat
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import java.text.ParseException
import java.util.Locale

/**
 * Apart from the ad view, nothing is kept in fields. Every value is read back from the views
 * through requireView() when needed, so the helpers below work only once onCreateView has returned
 * a view.
 */
class CostOfMyHabit : Fragment() {

    /**
     * Assigned only when ads are not removed. Otherwise it stays uninitialized and must not be
     * read.
     */
    lateinit var mBannerAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_cost_of_my_habit, container, false)

        // The calculate handler reads this same preferences file again to get the income values.
        val sharedPreferences = context?.getSharedPreferences("Should_I_Buy_Settings",
            Context.MODE_PRIVATE)
        // A null preferences object compares unequal to false, so no ad loads then. A stored false
        // or a missing key loads the banner.
        if (sharedPreferences?.getBoolean("Ad Removed", false) == false) {

            // Load the banner advertisement
            mBannerAdView = view.findViewById(R.id.bannerAdView)

            val adRequest = AdRequest.Builder().build()
            mBannerAdView.loadAd(adRequest)
        }



        return view
    }

    // Extension function to hide keyboard
    fun View.hideKeyboard() {
        // The input manager closes the soft keyboard of the window that this view's window token
        // belongs to. Flag 0 asks for no special hide conditions.
        val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)

    }

    // Consolidate done button action.
    fun doneButtonAction () {
        // Closes the keyboard from the fragment's root view, then clears focus from whichever
        // field in the layout holds it. That fires the field's focus-loss branch, which calls back
        // here and then finds nothing focused.
        view?.hideKeyboard()
        requireView().findViewById<ConstraintLayout>(R.id.costOfMyHabitLayout).clearFocus()

    }

    // Work with currency String and integer String
    fun inputStringToCurrencyString(stringText: String): String {
        // The divisor is ten to the power of the currency's fraction digits. A two-digit currency
        // divides by 100. A currency with no minor unit divides by 1, so digits "1234" show as
        // 1,234 whole units.
        val localeCurrency = NumberFormat.getCurrencyInstance(Locale.getDefault())
        // Only digits, in any script, survive and are read as the currency's minor units, so every
        // keystroke shifts the amount one place left. For example, "$12.345" keeps "12345" and
        // shows $123.45. A string with no digits shows zero.
        val digitsText: String = stringText.filter { it.isDigit() }.map { it.digitToInt() }.joinToString("")
        // An empty field counts as zero
        val currencyString = localeCurrency.format((digitsText.toDoubleOrNull() ?: 0.0) / Math.pow(10.0, localeCurrency.maximumFractionDigits.toDouble()))
        return currencyString
    }
    fun inputStringtoIntegerString(stringText: String): String {
        val localeInteger = NumberFormat.getNumberInstance()
        // With zero fraction digits, any run of digits prints as a whole number with grouping
        // only.
        localeInteger.maximumFractionDigits = 0
        localeInteger.minimumFractionDigits = 0
        // Grouping separators from the last format are removed here. For example, "1,2345" becomes
        // "12,345" in a comma-grouping locale. Digits of any script are read.
        val digitsText: String = stringText.filter { it.isDigit() }.map { it.digitToInt() }.joinToString("")
        val integerString = localeInteger.format(digitsText.toDouble())
        return integerString
    }
    /**
     * Also produces the formatted zero that this screen writes as a default and compares against
     * to spot unset income and zero cost. Each of those checks is an exact text match in the
     * default locale.
     */
    fun decimalNumberToCurrencyString(numberText: Double): String {
        val localeCurrency = NumberFormat.getCurrencyInstance(Locale.getDefault())
        val currencyString = localeCurrency.format(numberText)
        return currencyString
    }
    /**
     * Always prints exactly two decimals, so 1.6899 shows as "1.69" and 0.5 as "0.50". Only the
     * work-weeks figure uses it.
     */
    fun decimalNumberToDecimalString(numberText: Double): String {
        val localeDecimal = NumberFormat.getNumberInstance()
        localeDecimal.maximumFractionDigits = 2
        localeDecimal.minimumFractionDigits = 2
        val decimalString = localeDecimal.format(numberText)
        return decimalString
    }
    /**
     * Turns stored or displayed currency text back into a number for arithmetic. "$2,000.00" in a
     * US locale gives 2000.0. In the fallback, text whose digits are 200000 is rebuilt as 2,000.00
     * in a two-digit currency and then parsed.
     */
    fun currencyStringToDecimalNumber(stringText: String?): Double {
        val localeCurrency = NumberFormat.getCurrencyInstance(Locale.getDefault())
        // The text is read in the default locale's currency format, such as output of
        // decimalNumberToCurrencyString. A value saved under another locale is read by its digits.
        val currencyNumber : Double = try { localeCurrency.parse(stringText).toDouble() }
            catch (e: ParseException) { localeCurrency.parse(inputStringToCurrencyString(stringText.orEmpty())).toDouble() }
        return currencyNumber
    }
    /**
     * Reads grouped count text, so "1,250" in a comma-grouping locale gives 1250.0. It returns a
     * Double so the result can multiply the cost directly.
     */
    fun integerStringtoIntegerNumber(stringText: String?): Double {
        val localeInteger = NumberFormat.getNumberInstance()
        localeInteger.maximumFractionDigits = 0
        localeInteger.minimumFractionDigits = 0
        val integerNumber : Double = localeInteger.parse(stringText).toDouble()
        return integerNumber
    }

    // Setup initial data and result when first coming to this screen, to avoid "null" result.
    fun setupData() {
        // Runs before onViewCreated attaches the text watchers, so these defaults are written as
        // they are, without reformatting. Formatted zero and "0" are the exact values the
        // calculate handler rejects as missing input.
        requireView().findViewById<EditText>(R.id.costText).setText(decimalNumberToCurrencyString(0.0))
        // Index 0 selects the first entry of each spinner.
        requireView().findViewById<Spinner>(R.id.incomeSpinner).setSelection(0)
        requireView().findViewById<Spinner>(R.id.frequencySpinner).setSelection(0)
        requireView().findViewById<EditText>(R.id.numberOfTimesText).setText("0")

    }

    // Hide result texts when Entering the screen
    fun hideText() {
        // INVISIBLE hides the text but keeps its space, so the layout does not shift when results
        // appear.
        requireView().findViewById<TextView>(R.id.earningsCommentView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.earningsView).visibility = View.INVISIBLE

        requireView().findViewById<TextView>(R.id.annualCostCommentView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.annualCostView).visibility = View.INVISIBLE

        requireView().findViewById<TextView>(R.id.workWeeksCommentView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.workWeeksView).visibility = View.INVISIBLE

        requireView().findViewById<TextView>(R.id.fiveYearCostCommentView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.fiveYearCostView).visibility = View.INVISIBLE

    }

    /**
     * Called only once the income check and the zero check both pass, just before the result texts
     * are filled.
     */
    fun unhideText () {
        requireView().findViewById<TextView>(R.id.earningsCommentView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.earningsView).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.annualCostCommentView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.annualCostView).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.workWeeksCommentView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.workWeeksView).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.fiveYearCostCommentView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.fiveYearCostView).visibility = View.VISIBLE
    }

    /**
     * Order matters here: the income adapter is set before setupData selects index 0, and the
     * defaults are written before any watcher exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val incomeSpinner = view.findViewById<Spinner>(R.id.incomeSpinner)
        // The income choices come from a string array resource. The calculate handler matches the
        // selected entry against exact strings.
        val incomeSpinnerArray = resources.getStringArray(R.array.incomeList)
        val incomeSpinnerAdapter = ArrayAdapter(requireContext(), R.layout.support_simple_spinner_dropdown_item, incomeSpinnerArray)
        incomeSpinner.adapter = incomeSpinnerAdapter

        // Closes any keyboard left open on entry to the screen.
        view.hideKeyboard()

        // Setup initial data
        setupData()
        hideText()

        // TextField 'Done' keyboard button function
        val doneButtonFunction = TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                doneButtonAction()
                // Returning true consumes the Done action. Any other action returns false, so the
                // editor handles it itself.
                true
            } else {
                false
            }

        }
        // Both fields share one listener.
        requireView().findViewById<EditText>(R.id.costText).setOnEditorActionListener(doneButtonFunction)
        requireView().findViewById<EditText>(R.id.numberOfTimesText).setOnEditorActionListener(doneButtonFunction)

        // Clear the field when it gains focus, finish editing when it loses focus.
        val editTextFocusChangeAction = View.OnFocusChangeListener(fun(view: View, hasFocus: Boolean)
        {
            // When the cost field gains focus it resets to formatted zero, so typing starts from
            // the smallest unit. The count field is emptied, and its watcher leaves empty text
            // alone.
            if (hasFocus) {
                when(view.id) {
                    // This setText runs the cost watcher, which formats zero back to the same
                    // text.
                    R.id.costText -> requireView().findViewById<EditText>(R.id.costText).setText(decimalNumberToCurrencyString(0.0))
                    R.id.numberOfTimesText -> requireView().findViewById<EditText>(R.id.numberOfTimesText).setText("")
                }


            } else {
                when(view.id) {
                    R.id.costText -> doneButtonAction()
                    R.id.numberOfTimesText -> {
                        // Here view is the field that lost focus. findViewById on a view also
                        // matches the view itself, so this returns that same field.
                        val numberText = view.findViewById<EditText>(R.id.numberOfTimesText)
                        // An empty count would fail the integer parser at calculate time, so it
                        // becomes "0", which the zero check then reports.
                        if (numberText?.text.toString() =="") requireView().findViewById<EditText>(R.id.numberOfTimesText).setText("0")
                        doneButtonAction()


                    }
                }

            }
        })

        // ConstraintLayout onFocusChange make done button action when leave edit text.
        requireView().findViewById<ConstraintLayout>(R.id.costOfMyHabitLayout).setOnFocusChangeListener { _: View, hasFocus: Boolean ->
            if (hasFocus) {
                // Fires only when the layout itself gains focus, not a child field.
                doneButtonAction()
            }
        }

        // OnFocusChange Action to EditText
        requireView().findViewById<EditText>(R.id.costText).onFocusChangeListener = editTextFocusChangeAction
        requireView().findViewById<EditText>(R.id.numberOfTimesText).onFocusChangeListener = editTextFocusChangeAction

        // TextWatcher for automatic currency & integer format entering
        var currentString = "" // store current text
        // Both watchers capture currentString, so it holds the text of whichever field was last
        // reformatted. When a field's own setText writes that text, the watcher sees a match and
        // ignores it.
        requireView().findViewById<EditText>(R.id.costText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) { // required
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) { // required
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { // this will be called when the user gives input

                        val inputString = s.toString()

                if (inputString != currentString) { // avoid infinity loop
                    // Detaching first stops setText from calling this watcher again while the text
                    // is replaced.
                    requireView().findViewById<EditText>(R.id.costText).removeTextChangedListener(this)
                    val newString = inputStringToCurrencyString(inputString)
                    currentString = newString // save the new string so that avoid infinity loop
                    requireView().findViewById<EditText>(R.id.costText).setText(newString)
                    // Keeps the caret at the end, so the next digit shifts the amount one place
                    // left.
                    requireView().findViewById<EditText>(R.id.costText).setSelection(newString.length)

                        // Reattached so the next keystroke is formatted too.
                        requireView().findViewById<EditText>(R.id.costText).addTextChangedListener(this)

                }
            }

        })

        requireView().findViewById<EditText>(R.id.numberOfTimesText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) { // required
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) { // required
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { // this will be called when the user gives input

                val inputString = s.toString()

                // Empty text is left alone so the field can stay blank while focused, as the focus
                // listener sets it. The integer formatter cannot handle an empty string.
                if (inputString != currentString && inputString != "") { // avoid infinity loop
                    // Detaching first stops setText from calling this watcher again, as in the
                    // cost watcher.
                    requireView().findViewById<EditText>(R.id.numberOfTimesText).removeTextChangedListener(this)
                    val newString = inputStringtoIntegerString(inputString)
                    currentString = newString // save the new string so that avoid infinity loop
                    requireView().findViewById<EditText>(R.id.numberOfTimesText).setText(newString)
                    requireView().findViewById<EditText>(R.id.numberOfTimesText).setSelection(newString.length)

                        // Reattached so that later edits keep their grouping.
                        requireView().findViewById<EditText>(R.id.numberOfTimesText).addTextChangedListener(this)

                }
            }

        })


        // Calculate Action
        val calculateButton = view.findViewById<Button>(R.id.calculateButton)

        // Each click reads every input again, so the results match the fields as they are at that
        // moment.
        calculateButton.setOnClickListener(object: View.OnClickListener {

            override fun onClick(v: View?) {

                // Clear focus from text field
                requireView().findViewById<ConstraintLayout>(R.id.costOfMyHabitLayout).clearFocus()

                // Focus is cleared before reading, so the count field's focus-loss branch has
                // already turned an empty count into "0".
                val costText = view?.findViewById<EditText>(R.id.costText)?.text
                val costString = costText.toString()
                // The selected label picks the income key and the display phrases below, by exact
                // text match.
                val forWhomText = incomeSpinner.selectedItem.toString()

                val afterTax : String?
                var incomeName = ""
                var commentDisplayForWhom = ""
                var soloSpouseHouse = ""

                val numberOfTimesText = view?.findViewById<EditText>(R.id.numberOfTimesText)?.text
                val numberOfTimes = numberOfTimesText.toString()


                // Work with sharedPref String
                val sharedPref = context?.getSharedPreferences("Should_I_Buy_Settings",
                    Context.MODE_PRIVATE)

                 // Variables for calculation display

                if (forWhomText == "Personal") {
                    // A missing key yields the formatted zero, which the check below treats as
                    // unset income.
                    afterTax = sharedPref?.getString(
                        "Personal After Tax Income", decimalNumberToCurrencyString(0.0)
                    )
                    incomeName = "Personal"
                    commentDisplayForWhom = "You earn"
                    soloSpouseHouse = "You"

                } else if (forWhomText == "Spouse/Partner") {
                    afterTax = sharedPref?.getString(
                        "Spouse After Tax Income", decimalNumberToCurrencyString(0.0)
                    )
                    incomeName = "Spouse/Partner's"
                    commentDisplayForWhom = "Your Spouse/Partner earns"
                    soloSpouseHouse = "Your spouse/partner"

                }else {
                    // Any label other than the two above lands here and uses the household total.
                    afterTax = sharedPref?.getString(
                        "Total Monthly After Tax Income", decimalNumberToCurrencyString(0.0)
                    )
                    incomeName = "Personal or Spouse/Partner's"
                    commentDisplayForWhom = "Your household earns"
                    soloSpouseHouse = "Your household"
                }



                // Unset income is spotted by comparing with the default locale's formatted zero
                // text. Income stored as exactly that text never reaches the division below.
                if (afterTax == decimalNumberToCurrencyString(0.0)) {
                    // Alert message when the income settings are missing.
                    val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
                    builder.setMessage("Please set up your $incomeName Income Settings.")
                        .setPositiveButton("Settings",
                            DialogInterface.OnClickListener { _: DialogInterface, _ ->
                                findNavController().navigate(R.id.toMonthlyIncomeFragment)
                            })
                        .setNegativeButton("Cancel",
                            DialogInterface.OnClickListener { dialog: DialogInterface, _ ->
                                dialog.dismiss()
                            })
                    // The title is set on the built dialog. The Settings button navigates along
                    // the toMonthlyIncomeFragment action.
                    val alertMessage = builder.create()
                    alertMessage.setTitle("User Settings incomplete.")
                    alertMessage.show()

                    // Results are hidden so figures from an earlier run do not stay on screen
                    // beside the alert.
                    hideText()

                } else if (costString == decimalNumberToCurrencyString(0.0) || numberOfTimes == "0") {

                    // Value error Message :
                    val builder: AlertDialog.Builder = AlertDialog.Builder(activity!!)
                    // A zero cost is detected by its formatted zero text, and a zero count by "0",
                    // which is the value set by setupData and restored on focus loss.
                    builder.setMessage("All values should be above zero.")
                        .setPositiveButton("OK",
                            DialogInterface.OnClickListener { dialog: DialogInterface, _ ->
                                dialog.dismiss()
                            })
                    val valueErrorMessage = builder.create()
                    valueErrorMessage.setTitle("Incomplete information.")
                    valueErrorMessage.show()
                    // Hidden for the same reason as after the income alert.
                    hideText()

                } else {

                    unhideText() // Show calculation results

                    // Calculation part
                    val afterTaxIncome = currencyStringToDecimalNumber(afterTax)

                    // The stored income is treated as monthly and multiplied by 12, so $2,000.00
                    // becomes 24,000 a year.
                    val afterTaxIncomePerYear = afterTaxIncome * 12

                    val afterTaxCurrency = decimalNumberToCurrencyString(afterTaxIncomePerYear) // String

                    val costNumberWorkWith = currencyStringToDecimalNumber(costString)

                    val numberOfTimesWorkWith = integerStringtoIntegerNumber(numberOfTimes)

                    // The label must equal one of the four strings in the when below. Any other
                    // label leaves the annual, weeks and five-year values as they were.
                    val frequencyText = requireView().findViewById<Spinner>(R.id.frequencySpinner).selectedItem.toString() // 42 per <Month>

                    // Text display
                    requireView().findViewById<TextView>(R.id.earningsCommentView).text = "$commentDisplayForWhom"

                    requireView().findViewById<TextView>(R.id.earningsView).text = "${afterTaxCurrency}"+" per year after tax"

                    requireView().findViewById<TextView>(R.id.annualCostCommentView).text = "This habit will cost"


                    requireView().findViewById<TextView>(R.id.workWeeksCommentView).text = "$soloSpouseHouse will have to work this long to pay for it."

                    requireView().findViewById<TextView>(R.id.fiveYearCostCommentView).text = "Over five years that is"


                    // The branches differ only in the yearly multiplier: 12 per Month, 365 per
                    // Day, 52 per Week, 1 per Year. Per Week example: a cost of 5.00 three times,
                    // with 24,000 yearly income, gives 5 × 52 × 3 = 780 a year. Weekly pay is
                    // 24,000 / 52 ≈ 461.54, so work weeks are 780 / 461.54 = 1.69, and five years
                    // cost 3,900.
                    when (frequencyText) {
                        "per Month" -> {
                            val costPerYear = (costNumberWorkWith * 12 * numberOfTimesWorkWith)
                            val costPerYearCurrency = decimalNumberToCurrencyString(costPerYear) // String
                            // Work weeks are the yearly cost divided by one week's pay, which
                            // equals costPerYear × 52 / yearly income.
                            val workWeeks = (costPerYear / ((afterTaxIncomePerYear) / 52))
                            val workWeeksDecimal = decimalNumberToDecimalString(workWeeks)

                            val costFiveYears = costPerYear * 5
                            val costFiveYearsCurrency = decimalNumberToCurrencyString(costFiveYears) // String

                            requireView().findViewById<TextView>(R.id.annualCostView).text = "$costPerYearCurrency"+" each year"

                            // Any value from 0.995 to 1.005 prints as "1.00" at two decimals, so
                            // it gets the singular word.
                            if (workWeeks >= 0.995 && workWeeks <= 1.005) {
                                requireView().findViewById<TextView>(R.id.workWeeksView).text = "$workWeeksDecimal"+" week"
                            } else {
                                requireView().findViewById<TextView>(R.id.workWeeksView).text = "$workWeeksDecimal"+" weeks"

                            }

                            requireView().findViewById<TextView>(R.id.fiveYearCostView).text = costFiveYearsCurrency
                        }
                        "per Day" -> {
                            // Counts 365 days a year, with no leap day.
                            val costPerYear = (costNumberWorkWith * 365 * numberOfTimesWorkWith)
                            val costPerYearCurrency = decimalNumberToCurrencyString(costPerYear) // String
                            val workWeeks = (costPerYear / ((afterTaxIncomePerYear) / 52))
                            val workWeeksDecimal = decimalNumberToDecimalString(workWeeks)

                            val costFiveYears = costPerYear * 5
                            val costFiveYearsCurrency = decimalNumberToCurrencyString(costFiveYears) // String

                            requireView().findViewById<TextView>(R.id.annualCostView).text = "$costPerYearCurrency"+" each year"

                            if (workWeeks >= 0.995 && workWeeks <= 1.005) {
                                requireView().findViewById<TextView>(R.id.workWeeksView).text = "$workWeeksDecimal"+" week"
                            } else {
                                requireView().findViewById<TextView>(R.id.workWeeksView).text = "$workWeeksDecimal"+" weeks"

                            }
                            requireView().findViewById<TextView>(R.id.fiveYearCostView).text = costFiveYearsCurrency


                        }
                        "per Week" -> {
                            // Uses the same 52 weeks that set one week's pay, so a weekly cost
                            // equal to weekly pay gives exactly 1.00 week.
                            val costPerYear = (costNumberWorkWith * 52 * numberOfTimesWorkWith)
                            val costPerYearCurrency = decimalNumberToCurrencyString(costPerYear) // String
                            val workWeeks = (costPerYear / ((afterTaxIncomePerYear) / 52))
                            val workWeeksDecimal = decimalNumberToDecimalString(workWeeks)

                            val costFiveYears = costPerYear * 5
                            val costFiveYearsCurrency = decimalNumberToCurrencyString(costFiveYears) // String

                            requireView().findViewById<TextView>(R.id.annualCostView).text = "$costPerYearCurrency"+" each year"

                            if (workWeeks >= 0.995 && workWeeks <= 1.005) {
                                requireView().findViewById<TextView>(R.id.workWeeksView).text = "$workWeeksDecimal"+" week"
                            } else {
                                requireView().findViewById<TextView>(R.id.workWeeksView).text = "$workWeeksDecimal"+" weeks"

                            }
                            requireView().findViewById<TextView>(R.id.fiveYearCostView).text = costFiveYearsCurrency
                        }
                        "per Year" -> {
                            // A multiplier of 1, so the yearly cost is just the price times the
                            // count.
                            val costPerYear = (costNumberWorkWith * 1 * numberOfTimesWorkWith)
                            val costPerYearCurrency = decimalNumberToCurrencyString(costPerYear) // String
                            val workWeeks = (costPerYear / ((afterTaxIncomePerYear) / 52))
                            val workWeeksDecimal = decimalNumberToDecimalString(workWeeks)

                            val costFiveYears = costPerYear * 5
                            val costFiveYearsCurrency = decimalNumberToCurrencyString(costFiveYears) // String

                            requireView().findViewById<TextView>(R.id.annualCostView).text = "$costPerYearCurrency"+" each year"

                            if (workWeeks >= 0.995 && workWeeks <= 1.005) {
                                requireView().findViewById<TextView>(R.id.workWeeksView).text = "$workWeeksDecimal"+" week"
                            } else {
                                requireView().findViewById<TextView>(R.id.workWeeksView).text = "$workWeeksDecimal"+" weeks"

                            }
                            requireView().findViewById<TextView>(R.id.fiveYearCostView).text = costFiveYearsCurrency
                        }


                    }
                }






            }
        }

        )

    }

}
